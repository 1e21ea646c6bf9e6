package com.dradebex.ui.activity.ablum.clip;

import android.content.Context;
import android.net.Uri;

import com.dradebex.utils.GetPhotoFromPhotoAlbum;

/**
 * The crop screen's file helper: resolves the Uri that ClipImageActivity hands back. The work is
 * done by GetPhotoFromPhotoAlbum.
 */
public class FileUtil {

    public static String getRealFilePathFromUri(Context context, Uri uri) {
        return GetPhotoFromPhotoAlbum.getRealPathFromUri(context, uri);
    }
}
