/*
 * Shows a search screen with a saved history of up to ten recent queries as tags and, after a
 * search, a list of matching users. A query from the search button, the keyboard Enter key or a
 * history tag is first moved to the front of the history by add, then passed to the presenter,
 * which answers through success or fail. The screen switches between the history panel (layout1)
 * and the result list (mRecyclerView2): success shows the results, while the back icon, a back
 * press or focusing the field brings the history back. Greeting text from getData replaces
 * common_word and is sent when a result's message button is tapped.
 */
package com.dradebex.ui.activity.main.search

import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.EntityChangeEngine
import com.dradebex.beans.MainSearch
import com.dradebex.beans.UserInfo
import com.dradebex.beans.VideoChatData
import com.dradebex.beans.message.TextMessage
import com.dradebex.dialog.CommonDialog
import com.dradebex.ex.getUserID
import com.dradebex.ex.toast
import com.dradebex.imservice.manager.IMMessageManager
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.SPUtil
import com.telrovia.demo.ex.setDrawableLeft
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_main_search.*
import java.io.Serializable

class MainSearchActivity : MVPBaseActivity<MainSearchContract.View, MainSearchPresenter>(), MainSearchContract.View {
    override fun getLayoutRes() = R.layout.activity_main_search

    override fun isShowTitle() = false

    /**
     * Default greeting sent by a result's message button; success(String) replaces it.
     */
    var common_word = "你好！"

    /**
     * History, most recent first, shared by the tag layout adapter, add and deleteHistory; after
     * each change the tag adapter must be notified so the tags redraw.
     */
    var searchList = ArrayList<MainSearch>()

    override fun initView() {
        // Restores the history that add saved through SPUtil; the unchecked cast relies on the
        // stored items being MainSearch.
        val localList = SPUtil.getData(List::class.java, MainSearch::class.java)
        searchList.addAll(localList as List<MainSearch>)
        with(mRecyclerView2) {
            layoutManager=LinearLayoutManager(context)
            adapter=mAdapter2
        }
        mAdapter2.bindToRecyclerView(mRecyclerView2)
        mAdapter2.setEmptyView(R.layout.empty_video_search)
    }

    override fun initData() {
        // Asks for the greeting text, which arrives later in success(String).
        mPresenter.getData()
        tv_search.setOnClickListener {
            // Whitespace-only input is cleared instead of searched; otherwise the untrimmed text
            // is both stored and searched.
            if (et_search.text.toString().trim().isNotBlank()) {
                add(et_search.text.toString())
                mPresenter.search(et_search.text.toString())
            } else {
                et_search.text.clear()
            }
        }
        et_search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Enter sends both a down and an up event; searching only on ACTION_DOWN makes one
                // key press search once, and returning true consumes it, while blank input returns
                // false so default handling goes on.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                        if (et_search.text.toString().trim().isBlank()) {
                            et_search.text.clear()
                            return false
                        } else {
                            add(et_search.text.toString())
                            mPresenter.search(et_search.text.toString())
                        }
                        return true
                    }
                }
                return false
            }
        })
        // Gaining focus brings back the history view so a new query can be typed; losing focus
        // changes nothing.
        et_search.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                layout1.visibility = View.VISIBLE
                mRecyclerView2.visibility = View.INVISIBLE
                tv_search.visibility = View.VISIBLE
            }
        }
        iv_back.setOnClickListener {
            // In the history view the back icon closes the screen; in the results view it restores
            // the history view, clears the field and opens the keyboard, the same as
            // onBackPressed.
            if (layout1.visibility == View.VISIBLE) finish()
            else {
                layout1.visibility = View.VISIBLE
                mRecyclerView2.visibility = View.INVISIBLE
                tv_search.visibility = View.VISIBLE
                et_search.text.clear()
                et_search.requestFocus()
                KeyboardUtils.showSoftInput(et_search)
            }
        }
        iv_clear.setOnClickListener {
            // Confirming the dialog wipes both the saved and the in-memory history.
            CommonDialog.getInstance().init(this)
                    .setTitle("是否清空历史记录？").setMessage("")
                    .setCancel("取消").setDone("确定")
                    .setOnDoneClickListener(object : CommonDialog.OnDoneClickListener {
                        override fun onDone(dialog: AlertDialog) {
                            deleteHistory()
                        }
                    })
        }
        mAdapter2.setOnItemClickListener { _, _, position ->
            val entity = mAdapter2.data[position]
            val intent = Intent(this@MainSearchActivity, UserInfoActivity::class.java)
            intent.putExtra("uid", entity.id)
            // A negative request code means no result comes back to this activity, so this acts as
            // a plain start.
            startActivityForResult(intent, -1, null)
        }
        flowlayout.adapter = object : TagAdapter<MainSearch>(searchList) {
            override fun getView(parent: FlowLayout?, position: Int, content: MainSearch?): View {
                val tv = LayoutInflater.from(parent!!.context).inflate(R.layout.item_label, flowlayout, false) as TextView
                tv.text = content?.content
                return tv
            }
        }
        flowlayout.setOnTagClickListener { _, position, parent ->
            val content1 = searchList[position]
            add(content1.content)
            mPresenter.search(content1.content)

            et_search.setText(content1.content)

            return@setOnTagClickListener false
        }
        mAdapter2.setOnItemChildClickListener { _, view, position ->
            val entity = mAdapter2.data[position]
            // The greeting is fetched again on each tap, but the message below uses the current
            // common_word, so a newly fetched greeting applies only to later taps.
            mPresenter.getData()
            when (view.id) {
                com.whocttech.yujian.R.id.img -> {
                    //发送消息
                    val msg = TextMessage.buildForSend(common_word, getUserID(), entity.id)
                    IMMessageManager.instance().sendTextForTask(msg)
                    //进入聊天界面
                    val intent = Intent(this@MainSearchActivity, MessageRecyViewActivity2::class.java)
                    // The chat screen finds the conversation by this key, built from the user id.
                    val sessionKey = EntityChangeEngine.getSessionKey(entity.id, 1)
                    intent.putExtra("chat_session_key", sessionKey)
                    //设置对方信息
                    val user = UserInfo()
                    user.id = entity.id
                    user.nick = entity.nick
                    user.avatar = entity.avatar
                    user.anchor = entity.anchor
                    intent.putExtra("userInfo", user as Serializable)
                    startActivityForResult(intent, -1, null)
                }
            }
        }
    }

    override fun onBackPressed() {
        if (mRecyclerView2.visibility == View.VISIBLE) {
            layout1.visibility = View.VISIBLE
            mRecyclerView2.visibility = View.INVISIBLE
            tv_search.visibility = View.VISIBLE
            et_search.text.clear()
            et_search.requestFocus()
            KeyboardUtils.showSoftInput(et_search)
        } else super.onBackPressed()
    }

    override fun fail(msg: String) {
        toast(msg)
    }

    /**
     * Focus is cleared before the history panel is hidden; the focus listener reacts only to
     * gaining focus, so this does not switch the view back.
     */
    override fun success(data: List<VideoChatData>) {
        et_search.clearFocus()
        tv_search.visibility = View.GONE
        KeyboardUtils.hideSoftInput(et_search)
        layout1.visibility = View.INVISIBLE
        mRecyclerView2.visibility = View.VISIBLE
        mAdapter2.setNewData(data)
    }

    override fun success(data: String) {//招呼语句
        common_word = data
    }

    /**
     * Binds a result row: the default signature string when the item's is blank; info text like "|
     * 25岁 | Beijing", or "| 25岁" without a location; the male icon when sex is 0, otherwise the
     * female icon; tv_state only when online is 1. img is registered so the child click listener
     * receives its taps.
     */
    var mAdapter2: BaseQuickAdapter<VideoChatData, BaseViewHolder> =
        object : BaseQuickAdapter<VideoChatData, BaseViewHolder>(R.layout.item_main) {
            override fun convert(helper: BaseViewHolder, item: VideoChatData) {
                GlideUtils.loadAvatar(this@MainSearchActivity.getContext(), item.avatar, helper.getView(com.whocttech.yujian.R.id.iv_avatar))
                helper.setText(com.whocttech.yujian.R.id.tv_mark, if (item.signature.isNullOrBlank()) {
                    resources.getString(R.string.signature)
                } else {
                    item.signature
                }).setText(com.whocttech.yujian.R.id.tv_name, item.nick).setText(R.id.tv_info, "| ${item.age}岁" +
                        if (item.location.isNullOrBlank()) "" else " | ${item.location}")
                helper.getView<TextView>(R.id.tv_info).setDrawableLeft(if (0 == item.sex) R.mipmap.icon_male_blue else R.mipmap.icon_female_pink)
                helper.addOnClickListener(com.whocttech.yujian.R.id.img)
                helper.setVisible(R.id.tv_state,1==item.online)
            }
        }

    /**
     * Clears the saved and in-memory history, then redraws the tags.
     */
    fun deleteHistory() {
        SPUtil.removeList(MainSearch::class.java)
        searchList.clear()
        flowlayout.adapter.notifyDataChanged()

    }

    /**
     * Moves content to the front of the history, keeps at most ten entries and saves the list.
     * With [a..j] (ten entries), adding k removes j and gives [k,a..i]; adding c then removes the
     * existing c, leaves nine, skips the trim and gives [c,k,a,b,d..i].
     */
    fun add(content: String) {
        for (index in 0 until searchList.size) {
            if (searchList[index].content == content) {
                searchList.removeAt(index)
                // The loop stops after one removal because removeAt shifts the later indices; add
                // never stores a duplicate, so at most one match exists.
                break
            }
        }
        val bean = MainSearch(content)
        if (searchList.size >= 10) {
            searchList.removeAt(9)
        }
        searchList.add(0, bean)
        flowlayout.adapter.notifyDataChanged()
        SPUtil.putData(searchList)
    }
}
