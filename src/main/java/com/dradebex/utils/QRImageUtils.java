package com.dradebex.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Thumbnails of picked videos.
 */
public class QRImageUtils {

    /** A frame of the video at path, or null when none can be read. */
    public static Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Saves the bitmap, scaled to width x height, as a JPEG in tudou/thumb on the external
     * storage; its path, or null when it cannot be written.
     */
    public static String saveBitmapToDataDir(Bitmap bitmap, int width, int height) {
        Bitmap scaled = bitmap;
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "tudou/thumb/" + System.currentTimeMillis() + ".jpg");
        File saved = FileUtil.saveBitmap(scaled, file.getPath());
        return saved == null ? null : saved.getPath();
    }
}
