/*
 * Delivers a captured bitmap, or a recording's url, first frame and duration.
 */
package com.dradebex.widget.video.listener;

import android.graphics.Bitmap;

/**
 * 相机回调方法
 */

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame, long duration);
}
