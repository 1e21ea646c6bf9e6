package com.dradebex.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The file path of a picture or video picked from the gallery.
 */
public class GetPhotoFromPhotoAlbum {
    public static String getRealPathFromUri(Context context, Uri uri) {
        return FileUtil.getRealFilePathFromUri(context, uri);
    }
}
