/*
 * Callbacks for photo capture and for video recording start, zoom, error and end.
 */
package com.dradebex.widget.video.listener;

public interface CaptureListener {
    void takePictures();

    void recordStart();

    void recordZoom(float zoom);

    void recordError();

    void recordEnd(long time);

    void recordShort(long time);
}
