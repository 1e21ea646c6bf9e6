/*
 * Base adapter that appends one footer row to a subclass's items and shows either loading progress
 * or an end-of-data message in it. Subclasses supply their rows through the four Impl methods.
 * getItemCount adds one to the subclass count, and any position at or past getItemCountImpl() is
 * routed to the footer with view type loadMoreType. The host calls loadMore, which reaches the
 * OnLoadMoreListener only while the state is LOAD_MORE_LOAD_START. The host reports the end with
 * setLoadMoreState(LOAD_MORE_NO_DATA), which redraws the footer.
 */
package com.dradebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;

/**
 * 加载更多adapter
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter {
    public static int LOAD_MORE_LOAD_START = 1;//刚开始加载更多
    public static int LOAD_MORE_NO_DATA = 2;//没有更多数据了

    /**
     * This is the footer view type; subclass view types must differ from it, or onCreateViewHolder
     * inflates a footer for their rows.
     */
    public int loadMoreType = -1000;//加载更多默认类型

    private int loadMoreState = LOAD_MORE_LOAD_START;//默认刚开始加载
    private OnLoadMoreListener loadMoreListener;

    public void loadMore() {
        // Once the state is LOAD_MORE_NO_DATA, calls are dropped until the state is set back to
        // LOAD_MORE_LOAD_START.
        if (loadMoreState == LOAD_MORE_LOAD_START) {
            if (loadMoreListener != null) {
                loadMoreListener.loadMore();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == loadMoreType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
            return new LoadMoreViewHolder(inflate);
        } else {
            return onCreateViewHolderImpl(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions below the subclass count are delegated; the one extra position is the footer,
        // so 10 items put the footer at position 10.
        if (position < getItemCountImpl()) {
            onBindViewHolderImpl(holder, position);
        } else {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.initData(position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always counted, so an empty subclass still shows one footer row.
        return getItemCountImpl() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position < getItemCountImpl()) {
            return getItemViewTypeImpl(position);
        } else {
            return loadMoreType;
        }
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindViewHolderImpl(@NonNull RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCountImpl();

    public abstract int getItemViewTypeImpl(int position);

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar pb_loadmore;
        private TextView tv_loadmore;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);

            pb_loadmore = itemView.findViewById(R.id.pb_loadmore);
            tv_loadmore = itemView.findViewById(R.id.tv_loadmore);
        }

        public void initData(int position) {
            // Any other state value leaves the footer's views as they were.
            if (loadMoreState == LOAD_MORE_LOAD_START) {
                pb_loadmore.setVisibility(View.VISIBLE);
                tv_loadmore.setText(tv_loadmore.getContext().getResources().getString(R.string.load_data_ing));

            } else if (loadMoreState == LOAD_MORE_NO_DATA) {
                pb_loadmore.setVisibility(View.GONE);
                tv_loadmore.setText(tv_loadmore.getContext().getResources().getString(R.string.no_more_data));
            }
        }
    }

    /**
     * 设置加载更多状态
     *
     * @param loadMoreState 加载更多状态
     */
    public void setLoadMoreState(int loadMoreState) {
        this.loadMoreState = loadMoreState;
        // Only the end-of-data state redraws the footer at once; going back to
        // LOAD_MORE_LOAD_START waits for the next bind.
        if (this.loadMoreState == LOAD_MORE_NO_DATA) {
            notifyItemChanged(getItemCountImpl());
        }
    }

    /**
     * 获取加载更多状态
     *
     * @return 加载更多状态
     */
    public int getLoadMoreState() {
        return loadMoreState;
    }

    /**
     * 加载更多接口
     */
    public interface OnLoadMoreListener {
        void loadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
