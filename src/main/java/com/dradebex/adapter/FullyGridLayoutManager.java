package com.dradebex.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager for a grid inside a scrolling page. With a wrap_content height it measures
 * all its rows (RecyclerView's auto-measure, kept on here), so the grid takes its full height and
 * the page scrolls it rather than the grid scrolling inside one screen.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
