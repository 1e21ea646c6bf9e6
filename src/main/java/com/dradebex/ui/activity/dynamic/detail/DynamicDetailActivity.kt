/*
 * Shows one dynamic post in full: author, time, text, topic, location, like and reply counts, and
 * an image or video banner, with a paged list of top-level comments whose replies are shown in
 * nested lists. The presenter does every network call and reports back through the View callbacks
 * below (comment, commentChild, praiseSuccess, commentSuccess, deleteSuccess,
 * deleteCommentSuccess, fail). Comment paging shares pageNo, mHasMore and mLoading between
 * loadMore, onRefresh and comment(). The reply target is held in parentId and toId: item taps set
 * them, send_btn reads them, and closing the keyboard resets them. Each change to the post's
 * counts is written into dynamicContent and then posted on EventBus as a DynamicEvent.
 */
package com.dradebex.ui.activity.dynamic.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.BannerInfoBean
import com.dradebex.beans.CommentData
import com.dradebex.beans.DynamicContent
import com.dradebex.beans.message.VideoMessage
import com.dradebex.db.entity.MessageEntity
import com.dradebex.dialog.DeleteDialog
import com.dradebex.dialog.ReportDialog
import com.dradebex.events.DynamicEvent
import com.dradebex.ex.getUserID
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.sp.SystemConfigSp
import com.dradebex.ui.activity.ChatImageBrowseActivity
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.ui.activity.dynamic.report.ReportActivity
import com.dradebex.ui.fragment.ChatImageBrowseFragment
import com.dradebex.utils.DateUtil
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.HandlerUtils
import com.dradebex.widget.popup.KeyboardStatePop
import com.telrovia.demo.ex.setDrawableLeft
import com.telrovia.demo.ex.setDrawableRight
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_dynamic_detail.*
import java.util.Date
import org.json.JSONArray

class DynamicDetailActivity : MVPBaseActivity<DynamicDetailContract.View, DynamicDetailPresenter>(), DynamicDetailContract.View {

    /**
     * Bottom margin in pixels that showInputView gives the input bar so it sits above the soft
     * keyboard; set once in initView.
     */
    var mKeyboardHeight = 0
    /**
     * Reply target for send_btn: both 0 means a top-level comment on the post; item clicks set
     * them and onClosed resets them to 0.
     */
    var parentId :Int = 0
    var toId :Int = 0

    /**
     * Next page of top-level comments to request; it only advances when comment() receives a full
     * page.
     */
    var pageNo: Int = 1
    var mHasMore = true
    /**
     * Set while a getComment request from loadMore is in flight so that repeated bottom-scroll
     * events send no duplicate request; cleared in comment() and fail().
     */
    var mLoading = false

    /**
     * Read once from the launching Intent. This same instance is changed in place by
     * praiseSuccess, commentSuccess and deleteCommentSuccess and then posted in DynamicEvent.
     */
    val dynamicContent by lazy {
        intent.getSerializableExtra("dynamicContent") as DynamicContent
    }

    override fun getLayoutRes() = R.layout.activity_dynamic_detail

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        // ADJUST_RESIZE lets the window shrink when the keyboard opens, which the manual margin
        // work in showInputView and hideInputView goes along with.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        iv_back.setOnClickListener { finish() }
        tv_name.text = dynamicContent.nick
        GlideUtils.loadRound(context, dynamicContent.avatar, iv_avatar)
        tv_time.text = DateUtil.getTimeDiffDesc(Date(dynamicContent.createTime))
        tv_content.text = dynamicContent.content

        // A tid of 0 means the post has no topic, so the topic label is hidden.
        if (dynamicContent.tid == 0) {
            tv_topic.visibility = View.GONE
        } else {
            tv_topic.visibility = View.VISIBLE
            tv_topic.text = dynamicContent.topicContent
        }

        if (dynamicContent.location.isNullOrBlank()) {
            tv_location.visibility = View.GONE
        } else {
            tv_location.visibility = View.VISIBLE
            tv_location.text = dynamicContent.location
        }

        // Only anchor values 4 and 5 get the icon_companion drawable; any other value clears the
        // right drawable by passing 0.
        if (dynamicContent.anchor == 4 || dynamicContent.anchor == 5) {
            tv_name.setDrawableRight(R.mipmap.icon_companion)
        } else {
            tv_name.setDrawableRight(0)
        }
        // myPraise 0 means the current user has not liked the post; any other value shows the
        // liked icon.
        tv_like.setDrawableLeft(if (dynamicContent.myPraise == 0) R.mipmap.icon_unlike else R.mipmap.icon_like)
        tv_evaluate.text = dynamicContent.replyNum.toString()
        tv_like.text = dynamicContent.praiseNum.toString()

        iv_avatar.setOnClickListener {
            val intent = Intent(this@DynamicDetailActivity, UserInfoActivity::class.java)
            intent.putExtra("uid", dynamicContent.uid)
            // A negative requestCode makes startActivityForResult behave like startActivity, so no
            // result comes back to onActivityResult.
            startActivityForResult(intent, -1, null)
        }

        tv_to_chat.setOnClickListener {
            val intent = Intent(this@DynamicDetailActivity, UserInfoActivity::class.java)
            intent.putExtra("uid", dynamicContent.uid)
            startActivityForResult(intent, -1, null)
        }

        //视频
        if (dynamicContent.type == 4) {
            img_video_play.visibility = View.VISIBLE
            // For a video post, a tap on the banner opens the media browser with one VideoMessage
            // built from the cover URL in photos and the URL in video.
            br_imgs.setOnItemClickListener { banner, any, view, i ->
                val outImageViews = HashMap<Long, ImageView>()
                outImageViews.put(0, img_video_play)
                val imgList = ArrayList<MessageEntity>()
                val videoMessage = VideoMessage()
                videoMessage.imageUrl = dynamicContent.photos
                videoMessage.videoUrl = dynamicContent.video
                videoMessage.id = 0L
                imgList.add(videoMessage)
                // The Intent below carries no extras; the item list, start position and shared
                // image view reach the browser through the ChatImageBrowseFragment.getInstance()
                // object, which is why they are assigned first.
                ChatImageBrowseFragment.getInstance().list = imgList
                ChatImageBrowseFragment.getInstance().currentPosition = 0
                ChatImageBrowseFragment.getInstance().imageViewHashMap = outImageViews
                ChatImageBrowseFragment.getInstance().currentOutImageView = object : ChatImageBrowseFragment.OnCurrentOutImageView{
                    override fun getOutImageView(position: Int): ImageView? {
                        return findViewById(R.id.img_video_play)
                    }

                }
                context?.startActivity(Intent(context, ChatImageBrowseActivity::class.java))
            }
        }

        //图片轮播
        if (dynamicContent.photos.isNullOrBlank()) {
            br_imgs.visibility = View.GONE
        } else {
            val data = ArrayList<BannerInfoBean>()
            val photos = ArrayList<String>()
            // For type 4 the photos field is a single cover URL; for other types it is parsed as a
            // JSON array of URLs, one banner page per entry.
            if (dynamicContent.type == 4) {
                photos.add(dynamicContent.photos)
                data.add(BannerInfoBean())
            } else {
                val array = JSONArray(dynamicContent.photos)
                for (i in 0 until array.length()) {
                    photos.add(array.get(i).toString())
                    data.add(BannerInfoBean())
                }
            }
            // The BannerInfoBean list only sets the page count; the URL for each page comes from
            // photos at the same index in loadImage.
            br_imgs.setBannerData(R.layout.layout_banner, data)
            br_imgs.loadImage { banner, model, view, position ->
                val bannerImg = view.findViewById<ImageView>(R.id.banner)
                Glide.with(context).load(photos[position]).placeholder(R.drawable.placeholder)
                        .error(R.drawable.banner_default).into(bannerImg)
            }
        }

        tv_like.setOnClickListener {
            // The current myPraise is sent along, and the updated like state comes back through
            // praiseSuccess.
            mPresenter.praise(dynamicContent.uid.toString(), dynamicContent.id, dynamicContent.myPraise)
        }

        iv_more.setOnClickListener {
            // The author gets a delete dialog; anyone else gets a report dialog that opens
            // ReportActivity with the author uid and post id.
            if (dynamicContent.uid == getUserID()) {
                DeleteDialog(context, object : DeleteDialog.OnCallListener {
                    override fun onDelete() {
                        mPresenter.delete(dynamicContent.id)
                    }

                }).show()
            } else {
                ReportDialog(context, object : ReportDialog.OnCallListener {
                    override fun onReport() {
                        val intent = Intent(this@DynamicDetailActivity, ReportActivity::class.java)
                        intent.putExtra("uid", dynamicContent.uid)
                        intent.putExtra("toDailyId", dynamicContent.id)
                        startActivity(intent)
                    }

                }).show()
            }
        }

        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter

        // The saved keyboard height is replaced when it is 0 or more than 3/5 of the screen; with
        // a 2000 px screen the cap is 2000/5*3 = 1200 and the fallback is 2000/5*2 = 800.
        mKeyboardHeight = SystemConfigSp.instance().getIntConfig(SystemConfigSp.SysCfgDimension.KEYBOARD_HEIGHT)
        if (mKeyboardHeight == 0 || mKeyboardHeight > ScreenUtils.getScreenHeight() / 5 * 3) {
            mKeyboardHeight = ScreenUtils.getScreenHeight() / 5 * 2
        }
        // Losing focus also hides the keyboard, which in turn fires onClosed and resets the reply
        // target.
        et_comment.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                KeyboardUtils.hideSoftInput(v)
            }
        }


        et_comment.setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_UP ->{
                    showInputView()
                    return@setOnTouchListener  false        //它将执行主类onTouchEvent函数执行弹出键盘
                }
                else ->
                    return@setOnTouchListener  false

            }

        }

        send_btn.setOnClickListener {
            val content: String = et_comment.text.toString()
            // An empty text sends nothing; whether the message is a top-level comment or a reply
            // depends on parentId and toId.
            if (content.length == 0) {
                return@setOnClickListener
            }
            // The post id is kept as a string and parsed to Int for the comment calls, while
            // praise and delete pass it unchanged.
            mPresenter.comment(dynamicContent.uid, Integer.parseInt(dynamicContent.id),parentId,toId,et_comment.text.toString())
        }

        // Only the avatar is registered as a child view in convert, so this handler opens the
        // comment author's profile.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as CommentData
            val intent = Intent(this@DynamicDetailActivity, UserInfoActivity::class.java)
            intent.putExtra("uid", item.uid)
            startActivityForResult(intent, -1, null)
        }

        mAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item = baseQuickAdapter.data[i] as CommentData
            et_comment.setText("")
            et_comment.hint = "回复 ${item.nick}："

            showInputView()
            // Replies are always filed under a top-level comment: tapping top-level comment 12
            // (parentId 0) gives parentId 12, and tapping its reply 30 (parentId 12) also gives
            // 12, with toId 30.
            parentId = if(item.parentId != 0)item.parentId else item.id
            toId = item.id
        }

        mAdapter.setOnItemLongClickListener { baseQuickAdapter, view, i ->
            val item = baseQuickAdapter.data[i] as CommentData
            if (item.uid == getUserID()) {
                DeleteDialog(context, object : DeleteDialog.OnCallListener {
                    override fun onDelete() {
                        mPresenter.deleteComment(dynamicContent.uid, item.id)
                    }
                }).show()
            }

            // Returning true consumes the long press only when the user wrote the comment; other
            // long presses pass through.
            item.uid == getUserID()
        }

        //监听虚拟键盘的隐藏
        val keyboardObserver = KeyboardStatePop(context, window.decorView)
        // onClosed clears the draft, restores the default hint, drops any reply target and lowers
        // the input bar again.
        keyboardObserver.setOnKeyboardStateListener(object : KeyboardStatePop.OnKeyboardStateListener {
            override fun onOpened(keyboardHeight: Int) {    //打开键盘
            }

            override fun onClosed() {    //关闭键盘
                et_comment.setText("")
                et_comment.hint = "说点什么..."
                parentId = 0
                toId = 0
                hideInputView()
            }
        })

        //监听滑动：到底部时加载更多，并收起键盘
        scrollView.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            //如果当前滑动的位置再最下方则去加载更多
            val h = v!!.getChildAt(0).measuredHeight - v.measuredHeight
            // The bottom is reached when scrollY equals content height minus viewport height; with
            // content 3000 and viewport 1800, that is scrollY 1200 exactly.
            if (scrollY == h) {
                loadMore()
            }
            // Any scroll while the keyboard is up hides it.
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(et_comment)
            }
        }
    }

    /**
     * Requests pageNo only when more pages are expected and no request is pending; otherwise it
     * tells the adapter the list has ended.
     */
    fun loadMore() {
        if (mHasMore) {
            if (mLoading) return
            mLoading = true
            mPresenter.getComment(dynamicContent.uid, Integer.parseInt(dynamicContent.id), pageNo)
        } else {
            mAdapter.loadMoreEnd(true)
        }
    }

    /**
     * 隐藏聊天输入视图
     */
    private fun hideInputView() {
        // After a 150 ms delay the input bar's bottom margin goes back to 0 and the keyboard is
        // hidden if the input method is active.
        Handler().postDelayed({
            val params = ll_input_view.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            root.requestLayout()

            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager.isActive) {
                inputMethodManager.hideSoftInputFromWindow(et_comment.applicationWindowToken, 0)
            }
        }, 150)
    }

    /**
     * 显示聊天输入视图
     */
    private fun showInputView() {
        // The margin is raised after 250 ms, while focus and the keyboard request happen at once,
        // so the bar moves up about when the keyboard has appeared.
        HandlerUtils.getHandler().postDelayed({
            val params = ll_input_view.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, 0, mKeyboardHeight)
            root.requestLayout()
        }, 250)

        et_comment.requestFocus()
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun isRefresh(): Boolean {
        return true
    }

    /**
     * Restarts paging from page 1; comment() replaces the list because pageNo is 1.
     */
    override fun onRefresh() {
        super.onRefresh()
        pageNo = 1
        mHasMore = true
        mPresenter.getComment(dynamicContent.uid, Integer.parseInt(dynamicContent.id), pageNo)
    }

    override fun initData() {
        // The adapter is bound here as well as set in initView so that the empty view and
        // load-more state attach to mRecyclerView before the first page loads.
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setEmptyView(R.layout.empty_profit)
        mPresenter.getComment(dynamicContent.uid, Integer.parseInt(dynamicContent.id), pageNo)
    }

    override fun isShowTitle(): Boolean {
        return false
    }

    override fun fail(msg: String) {
        // Stops the refresh indicator and clears mLoading so a later scroll can retry the same
        // pageNo.
        isRefreshing(false)
        mLoading = false
        toast(this, msg)
    }

    override fun deleteSuccess() {
        // The post is removed, so a DYNAMIC_DELETE event goes out with it and the screen closes.
        EventBus.getDefault().post(DynamicEvent(DynamicEvent.Event.DYNAMIC_DELETE, dynamicContent))
        finish()
    }

    /**
     * Looks first for a matching top-level comment and removes its row; otherwise it searches each
     * comment's loaded replies, removes the match and lowers that parent's replyNum.
     */
    override fun deleteCommentSuccess(commentId: Int) {
        for (i in 0 until mAdapter.data.size) {
            val comment = mAdapter.data[i] //取出一级评论，取出二级评论
            if (comment.id == commentId) {  //如果是直接评论
                mAdapter.remove(i)
                break
            } else {
                for (j in 0 until mAdapter.data[i].childs.size) {
                    val child = mAdapter.data[i].childs[j]
                    if (child.id == commentId) {    //二级评论
                        mAdapter.data[i].replyNum -= 1
                        mAdapter.data[i].childs.removeAt(j)
                        mAdapter.notifyItemChanged(i)
                        break
                    }
                }
            }
        }

        // The post's own reply count is lowered by one after the search, whichever level the
        // comment was on.
        dynamicContent.replyNum -= 1
        tv_evaluate.text = dynamicContent.replyNum.toString()

        EventBus.getDefault().post(DynamicEvent(DynamicEvent.Event.DYNAMIC_UPDATE, dynamicContent))
    }

    override fun praiseSuccess(praise: Int) {
        // praise is the new state: 0 takes one off (e.g. 8 to 7), any other value adds one (8 to
        // 9).
        dynamicContent.praiseNum = if (praise == 0) dynamicContent.praiseNum - 1 else dynamicContent.praiseNum + 1
        dynamicContent.myPraise = praise

        tv_like.setDrawableLeft(if (dynamicContent.myPraise == 0) R.mipmap.icon_unlike else R.mipmap.icon_like)
        tv_like.text = dynamicContent.praiseNum.toString()

        EventBus.getDefault().post(DynamicEvent(DynamicEvent.Event.DYNAMIC_UPDATE, dynamicContent))
    }

    override fun commentSuccess() {
        dynamicContent.replyNum += 1
        tv_evaluate.text = dynamicContent.replyNum.toString()
        // After a reply, that thread's loaded replies are cleared and its page reset to 1 so the
        // new reply appears when page 1 is fetched again; a top-level comment reloads the whole
        // list instead.
        if (parentId != 0) {
            for (i in 0 until mAdapter.data.size) {
                val comment = mAdapter.data[i]
                if (comment.id == parentId) {
                    mAdapter.data[i].childs.clear()
                    mAdapter.data[i].pageNo = 1
                    mPresenter.getCommentChild(mAdapter.data[i].uid,mAdapter.data[i].id,mAdapter.data[i].pageNo)
                    break
                }
            }
        }else{
            onRefresh()
        }

        // The keyboard is hidden after a short delay; that closes the input and resets the reply
        // target through onClosed.
        HandlerUtils.getHandler().postDelayed({
            KeyboardUtils.hideSoftInput(et_comment)
        }, 150)
        EventBus.getDefault().post(DynamicEvent(DynamicEvent.Event.DYNAMIC_UPDATE, dynamicContent))
    }

    override fun comment(data: List<CommentData>) {
        isRefreshing(false)
        mLoading = false
        // Page 1 replaces the adapter data (first load or refresh); later pages are appended.
        if (pageNo == 1) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }
        // The page size is taken to be 20: a page of 20 moves pageNo from 1 to 2, and a later page
        // of 7 sets mHasMore to false and ends load-more.
        if (data.size < 20) {
            //数据全部加载完毕
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            pageNo++
            //成功获取更多数据
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * Appends a page of replies to the matching top-level comment and moves its pageNo on, so the
     * next "more" tap asks for the next page.
     */
    override fun commentChild(commentId: Int, data: List<CommentData>) {
        for (i in 0 until mAdapter.data.size) {
            val comment = mAdapter.data[i]
            if (comment.id == commentId) {
                comment.pageNo += 1
                mAdapter.data[i].childs.addAll(  data)
                mAdapter.notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Binds top-level comments, each with its own nested list of loaded replies and a "more" link
     * for replies not yet fetched.
     */
    var mAdapter: BaseQuickAdapter<CommentData, BaseViewHolder> = object : BaseQuickAdapter<CommentData, BaseViewHolder>(R.layout.item_comment) {

        override fun convert(helper: BaseViewHolder, item: CommentData) {

            helper.setText(R.id.tv_name, item.nick)
                    .setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_time, DateUtil.getTimeDiffDesc(Date(item.createTime)))

            GlideUtils.loadRound(context, item.avatar, helper.getView<ImageView>(R.id.iv_avatar))

            val rcv = helper.getView<RecyclerView>(R.id.rcv)
            val moreView = helper.getView<TextView>(R.id.tv_more)

            // The link shows while fewer replies are loaded than replyNum: 5 replies with 2 loaded
            // shows it, 2 of 2 hides it.
            if(item.replyNum >0 && item.replyNum>item.childs.size){
                moreView.visibility = View.VISIBLE
            }else{
                moreView.visibility = View.GONE
            }

            moreView.setOnClickListener {
                // Requests the comment's current reply page; the result arrives in commentChild.
                mPresenter.getCommentChild(item.uid,item.id,item.pageNo)
            }

            rcv.layoutManager = LinearLayoutManager(rcv.context)
            // A new ChildAdapter and listeners are made on each bind, each holding the reply list
            // of the item being bound.
            rcv.adapter = ChildAdapter()
            (rcv.adapter as ChildAdapter).setNewData(item.childs)
            (rcv.adapter as ChildAdapter).setOnItemClickListener { baseQuickAdapter, view, i ->
                val child = baseQuickAdapter.data[i] as CommentData
                et_comment.setText("")
                et_comment.hint = "回复 ${child.nick}："

                showInputView()
                // A reply to a reply files under the same top-level comment, as in the top-level
                // click handler.
                parentId = if(child.parentId != 0) child.parentId else child.id
                toId = child.id
            }

            (rcv.adapter as ChildAdapter).setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.data[position] as CommentData
                val intent = Intent(this@DynamicDetailActivity, UserInfoActivity::class.java)
                intent.putExtra("uid", item.uid)
                this@DynamicDetailActivity.startActivityForResult(intent, -1, null)
            }

            (rcv.adapter as ChildAdapter).setOnItemLongClickListener { baseQuickAdapter, view, i ->
                val item = baseQuickAdapter.data[i] as CommentData
                if (item.uid == getUserID()) {
                    DeleteDialog(context, object : DeleteDialog.OnCallListener {
                        override fun onDelete() {
                            mPresenter.deleteComment(dynamicContent.uid, item.id)
                        }
                    }).show()
                }
                // The long press is consumed only for the user's own reply.
                item.uid == getUserID()
            }

            // Registers the avatar so that taps reach mAdapter's setOnItemChildClickListener.
            helper.addOnClickListener(R.id.iv_avatar)
        }
    }

    /**
     * Shows replies with the same item_comment layout but hides its nested list and "more" link,
     * so replies go only one level deep.
     */
    class ChildAdapter :BaseQuickAdapter<CommentData, BaseViewHolder>(R.layout.item_comment){
        override fun convert(helper: BaseViewHolder, item: CommentData) {
            helper.setText(R.id.tv_name, item.nick)
                .setText(R.id.tv_time,DateUtil.getTimeDiffDesc(Date(item.createTime)))

            GlideUtils.loadRound(mContext, item.avatar, helper.getView<ImageView>(R.id.iv_avatar))

            // A reply to another reply gets a "回复 name：" prefix ahead of its content.
            if(item.toNick.isNullOrBlank()){
                helper.setText(R.id.tv_content,item.content)
            }else{
                val sContent = SpannableStringBuilder()
                sContent.append("回复 ${item.toNick}：${item.content}")
                // The span starts after the 3-character prefix "回复 " and covers the name and the
                // full-width colon; for toNick "Amy" it colours indices 3 to 7.
                sContent.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.color_99))
                        ,3,4+item.toNick.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.tv_content,sContent)
            }

            val rcv = helper.getView<RecyclerView>(R.id.rcv)
            val moreView = helper.getView<TextView>(R.id.tv_more)

            // The layout's nested list and "more" link are for top-level comments, so they are
            // hidden here.
            rcv.visibility = View.GONE
            moreView.visibility = View.GONE

            helper.addOnClickListener(R.id.iv_avatar)
        }


    }


}
