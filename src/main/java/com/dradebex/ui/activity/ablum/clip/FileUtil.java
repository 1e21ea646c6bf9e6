package com.dradebex.ui.activity.ablum.clip;

import android.content.Context;
import android.net.Uri;

/**
 * The crop screen's file helper: resolves the Uri that ClipImageActivity hands back. The work is
 * done by the app's FileUtil.
 */
public class FileUtil {

    public static String getRealFilePathFromUri(Context context, Uri uri) {
        return com.dradebex.utils.FileUtil.getRealFilePathFromUri(context, uri);
    }
}
