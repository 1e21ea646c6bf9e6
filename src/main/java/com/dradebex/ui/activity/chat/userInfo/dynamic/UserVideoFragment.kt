/*
 * Shows a user's videos in a two-column grid with pull-to-refresh and load-more paging, and opens
 * a player when a thumbnail is tapped. onRefresh resets to page 1 and asks UserDynamicPresenter
 * for data. success replaces the list on page 1 and appends on later pages, then either advances
 * pageNo or ends paging when fewer than 20 items arrive. mHasMore and pageNo hold the paging state
 * and change only in onRefresh and success.
 */
package com.dradebex.ui.activity.chat.userInfo.dynamic

import android.content.Intent
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.VideoData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.ui.activity.chat.userInfo.video.VideoActivity
import com.dradebex.utils.GlideUtils

import java.io.Serializable

class UserVideoFragment : MVPBaseFragment<UserDynamicContract.View, UserDynamicPresenter>(), UserDynamicContract.View {
    /**
     * Once this is false, the load-more listener ends loading without sending a request.
     */
    var mHasMore = true
    /**
     * Next page to request; success increments it only after a full page.
     */
    var pageNo = 1
    /**
     * Defaults to 1 when the arguments lack "uid".
     */
    val uid: Int by lazy { arguments?.getInt("uid", 1) as Int }
    var mAdapter: BaseQuickAdapter<VideoData, BaseViewHolder> = object : BaseQuickAdapter<VideoData, BaseViewHolder>(R.layout.item_user_video) {
        override fun convert(holder: BaseViewHolder, item: VideoData) {
            holder.setText(R.id.tv_praiseNum, item.praiseNum.toString())

            GlideUtils.load(context, item.photos, holder.getView<ImageView>(com.whocttech.yujian.R.id.iv_avatar))


            // The thumbnail is the clickable child that the item-child listener below handles.
            holder.addOnClickListener(com.whocttech.yujian.R.id.iv_avatar)
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_swipe_refresh_video

    override fun initView() {

        val mRecyclerView = view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, 2)
        mRecyclerView.adapter = mAdapter

        // Trace: page 1 returns 20 items, so pageNo becomes 2. Scrolling to the end requests page
        // 2, and if it returns 7 items they are appended and mHasMore turns false. If the last
        // page has exactly 20 items, one more request is sent, and its empty result ends paging.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore) {
                mPresenter.getData(uid, pageNo)
            } else {
                mAdapter.loadMoreEnd(true)
            }
        }, view!!.findViewById(R.id.mRecyclerView))
        mAdapter.setEmptyView(R.layout.empty_profit)
        mAdapter.setOnItemChildClickListener { _, _, position ->
            var intent = context?.let { Intent(it, VideoActivity::class.java) }
            intent?.putExtra("userId", uid)
            intent?.putExtra("position", position)
            intent?.putExtra("pageNo", pageNo)
            // Passes the whole loaded list, and the cast throws if that list is not Serializable.
            intent?.putExtra("video_data", mAdapter.data as Serializable)
            startActivityForResult(intent, -1)
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads page 1 every time the fragment resumes, so returning from the player discards
        // any later pages already loaded.
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        pageNo = 1
        mHasMore = true
        mPresenter.getData(uid, pageNo)
    }

    override fun isRefresh(): Boolean = true

    override fun fail(msg: String) {
        isRefreshing(false)
        // Only a load-more request that is in flight is marked failed; a failed refresh just stops
        // the spinner.
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(msg)
    }


    override fun success(data: List<VideoData>) {
        isRefreshing(false)
        // pageNo is 1 only on a refresh or the first load, so that result replaces the whole list.
        if (pageNo == 1) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }
        // The 20 here matches the presenter's page size.
        if (data.size < 20) {
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }

    override fun initData() {
        // Loads the first page during setup; onResume also calls onRefresh.
        onRefresh()
    }

}
