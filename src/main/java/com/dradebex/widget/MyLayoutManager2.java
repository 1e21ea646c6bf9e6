/*
 * Pages a RecyclerView one item at a time with a PagerSnapHelper and turns layout events into
 * pager events. Scroll calls record the sign of the last movement, and child detach events report
 * page releases with that direction. onScrollStateChanged reports a newly settled page. The
 * listener must be set before the first child is attached, or onInitComplete is missed.
 */
package com.dradebex.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that snaps one full page at a time (a vertical pager of videos) and
 * tells an OnViewPagerListener when the first page is laid out, when a page leaves the screen and
 * when the list settles on a page.
 */
public class MyLayoutManager2 extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    /**
     * One helper per layout manager, attached in onAttachedToWindow.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    /** Last scroll direction: positive moves on to later pages. */
    private int drift;
    /**
     * Position last reported. It starts as NO_POSITION and is never reset, so onInitComplete fires
     * only once per manager.
     */
    private int selected = RecyclerView.NO_POSITION;

    public MyLayoutManager2(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper is skipped when the RecyclerView already has a fling listener, because
        // attaching a second one throws.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        // Registered here and removed in onDetachedFromWindow, so the callbacks below run only
        // while attached.
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // A single attached child with nothing selected yet means the first page has just been
        // laid out.
        if (onViewPagerListener != null && getChildCount() == 1 && selected == RecyclerView.NO_POSITION) {
            selected = getPosition(view);
            onViewPagerListener.onInitComplete();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (onViewPagerListener != null) {
            // A drift of zero counts as moving on, so a release without any scroll reports isNext
            // true.
            onViewPagerListener.onPageRelease(drift >= 0, getPosition(view));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Pages are judged only once the scroll comes to rest; dragging and settling states are
        // ignored.
        if (state != RecyclerView.SCROLL_STATE_IDLE || onViewPagerListener == null) {
            return;
        }
        View snap = snapHelper.findSnapView(this);
        if (snap == null) {
            return;
        }
        int position = getPosition(snap);
        // Settling back on the same page reports nothing; isBottom is true when, for example,
        // position 9 of 10 items is reached.
        if (position != selected) {
            selected = position;
            onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the sign of dy matters: positive moves toward later items, which
        // onChildViewDetachedFromWindow reports as isNext.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
