// Stand-in for LargeImageView (com.shizhefei.view.largeimage.LargeImageView), which no registry
// serves: shows a bitmap at the view's width; a bitmap taller than the view scrolls vertically.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class LargeImageView extends View {

    private final Rect mDest = new Rect();
    private final GestureDetector mGestureDetector;
    private Bitmap mBitmap;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolling is vertical only and the image never zooms; the library's
                // LargeImageView also scales the image by pinch and double-tap gestures.
                scrollTo(0, Math.max(0, Math.min(getMaxScrollY(), getScrollY() + (int) distanceY)));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    private int getImageHeight() {
        if (mBitmap == null || mBitmap.getWidth() == 0) return 0;
        return (int) ((long) mBitmap.getHeight() * getWidth() / mBitmap.getWidth());
    }

    private int getMaxScrollY() {
        return Math.max(0, getImageHeight() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        int height = getImageHeight();
        // A short image is centred; a tall one starts at the top and scrolls.
        int top = height < getHeight() ? (getHeight() - height) / 2 : 0;
        mDest.set(0, top, getWidth(), top + height);
        canvas.drawBitmap(mBitmap, null, mDest, null);
    }
}
