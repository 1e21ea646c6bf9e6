/*
 * Lists fans, followed users or close friends in a paged, pull-to-refresh list with a follow
 * button on each row. The "type" extra chooses which list is shown. The presenter loads pages, and
 * success either replaces or appends rows and advances pageNo, while a refresh starts again from
 * page 1. A tap on a follow button calls follow or unfollow. The matching success callback then
 * changes that row's status in place and rebinds only that row.
 */
package com.dradebex.ui.activity.mine.fans

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.FansBean
import com.dradebex.dialog.CommonDialog
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.utils.GlideUtils
import kotlinx.android.synthetic.main.layout_swipe_refresh.*

class MyFansActivity: MVPBaseActivity<MyFansContract.View, MyFansPresenter>(), MyFansContract.View {

    // A missing extra defaults to 0. The value picks the title and the request, and decides how
    // status 1 is shown and handled.
    val type by lazy { intent.getIntExtra("type", 0) }

    // Holds the next page to request. It advances only after a full page arrives.
    var pageNo = 1
    // Starts false, so a load-more before success or a refresh sets it simply ends the list.
    var mHasMore = false

    override fun getLayoutRes(): Int = R.layout.layout_swipe_refresh

    @SuppressLint("SetTextI18n")
    override fun initView() {
        when(type) {
            0 -> toolbarTitle.text = "我的粉丝"
            1 -> toolbarTitle.text = "我的关注"
            2 -> toolbarTitle.text = "密友"
        }
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun initData() {
        mPresenter.getData(type, pageNo)
        // Load-more requests only when the last page was full, and pageNo already points at the
        // next page by then.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore)
                mPresenter.getData(type, pageNo)
            else
                mAdapter.loadMoreEnd(true)
        }, mRecyclerView)
        mAdapter.setEmptyView(R.layout.empty_profit)
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                when(view.id) {
                    R.id.iv_avatar -> {
                        val intent = Intent(this@MyFansActivity, UserInfoActivity::class.java)
                        intent.putExtra("uid", mAdapter.data[i].id)
                        startActivityForResult(intent, -1)
                    }
                    R.id.tv_follow -> {
                        // Status 2, or status 1 in the followed list, means the user is already
                        // followed, so unfollow goes through a confirmation dialog. Any other
                        // status follows at once.
                        if (mAdapter.data[i].status == 2 || (mAdapter.data[i].status == 1 && type == 1)) {
                            val commonDialog = CommonDialog.getInstance()
                            commonDialog.init(this@MyFansActivity)
                                .setTitle("确认不再关注吗？").setMessage("")
                                .setCancel("取消").setDone("确定")
                                .setDoneTextColor(resources.getColor(R.color.main_color))
                                .setOnDoneClickListener(object : CommonDialog.OnDoneClickListener {
                                    override fun onDone(dialog: AlertDialog) {
                                        mPresenter.unfollow(mAdapter.data[i].id)
                                    }
                                })
                        } else {
                            mPresenter.follow(mAdapter.data[i].id)
                        }
                    }
                }
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // Going back to page 1 makes success replace the list instead of appending to it.
        pageNo = 1
        mHasMore = true
        mPresenter.getData(type, pageNo)
    }

    override fun isRefresh(): Boolean = true

    override fun fail(msg: String) {
        isRefreshing(false)
        // Only a pending load-more is marked failed. A failed refresh just stops the spinner.
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(this, msg)
    }

    override fun success(data: List<FansBean>) {
        isRefreshing(false)
        if (pageNo == 1) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }
        // A page of fewer than 20 items is the last one. For example, a page of 20 moves pageNo
        // from 1 to 2, and a following page of 7 is appended and ends loading with pageNo still at
        // 2.
        if (data.size < 20) {
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            mHasMore = true
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }

    override fun followSuccess(uid: Int) {
        val size = mAdapter.data.size
        // Only the first row with a matching id is updated. If no row matches, the list is left
        // unchanged.
        for (i in 0 until size) {
            if (uid == mAdapter.data[i].id) {
                // In the followed list, status 1 reads as followed. In the other lists, a follow
                // sets status 2, which is shown as mutual.
                if (type != 1)
                    mAdapter.data[i].status = 2
                else
                    mAdapter.data[i].status = 1
                mAdapter.notifyItemChanged(i)
                break
            }
        }
    }

    override fun unfollowSuccess(uid: Int) {
        val size = mAdapter.data.size
        for (i in 0 until size) {
            if (uid == mAdapter.data[i].id) {
                // Status 0 shows the follow button again in every list type.
                mAdapter.data[i].status = 0
                mAdapter.notifyItemChanged(i)
                break
            }
        }
    }

    // Declared after the methods, but it is created at construction, so it exists before initView
    // attaches it.
    var mAdapter: BaseQuickAdapter<FansBean, BaseViewHolder> = object : BaseQuickAdapter<FansBean, BaseViewHolder>(R.layout.item_fans) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: FansBean?) {
            GlideUtils.loadRound(context, item?.avatar, holder.getView(R.id.iv_avatar))
            holder.getView<TextView>(R.id.tv_name).text = item?.nick
            val tvFollow: TextView = holder.getView(R.id.tv_follow)
            // Status 1 shows as followed only in the followed list (type 1). Elsewhere it offers a
            // follow button, the same as status 0.
            when(item?.status) {
                0 -> {
                    tvFollow.text = "+ 关注"
                    tvFollow.setTextColor(Color.WHITE)
                    tvFollow.setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                }
                1 -> {
                    if (type == 1) {
                        tvFollow.text = "已关注"
                        tvFollow.setTextColor(resources.getColor(R.color.assist_text_color2))
                        tvFollow.setBackgroundResource(R.drawable.corner_30dp_1dp_c7c9cc)
                    } else {
                        tvFollow.text = "+ 关注"
                        tvFollow.setTextColor(Color.WHITE)
                        tvFollow.setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                    }
                }
                2 -> {
                    tvFollow.text = "互相关注"
                    tvFollow.setTextColor(resources.getColor(R.color.assist_text_color2))
                    tvFollow.setBackgroundResource(R.drawable.corner_30dp_1dp_c7c9cc)
                }
            }
            // Registers both views so that taps reach onItemChildClickListener along with the row
            // index.
            holder.addOnClickListener(R.id.tv_follow, R.id.iv_avatar)
        }
    }
}
