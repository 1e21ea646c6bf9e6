package com.dradebex.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Saves what a view shows as a picture in the gallery.
 */
public class ScreenshotUtil {

    /** Draws the view into a bitmap, saves it (FileUtil.saveBitmap) and tells the media scanner. */
    public static void saveScreenshotFromView(View view, Activity activity) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = FileUtil.saveBitmap(bitmap);
        if (file != null) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
