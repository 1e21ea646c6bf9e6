package com.dradebex.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Shrinking pictures before upload: the chat sends a small thumbnail beside each picture.
 */
public class PhotoHelper {
    /** setBitmapShrink decodes so that the longer side is at most this many pixels. */
    private static final int SHRINK_MAX_SIDE = 960;

    /**
     * Decodes the picture at path, subsampled by a power of two so that its longer side is at
     * most SHRINK_MAX_SIDE; IOException when the file is not a picture.
     */
    public static Bitmap setBitmapShrink(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > SHRINK_MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    /**
     * The bitmap scaled down (keeping its proportions) until its JPEG is at most maxSizeKB
     * kilobytes; unchanged when it already is.
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double maxSizeKB) {
        if (bitmap == null) {
            return null;
        }
        double sizeKB = bitmapToByteArray(bitmap, false).length / 1024.0;
        if (sizeKB <= maxSizeKB) {
            return bitmap;
        }
        double scale = Math.sqrt(maxSizeKB / sizeKB);
        Matrix matrix = new Matrix();
        matrix.postScale((float) scale, (float) scale);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if ((int) (w * scale) < 1 || (int) (h * scale) < 1) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /** The bitmap as JPEG bytes; recycles the bitmap when needRecycle. */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
