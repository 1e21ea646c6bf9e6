/*
 * Wraps a scrolling view, made by the subclass, in a vertical layout with a hidden loading row
 * above it, and turns a long vertical drag into a refresh request. The constructor adds the
 * loading row first and the view from createRefreshableView second, so the row sits on top.
 * onInterceptTouchEvent records where a gesture starts and takes the gesture over only when it has
 * moved past threshold toward an edge the subclass reports as reached. On release, onTouchEvent
 * shows the row, sets refreshing and calls the matching listener method. While refreshing is set,
 * no new drag is taken until onRefreshComplete clears it.
 */
package com.dradebex.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a refreshable view under a loading row. Dragging down while the view
 * is at its top, or up while it is at its bottom, past a threshold calls the OnRefreshListener2;
 * the loading row shows until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The loading row shown while a refresh runs. */
    public static class LoadingLayout extends TextView {
        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.parseColor("#888888"));
            setText("正在加载…");
            setVisibility(GONE);
        }

        public void setLoadingDrawable(Drawable drawable) {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private final T refreshableView;
    private final LoadingLayout loadingLayout;
    /**
     * Minimum vertical travel in pixels, set to six times the platform touch slop; for example, a
     * slop of 8 px gives 48 px.
     */
    private final int threshold;
    private OnRefreshListener2<T> onRefreshListener;
    private float downY;
    /**
     * Set by startRefresh and cleared only by onRefreshComplete; while it is set, drags are
     * neither intercepted nor turned into refreshes.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
        loadingLayout = new LoadingLayout(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        loadingLayout.setPadding(0, pad, 0, pad);
        addView(loadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This runs inside the base constructor, before a subclass's own field initializers and
        // constructor body, so createRefreshableView must not rely on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row from the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row to the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        loadingLayout.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = ev.getY() - downY;
            // A positive dy means the finger moved down. Returning true hands the rest of the
            // gesture to onTouchEvent.
            return (dy > threshold && isReadyForPullStart()) || (dy < -threshold && isReadyForPullEnd());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // downY comes from the ACTION_DOWN seen in onInterceptTouchEvent. The same sign and
        // threshold test is applied again, but the edge checks are not repeated here.
        if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && onRefreshListener != null) {
            float dy = ev.getY() - downY;
            if (dy > threshold) {
                startRefresh();
                onRefreshListener.onPullDownToRefresh(this);
            } else if (dy < -threshold) {
                startRefresh();
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
        // Returning true keeps the whole gesture in this layout, including events the child left
        // unhandled.
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        loadingLayout.setVisibility(VISIBLE);
    }
}
