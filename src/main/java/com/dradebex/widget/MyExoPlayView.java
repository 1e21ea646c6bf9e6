package com.dradebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A video player view (the platform's VideoView with playback controls) that follows the
 * activity's lifecycle: it pauses in onPause, resumes where it was in onResume and lets go of the
 * player in releasePlayer.
 */
public class MyExoPlayView extends FrameLayout {

    private final VideoView videoView;
    private int position;

    public MyExoPlayView(Context context) {
        this(context, null);
    }

    public MyExoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        videoView.setMediaController(new MediaController(context));
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setVeidoPath(String path) {
        position = 0;
        videoView.setVideoPath(path);
    }

    public void start() {
        videoView.start();
    }

    public void onResume() {
        if (position > 0) {
            videoView.seekTo(position);
            videoView.start();
            position = 0;
        }
    }

    public void onPause() {
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void releasePlayer() {
        videoView.stopPlayback();
    }
}
