/*
 * Feeds each touch that the RecyclerView passes to this item listener into one GestureDetector.
 * The detector's single-tap and long-press callbacks find the item under the finger and hand its
 * ViewHolder to onItemClick or onItemLongClick.
 */
package com.dradebex.widget.recyclerview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item touch listener of a RecyclerView that tells a tap on an item from a long press, handing
 * over the item's ViewHolder. Add it with addOnItemTouchListener.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on empty space, where no item lies, finds no child and calls nothing.
                View child = OnRecyclerItemClickListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemClick(OnRecyclerItemClickListener.this.recyclerView.getChildViewHolder(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The detector reports a long press while the finger is still down, and the
                // following lift is then not reported as a single tap.
                View child = OnRecyclerItemClickListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemLongClick(OnRecyclerItemClickListener.this.recyclerView.getChildViewHolder(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Returning false means the listener never intercepts, so the items still receive the
        // touch while the detector only watches the stream.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** A tap on an item. */
    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    /** A long press on an item. */
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
