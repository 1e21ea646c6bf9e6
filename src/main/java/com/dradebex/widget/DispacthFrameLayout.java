package com.dradebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps every touch for itself: its children (a video view) never take them,
 * so the layout's own touch listener (dragging the floating window) and click listener work.
 */
public class DispacthFrameLayout extends FrameLayout {

    public DispacthFrameLayout(Context context) {
        super(context);
    }

    public DispacthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispacthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
