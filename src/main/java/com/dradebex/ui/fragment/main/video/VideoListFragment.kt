/*
 * Shows video chat entries in a two-column grid with pull-to-refresh and paged loading, and opens
 * the user's profile when an entry is tapped. Refresh and load-more both ask the presenter for
 * data using type and pageNo. The results come back through success or fail, which stop the
 * refresh indicator and update the adapter. pageNo and mHasMore hold the paging state between
 * these calls.
 */
package com.dradebex.ui.fragment.main.video

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradebex.beans.VideoChatData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.utils.GlideUtils

class VideoListFragment : MVPBaseFragment<VideoListContract.View, VideoListPresenter>(),
    VideoListContract.View {
    /**
     * Number of the next page to request; it starts at 1 and only success moves it forward.
     */
    var pageNo = 1
    var mHasMore = true
    val type by lazy {
        arguments?.getInt("type", 1) as Int
    }
    override fun getLayoutRes() = com.c4g.ubc.R.layout.layout_swipe_refresh

    var mAdapter: BaseQuickAdapter<VideoChatData, BaseViewHolder> = object :
        BaseQuickAdapter<VideoChatData, BaseViewHolder>(com.fish.tudou.R.layout.item_video) {
        override fun convert(holder: BaseViewHolder, item: VideoChatData) {
            holder.setText(com.whocttech.yujian.R.id.tv_name, item.nick)
                .setText(com.whocttech.yujian.R.id.tv_age, item.age.toString())
                .setText(com.whocttech.yujian.R.id.tv_location, item.location)
                .setVisible(com.whocttech.yujian.R.id.tv_location, !item.location.isNullOrBlank())
                .setText(com.fish.tudou.R.id.tv_state, if (item.online == 0) "离线" else "在线")
            GlideUtils.loadAvatar8(
                this@VideoListFragment.context, item.avatar,
                holder.getView<ImageView>(com.whocttech.yujian.R.id.iv_avatar)
            )
        }
    }

    override fun initView() {
        val mRecyclerView = view!!.findViewById<RecyclerView>(com.fish.tudou.R.id.mRecyclerView)
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, 2)
        mRecyclerView.adapter = mAdapter
        // Load-more asks for the page that pageNo currently holds; once a short page has cleared
        // mHasMore, it reports the end without sending a request.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore)
                mPresenter!!.getData(type, pageNo)
            else mAdapter.loadMoreEnd(true)
        }, mRecyclerView)
        mAdapter.setEmptyView(com.fish.tudou.R.layout.empty_profit)
        mAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.data[i] as VideoChatData
            val intent = context?.let { Intent(it, UserInfoActivity::class.java) }
            intent?.putExtra("uid", item.id)
            startActivityForResult(intent, -1, null)
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // Resetting pageNo here makes the next success replace the list instead of adding to it.
        pageNo = 1
        mHasMore = true
        mPresenter!!.getData(type, pageNo)
    }

    override fun initData() {
        onRefresh()
    }

    override fun isRefresh(): Boolean = true

    override fun success(data: List<VideoChatData>) {
        isRefreshing(false)
        // pageNo is still the page that was just requested, so 1 means a refresh result that
        // replaces the list; later pages are appended.
        if (pageNo == 1) mAdapter.setNewData(data)
        else mAdapter.addData(data)

        // A page shorter than the requested size means there is nothing more to load
        if (data.size < 20) {
            // The 20 must match the pageSize the presenter sends, or paging stops too early or
            // never ends.
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            // Example: 20 items on page 1 move pageNo to 2; then 7 items on page 2 clear mHasMore
            // and end loading.
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }

    override fun fail(msg: String) {
        isRefreshing(false)
        // pageNo is left unchanged, so retrying load-more requests the same page again.
        mAdapter.loadMoreFail()
        toast(msg)
    }
}
