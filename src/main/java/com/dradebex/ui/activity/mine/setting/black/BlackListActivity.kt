/*
 * Lists the blocked users and lets each one be unblocked. The blocked ids live in the shared
 * IMMessageManager. onRefresh hands them to the presenter, which answers through success or fail,
 * and both stop the refresh indicator. Tapping a row opens that user's profile, and tapping its
 * remove icon asks the presenter to unblock the user. removeSuccess then updates the rows, the
 * shared ids and other listeners.
 */
package com.dradebex.ui.activity.mine.setting.black

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.ChatUser
import com.dradebex.events.UserEvent
import com.dradebex.ex.toast
import com.dradebex.imservice.manager.IMMessageManager
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.utils.GlideUtils
import de.greenrobot.event.EventBus

class BlackListActivity : MVPBaseActivity<BlackListContract.View, BlackListPresenter>(), BlackListContract.View {
    override fun getLayoutRes() = com.c4g.ubc.R.layout.layout_swipe_refresh

    override fun initView() {
        toolbarTitle.text = "黑名单"
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            val intent = Intent(this, UserInfoActivity::class.java)
            intent.putExtra("uid", item.id)
            startActivityForResult(intent, -1, null)
        }
    }

    override fun initData() {
        onRefresh()
    }

    override fun isRefresh(): Boolean {
        return true
    }

    override fun onRefresh() {
        super.onRefresh()
        // With no blocked ids the presenter is never called, so the indicator must be stopped
        // here. The adapter keeps any rows it already shows.
        if (IMMessageManager.instance().blackIdList.isEmpty()) {
            isRefreshing(false)
            return
        }
        mPresenter.getData(IMMessageManager.instance().blackIdList)
    }

    override fun fail(msg: String) {
        isRefreshing(false)
        toast(msg)
    }

    override fun success(list: List<ChatUser>) {
        isRefreshing(false)
        // setNewData replaces all rows rather than appending to them.
        mAdapter.setNewData(list)
    }


    /**
     * The adapter is created with the activity, before initView attaches it, and the remove click
     * reads mPresenter only when tapped.
     */
    var mAdapter: BaseQuickAdapter<ChatUser, BaseViewHolder> = object : BaseQuickAdapter<ChatUser, BaseViewHolder>(R.layout.item_black) {
        override fun convert(holder: BaseViewHolder, item: ChatUser) {
            GlideUtils.loadRound(context, item.avatar, holder.getView(com.whocttech.yujian.R.id.iv_avatar))
            holder.setText(com.whocttech.yujian.R.id.tv_name, item.nick)
            holder.getView<ImageView>(R.id.img_remove).setOnClickListener {
                mPresenter.removeBlack(item.id)
            }
        }
    }

    override fun removeSuccess(uid: Int) {
        // Only the first row with a matching id is removed. On an empty list the range 0..-1 is
        // empty, so no row changes.
        for (i in 0..(mAdapter.data.size - 1)) {
            if (uid == mAdapter.data[i].id) {
                mAdapter.remove(i)
                break
            }
        }
        val imMessageManager = IMMessageManager.instance()
        imMessageManager.blackIdList.remove(uid)
        UserEvent().apply {
            event = UserEvent.Event.BLACK_LIST_REMOVE
            // The event is posted sticky, so a subscriber that registers later still receives the
            // latest BLACK_LIST_REMOVE event.
            EventBus.getDefault().postSticky(this)
        }
    }
}
