package com.dradebex.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Image view that plays a GIF: given as bytes (setBytes) or loaded into it by Glide. The GIF
 * plays once it is set; stopAnimation and startAnimation stop and restart it.
 */
public class GifView extends AppCompatImageView {
    private boolean stopped;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBytes(byte[] bytes) {
        stopped = false;
        Glide.with(getContext()).asGif().load(bytes).into(this);
    }

    public void startAnimation() {
        stopped = false;
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stopAnimation() {
        stopped = true;
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (stopped && drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
