/*
 * Camera operations that depend on the current mode: each implementation decides how preview
 * start, stop, focus, camera switching, flash, capture, recording, zoom and confirm behave. The
 * preview and record calls take a surface and the screen ratio.
 */
package com.dradebex.widget.video.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.dradebex.widget.video.CameraInterface;

public interface State {
    void start(SurfaceHolder holder, float screenProp);

    void stop();

    void foucs(float x, float y, CameraInterface.FocusCallback callback);

    void swtich(SurfaceHolder holder, float screenProp);

    void flash(String mode);

    void restart();

    void capture();

    void record(Surface surface, float screenProp);

    void cancle(SurfaceHolder holder, float screenProp);

    void stopRecord(boolean isShort, long time);

    void zoom(float zoom, int type);

    void confirm();
}
