package com.dradebex.widget.video;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The camera view the video-call floating window shows when no remote video is on. Only its
 * container so far: the IM layer holds it (IMAudioCallManager.cameraView) and moves it between
 * parents; the preview and capture of the camera module (see widget/video/listener) are not built.
 */
public class JCameraView extends FrameLayout {

    public JCameraView(Context context) {
        super(context);
    }
}
