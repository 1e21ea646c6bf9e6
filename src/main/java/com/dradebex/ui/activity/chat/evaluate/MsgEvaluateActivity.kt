/*
 * Shows the user's comment notifications as a paged list and lets them reply to one in an input
 * bar at the bottom. initData and onRefresh ask the presenter for a page, and the presenter
 * answers through success or fail. success either replaces or appends rows, and it decides whether
 * more pages exist by comparing the page size to 20. Tapping an item's reply button stores that
 * item with its parentId and toId and raises the input bar. Sending passes that state to the
 * presenter's comment call, and closing the keyboard clears it.
 */
package com.dradebex.ui.activity.chat.evaluate

import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.MsgCommentData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.sp.SystemConfigSp
import com.dradebex.utils.DateUtil
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.HandlerUtils
import com.dradebex.widget.popup.KeyboardStatePop

import kotlinx.android.synthetic.main.layout_swipe_refresh_evaluate.*

import java.util.Date

/**
 * 评论消息页面
 */
class MsgEvaluateActivity : MVPBaseActivity<MsgEvaluateContract.View, MsgEvaluatePresenter>(), MsgEvaluateContract.View{

    override fun getLayoutRes(): Int {
        return R.layout.layout_swipe_refresh_evaluate
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        // The window is not resized for the keyboard, so showInputView lifts the input bar itself
        // by giving it a bottom margin.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        toolbarTitle.text = "评论"
        mRecyclerView!!.run {
            layoutManager=LinearLayoutManager(context)
            adapter=mAdapter
        }
        // pageNo has already been advanced by success, so this asks for the next page; once
        // mHasMore is false the adapter is told the list has ended.
        mAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {if (mHasMore)mPresenter.getData(pageNo.toInt()) else mAdapter.loadMoreEnd(true)}, mRecyclerView)
        mAdapter!!.setEmptyView(R.layout.empty_profit)
        mKeyboardHeight = SystemConfigSp.instance().getIntConfig(SystemConfigSp.SysCfgDimension.KEYBOARD_HEIGHT)
        // A stored height of 0, or more than 3/5 of the screen, is replaced by 2/5 of the screen
        // using integer division; for example, a 2000 px screen allows up to 1200 and falls back
        // to 800.
        if (mKeyboardHeight== 0 || mKeyboardHeight>ScreenUtils.getScreenHeight() / 5 * 3) {
            mKeyboardHeight=ScreenUtils.getScreenHeight() / 5 * 2
        }
        et_comment.onFocusChangeListener= View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                KeyboardUtils.hideSoftInput(v)
            }
        }
        // onOpened does nothing, because the bar is positioned from the stored mKeyboardHeight and
        // not from the height reported here.
        KeyboardStatePop(context, window.decorView).setOnKeyboardStateListener(object :
                KeyboardStatePop.OnKeyboardStateListener {

            override fun onOpened(keyboardHeight: Int) {

            }

            override fun onClosed() {
                // Closing the keyboard drops the reply target, so the next reply must start again
                // by tapping an item.
                et_comment.setText("")
                et_comment.hint = "说点什么..."
                parentId = 0
                toId = 0
                msgCommentData=null
                hideInputView()
            }
        })
        send_btn.setOnClickListener {
            // Blank input is ignored, but whitespace-only text is still sent.
            if (et_comment.text.toString().isEmpty()) {
                return@setOnClickListener
            }
            // The selected item's originUid and originId become the presenter's dailyUid and
            // dailyId.
            mPresenter.comment(msgCommentData!!.originUid, msgCommentData!!.originId, parentId, toId, et_comment.text.toString())
        }
        // Only tv_evaluate reaches this listener, since convert registers no other child view.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            msgCommentData = mAdapter.data[position]
            when(view.id){
                R.id.tv_evaluate->{
                    et_comment.setText("")
                    et_comment.hint = "回复 ${msgCommentData?.nick}："
                    showInputView()
                    // A top-level item (parentId 0) threads the reply under its own id, and a
                    // reply threads under its parent; item 42/parent 0 gives parentId 42, item
                    // 57/parent 42 also gives 42, and toId is the item's own id.
                    parentId =if (msgCommentData != null && msgCommentData!!.parentId == 0) {
                        msgCommentData!!.id
                    } else {
                        msgCommentData!!.parentId
                    }
                    toId = msgCommentData!!.id
                }
            }
        }
        // Tapping anywhere else on a row dismisses the input bar.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
           hideInputView()
        }
    }

    /**隐藏键盘*/
    private fun hideInputView() {
        ll_input_view.visibility = View.GONE
        // The bar is hidden at once, and after 150 ms its margin is reset and the keyboard is
        // hidden if the input method is active.
        Handler().postDelayed({
            val params = ll_input_view.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            root.requestLayout()
            val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive) {
                imm.hideSoftInputFromWindow(et_comment.applicationWindowToken, 0)
            }
        }, 150)
    }

    /**显示键盘*/
    private fun showInputView() {
        ll_input_view.visibility = View.VISIBLE
        // The 250 ms delay lets the keyboard appear before the bar is raised by mKeyboardHeight.
        HandlerUtils.getHandler().postDelayed({
            val params = ll_input_view.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, 0, mKeyboardHeight)
            root.requestLayout()
        }, 250)
        et_comment.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT)
    }

    /**刷新*/
    override fun onRefresh() {
        super.onRefresh()
        // Going back to page 1 makes success replace the list instead of appending to it.
        pageNo=1
        mHasMore=true
        mPresenter.getData(pageNo)
    }

    /**有刷新 */
    override fun isRefresh(): Boolean {
        return true
    }

    /**初始化数据*/
    override fun initData() {
        mPresenter.getData(pageNo)
    }

    private var mKeyboardHeight=0
    private var pageNo = 1
    private var mHasMore = true
    /**
     * The reply target is set by the item child click, cleared in onClosed, and 0 means none.
     */
    private var msgCommentData:MsgCommentData?=null
    private var parentId=0
    private var toId=0
    /**
     * parentId and type decide which label and preview each row shows.
     */
    private var mAdapter: BaseQuickAdapter<MsgCommentData, BaseViewHolder> = object : BaseQuickAdapter<MsgCommentData, BaseViewHolder>(R.layout.item_msg_evaluate) {
        override fun convert(helper: BaseViewHolder, item: MsgCommentData) {
            GlideUtils.loadRound(context,item.avatar,helper.getView<ImageView>(R.id.iv_avatar))
            helper.setText(R.id.tv_name,item.nick)
                .setText(R.id.tv_time,DateUtil.getTimeDiffDesc(Date(item.createTime)))
                .setText(R.id.tv_content,item.content)
            // A non-zero parentId means someone answered the user's comment; 0 means they
            // commented on the user's post.
            if (item.parentId != 0) {
                helper.setText(R.id.tv_type, "回复了你的评论")
            } else {
                helper.setText(R.id.tv_type, "回复了你的动态")
            }
            // A non-zero type shows thumbnail as an image, while type 0 shows the same field as
            // text in content.
            if (item.type != 0) {
                helper.setVisible(R.id.img, true)
                helper.setVisible(R.id.content, false)
                GlideUtils.loadAvatar(context,item.thumbnail,helper.getView<ImageView>(R.id.img))
            } else {
                helper.setVisible(R.id.img, false)
                helper.setVisible(R.id.content, true)
               helper.setText(R.id.content, item.thumbnail)
            }
            helper.addOnClickListener(R.id.tv_evaluate)
        }
    }

    /**
     * These accessors expose the paging and reply state; changing pageNo changes which page the
     * next load-more requests.
     */
    fun getPageNo(): Int {
        return pageNo
    }

    fun setPageNo(pageNo: Int) {
        this.pageNo = pageNo
    }

    fun getMHasMore(): Boolean {
        return mHasMore
    }

    fun setMHasMore(mHasMore: Boolean) {
        this.mHasMore = mHasMore
    }

    fun getMsgCommentData(): MsgCommentData? {
        return msgCommentData
    }

    fun setMsgCommentData(msgCommentData: MsgCommentData?) {
        this.msgCommentData = msgCommentData
    }

    fun getParentId(): Int {
        return parentId
    }

    fun setParentId(parentId: Int) {
        this.parentId = parentId
    }

    fun getToId(): Int {
        return toId
    }

    fun setToId(toId: Int) {
        this.toId = toId
    }

    fun getMKeyboardHeight(): Int {
        return mKeyboardHeight
    }

    fun setMKeyboardHeight(mKeyboardHeight: Int) {
        this.mKeyboardHeight = mKeyboardHeight
    }

    fun getMAdapter(): BaseQuickAdapter<MsgCommentData, BaseViewHolder> {
        return mAdapter
    }

    fun setMAdapter(mAdapter: BaseQuickAdapter<MsgCommentData, BaseViewHolder>) {
        this.mAdapter = mAdapter
    }

    /**失败*/
    override fun fail(msg: String) {
        isRefreshing(false)
        // Marking the load as failed lets the adapter offer a retry instead of staying in the
        // loading state.
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(this,msg)
    }

    /**成功*/
    override fun success(data: List<MsgCommentData>) {
        isRefreshing(false)
        if (pageNo==1) mAdapter.setNewData(data) else mAdapter.addData(data)
        // 20 matches the pageSize the presenter sends, so a short page is taken as the last one;
        // 20 rows advance pageNo to 2, while 7 rows stop paging.
        if (data.size<20){
            mHasMore=false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        }else{
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }

    /**评论成功*/
    override fun commentSuccess() {
       // Only a toast is shown, and the list is not reloaded.
       toast(this,"回复成功")
    }
}
