package com.dradebex.utils;

import android.graphics.Bitmap;

/**
 * Bitmap scaling for big-image previews.
 */
public class BitmapUtils {
    /**
     * Scales the bitmap to the given width, keeping its aspect ratio, unless that would make it
     * taller than maxHeight, in which case the height is fixed to maxHeight instead. A bitmap
     * that already fits is returned unchanged.
     */
    public static Bitmap scaledBitmapByWidth(Bitmap bitmap, int width, int maxHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0 || width <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        int newW = width;
        int newH = (int) ((long) h * width / w);
        if (newH > maxHeight) {
            newH = maxHeight;
            newW = (int) ((long) w * maxHeight / h);
        }
        if (newW <= 0 || newH <= 0 || (newW == w && newH == h)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
    }
}
