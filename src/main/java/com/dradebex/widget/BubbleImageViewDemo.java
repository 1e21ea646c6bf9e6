/*
 * Draws the picture clipped to a rounded rectangle, optionally darkened by a translucent layer
 * inside the same clip. While progress is visible, a spinning arc is drawn over the centre. The
 * arc animates itself: each frame advances its start angle and schedules the next frame until
 * setProgressVisible(false) is called.
 */
package com.dradebex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture bubble of the chat: the picture is clipped to a rounded bubble; while it uploads a
 * dark shadow covers it (showShadow) and a turning arc shows the upload (setProgressVisible).
 */
public class BubbleImageViewDemo extends AppCompatImageView {
    /**
     * Corner radius in dp; onDraw multiplies it by the display density, so 8 becomes 24 px at
     * density 3.
     */
    private static final float CORNER_DP = 8f;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean progressVisible;
    private boolean shadow;
    private int arcStart;

    public BubbleImageViewDemo(Context context) {
        super(context);
        init();
    }

    public BubbleImageViewDemo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleImageViewDemo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        shadowPaint.setColor(Color.argb(110, 0, 0, 0));
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        invalidate();
    }

    public void showShadow(boolean show) {
        shadow = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every frame from the current size, so a resized view stays
        // rounded without any extra hook.
        float corner = CORNER_DP * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, corner, corner, Path.Direction.CW);
        // save and restore limit the clip to the picture and the shadow, so the arc drawn after
        // restore is not cut by the rounded corners.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        if (shadow) {
            canvas.drawRect(bounds, shadowPaint);
        }
        canvas.restore();
        if (progressVisible) {
            // The radius is an eighth of the shorter side: a 400 by 240 view gets a 30 px arc
            // centred at (200, 120).
            float r = Math.min(getWidth(), getHeight()) / 8f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), arcStart, 270, false, arcPaint);
            // Advances 12 degrees per frame and wraps at 360; with the 40 ms delay below, one turn
            // takes 30 frames, about 1.2 seconds.
            arcStart = (arcStart + 12) % 360;
            postInvalidateDelayed(40);
        }
    }
}
