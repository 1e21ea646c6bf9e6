/*
 * Shows the anchor list for the tab chosen by the "type" argument, loading it page by page through
 * the presenter and appending more as the user scrolls. pageNo and mHasMore are shared by the
 * load-more listener, onRefresh and success(List). A refresh resets them to page 1. success(List)
 * replaces the data or appends to it, and advances pageNo only after a full page of 20. A second
 * presenter call with no arguments fetches the text that the chat button sends as a first message
 * before it opens the conversation.
 */
package com.dradebex.ui.fragment.main

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.EntityChangeEngine
import com.dradebex.beans.AnchorsContent
import com.dradebex.beans.UserInfo
import com.dradebex.beans.message.TextMessage
import com.dradebex.ex.getUserID
import com.dradebex.ex.toast
import com.dradebex.imservice.manager.IMMessageManager
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.utils.GlideUtils
import com.telrovia.demo.ex.setDrawableLeft
import kotlinx.android.synthetic.main.layout_swipe_refresh.*

/**
 * 首页列表
 *
 */
class MainItemFragment : MVPBaseFragment<MainContract.View, MainPresenter>(), MainContract.View {


    // This is the next page to request and starts at 1.
    var pageNo = 1
    var mHasMore = true
    // Falls back to 1 when the key is missing, and throws only when the fragment has no arguments
    // at all.
    val type by lazy {
        arguments?.getInt("type", 1)
                ?: throw TypeCastException("null cannot be cast to non-null type kotlin.Int")

    }

    override fun getLayoutRes() = R.layout.layout_swipe_refresh


    override fun initView() {
        mRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // Reaching the end of the list requests pageNo. After a short page clears mHasMore,
        // loadMoreEnd(true) stops further requests.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore) {
                mPresenter.getData(type, pageNo)
            } else {
                mAdapter.loadMoreEnd(true)
            }
        }, mRecyclerView)

        mAdapter.setEmptyView(R.layout.empty_profit)

        //itemclic
        mAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val item = baseQuickAdapter.data[position] as AnchorsContent
            startActivity(Intent(context, UserInfoActivity::class.java).apply {
                putExtra("uid", item.id)
            })
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as AnchorsContent
            when (view.id) {
                // Sends common_word to the anchor at once, then opens the chat screen with a
                // session key and a UserInfo built from the list item.
                R.id.img -> {
                    val mid = getUserID()
                    val textMessage = TextMessage.buildForSend(common_word, mid, item.id)
                    IMMessageManager.instance().sendTextForTask(textMessage)
                    val uInfo = UserInfo().apply {
                        id = item.id
                        nick = item.nick
                        avatar = item.avatar
                        anchor = item.anchor
                    }
                    val sKey = EntityChangeEngine.getSessionKey(item.id, 1)
                    startActivity(Intent(context, MessageRecyViewActivity2::class.java).apply {
                        putExtra("chat_session_key", sKey)
                        putExtra("userInfo", uInfo)
                    })
                }

            }


        }

    }

    // This is the default first message. success(String) replaces it when the presenter's
    // getData() answers.
    var common_word = "你好！"


    var mAdapter: BaseQuickAdapter<AnchorsContent, BaseViewHolder> =
        object : BaseQuickAdapter<AnchorsContent, BaseViewHolder>(R.layout.item_main) {
            override fun convert(holder: BaseViewHolder, item: AnchorsContent) {
                GlideUtils.loadAvatar(context, item.avatar, holder.getView(R.id.iv_avatar))
                // A blank signature falls back to the string resource. With age 25 and a blank
                // location, tv_info reads "| 25岁"; with a location, " | " and the location are
                // added.
                holder.setText(R.id.tv_mark, if (item.signature.isNullOrBlank()) resources.getString(R.string.signature) else item.signature)
                        .setText(R.id.tv_name, item.nick)
                        .setText(R.id.tv_info, "| ${item.age}岁${if (item.location.isNullOrBlank()) "" else " | " + item.location}")

                // A sex of 0 gets the male icon, and any other value gets the female icon.
                holder.getView<TextView>(R.id.tv_info).setDrawableLeft(if (item.sex == 0) R.mipmap.icon_male_blue else R.mipmap.icon_female_pink)
                holder.addOnClickListener(R.id.img)
                holder.setVisible(R.id.tv_state, item.online == 1)
            }
        }

    /**
     * 刷新
     * */
    override fun onRefresh() {
        super.onRefresh()
        // A refresh is skipped while a load-more request is pending, so that request's reply is
        // not handled as page 1 after pageNo is reset.
        if (mAdapter.isLoading) return
        pageNo = 1
        mHasMore = true
        mPresenter.getData(type, pageNo)
    }

    override fun onResume() {
        super.onResume()
        // Fetches the text again every time the fragment resumes, so common_word is refreshed each
        // time the screen returns.
        mPresenter.getData()
    }

    override fun isRefresh(): Boolean = true

    override fun initData() {
        mPresenter.getData(type, pageNo)
        mPresenter.getData()
    }

    override fun fail(msg: String) {
        isRefreshing(false)
        // A failure during paging marks load-more as failed. A failed first load or refresh only
        // stops the spinner and shows the toast.
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(this, msg)
    }

    override fun success(data: List<AnchorsContent>) {
        isRefreshing(false)
        // When pageNo is 1, this is a first load or a refresh, so the list is replaced; later
        // pages are appended.
        if (pageNo == 1) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }
        // 20 is used as the page size. For example, 20 items move pageNo from 1 to 2, while 12
        // items clear mHasMore, leave pageNo unchanged and turn load-more off if the list does not
        // fill the screen.
        if (data.size < 20) {
            mHasMore = false
            mAdapter.loadMoreComplete()
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }

    override fun success(data: String) {
        common_word = data
    }

}
