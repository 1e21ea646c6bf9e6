// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer.SVGAImageView), which no registry
// serves. It draws nothing of the movie; it plays one loop in time: startAnimation reports the
// first step, and when the loop's time is up it reports the last step, the loop's end (onRepeat)
// and onFinished, then stops. Taking the view off the window stops it without further reports.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private SVGAVideoEntity videoItem;

    private final Runnable endOfLoop = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onStep(videoItem.frames - 1, 1.0);
                callback.onRepeat();
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        removeCallbacks(endOfLoop);
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        removeCallbacks(endOfLoop);
        if (callback != null) {
            callback.onStep(0, 0.0);
        }
        postDelayed(endOfLoop, videoItem.frames * 1000L / videoItem.fps);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(endOfLoop);
        super.onDetachedFromWindow();
    }
}
