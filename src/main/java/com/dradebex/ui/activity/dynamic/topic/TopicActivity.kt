/*
 * Shows a paged topic ranking list and opens a topic's detail screen when a row is tapped. A
 * refresh resets paging to page 1 and asks the presenter for data. The presenter answers through
 * success or fail, which are the only places that change the list. pageNo and mHasMore are shared
 * between the load-more listener, onRefresh and success. They hold the next page to request and
 * whether another page may exist.
 */
package com.dradebex.ui.activity.dynamic.topic

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.TopicRankData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.dynamic.topic.detail.TopicDetailActivity

import kotlinx.android.synthetic.main.activity_topic_rank.*

/**
 * 话题榜
 */
class TopicActivity: MVPBaseActivity<TopicContract.View, TopicPresenter>(), TopicContract.View {

    override fun getLayoutRes(): Int = R.layout.activity_topic_rank

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        mRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false // 更新

        // Fires when the list scrolls to its end. success has already advanced pageNo, so this
        // requests the next unseen page.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore) {
                mPresenter.getData(pageNo)
            } else {
                mAdapter.loadMoreEnd(true)
            }
        }, mRecyclerView)

        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val data = mAdapter.data[position]
            // The tapped row's id is passed to the detail screen as the "tid" extra.
            val intent = Intent(this@TopicActivity, TopicDetailActivity::class.java)
            intent.putExtra("tid", data.id)
            startActivityForResult(intent, -1, null)
        }
    }

    override fun isShowTitle(): Boolean = false

    override fun initData() {
        onRefresh()
    }

    // Resets paging first so that success replaces the list instead of appending to it.
    override fun onRefresh() {
        super.onRefresh()
        pageNo = 1
        mHasMore = true
        mPresenter.getData(pageNo)
    }

    override fun isRefresh(): Boolean = true

    // A failed first page only stops the refresh indicator and shows a toast. pageNo is not
    // advanced, so a retry asks for the same page.
    override fun fail(msg: String) {
        isRefreshing(false)
        if (pageNo > 1) {
            mAdapter.loadMoreFail()
        }
        toast(msg)
    }

    // For example, page 1 with 20 rows replaces the list and moves pageNo to 2. Page 2 with 7 rows
    // is appended and ends paging.
    override fun success(data: List<TopicRankData>) {
        isRefreshing(false)
        if (pageNo == 1) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }

        // 20 matches the pageSize that TopicPresenter sends, so a shorter page is taken as the
        // last one. A full last page costs one more request, which returns fewer rows.
        if (data.size < 20) {
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }

    // Next page to request; advanced only after a full page arrives.
    var pageNo = 1
    var mHasMore = true

    var mAdapter: BaseQuickAdapter<TopicRankData, BaseViewHolder> = object : BaseQuickAdapter<TopicRankData, BaseViewHolder>(R.layout.item_topic_rank) {
        override fun convert(holder: BaseViewHolder, item: TopicRankData) {
            // Positions 0 to 2 show medal images with the text cleared. Other rows show the
            // 1-based rank on an oval, so position 5 shows "6".
            when (holder.adapterPosition) {
                0 -> {
                    holder.setText(R.id.tv_rank, "").setBackgroundRes(R.id.tv_rank, R.mipmap.icon_topic_rank1)
                }
                1 -> {
                    holder.setText(R.id.tv_rank, "").setBackgroundRes(R.id.tv_rank, R.mipmap.icon_topic_rank2)
                }
                2 -> {
                    holder.setText(R.id.tv_rank, "").setBackgroundRes(R.id.tv_rank, R.mipmap.icon_topic_rank3)
                }
                else -> {
                    holder.setText(R.id.tv_rank, (holder.adapterPosition + 1).toString()).setBackgroundRes(R.id.tv_rank, R.drawable.rank_oval)
                }
            }

            holder.setText(com.c4g.ubc.R.id.tv_content, item.content)
                    .setText(R.id.tv_participants, "${item.participants}人讨论")
        }
    }
}
