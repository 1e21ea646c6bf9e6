/*
 * Shows a paged feed of posts in a RecyclerView, with a horizontal row of hot topics above it when
 * type is 0, and passes loads, deletes and likes to the presenter. initView wires up the list,
 * load-more and header, initData runs the first refresh and routes taps on child views, and the
 * presenter answers through success, fail, deleteSuccess and praiseSuccess. pageNo and mHasMore
 * are shared by onRefresh, the load-more listener and success, and together they decide which page
 * is requested next. Each post's fold state is stored on its DynamicContent item, so a recycled
 * row restores it, and EventBus events refresh, update or remove rows.
 */
package com.dradebex.ui.fragment.dynamic

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradebex.beans.DynamicBean
import com.dradebex.beans.DynamicContent
import com.dradebex.beans.TopicData
import com.dradebex.beans.message.VideoMessage
import com.dradebex.db.entity.MessageEntity
import com.dradebex.dialog.DeleteDialog
import com.dradebex.dialog.ReportDialog
import com.dradebex.events.DynamicEvent
import com.dradebex.ex.toast
import com.dradebex.ex.userID
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.ui.activity.ChatImageBrowseActivity
import com.dradebex.ui.activity.ImageBrowseActivity
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.ui.activity.dynamic.detail.DynamicDetailActivity
import com.dradebex.ui.activity.dynamic.report.ReportActivity
import com.dradebex.ui.activity.dynamic.topic.TopicActivity
import com.dradebex.ui.activity.dynamic.topic.detail.TopicDetailActivity
import com.dradebex.ui.fragment.ChatImageBrowseFragment
import com.dradebex.ui.fragment.ImageBrowseFragment
import com.dradebex.utils.DateUtil
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.HandlerUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.whocttech.yujian.R
import com.telrovia.demo.ex.setDrawableLeft
import com.telrovia.demo.ex.setDrawableRight

import de.greenrobot.event.EventBus

import org.json.JSONArray

import java.io.Serializable
import java.util.Date

class DynamicListFragment : MVPBaseFragment<DynamicContract.View, DynamicPresenter>(), DynamicContract.View {

    /**
     * textState value for an item whose content has not been measured yet. convert compares
     * against it to decide whether to measure line count before drawing.
     */
    private var STATE_UNKNOW = 0
    /**
     * Horizontal topic list inside the header view. It is only assigned when type is 0, so it
     * stays null for every other feed.
     */
    var head_recycle: RecyclerView? = null
    private val MAX_LINE_COUNT = 3 //最大显示行数
    private val STATE_NOT_OVERFLOW = 1 //文本行数没有超过最大显示行数
    private val STATE_COLLAPSED = 2 //文本处于收缩状态
    private val STATE_EXPANDED = 3 //文本处于展开状态

    /**
     * Feed kind read from the arguments, defaulting to 1 when absent. The value 0 adds the topic
     * header, which shifts every post's adapter position by one.
     */
    val type: Int by lazy {
        arguments?.getInt("type", 1) ?: throw TypeCastException("null cannot be cast to non-null type kotlin.Int")
    }
    /**
     * A nonzero uid switches every fetch from getData(type, page) to getUserData(uid, page), in
     * both onRefresh and the load-more listener.
     */
    val uid: Int by lazy {
        arguments?.getInt("uid", 0) ?: throw TypeCastException("null cannot be cast to non-null type kotlin.Int")
    }
    /**
     * Next page to request. onRefresh resets it to 1, and success only increments it after a full
     * page of 20 arrives.
     */
    var pageNo = 1
    var mHasMore = true

    /**
     * Maps each image URL to the ImageView it was last bound into. The image browser uses it to
     * find the on-screen view for a position. When one URL appears in several rows, the view bound
     * last replaces the earlier ones.
     */
    private val imageViewHashMap = HashMap<String, ImageView>()

    /**
     * Binds one post row. Because rows are recycled, every visibility, icon and text that one post
     * type changes is set again for all types, so no state carries over from the previous item.
     */
    private var mAdapter: BaseQuickAdapter<DynamicContent, BaseViewHolder> = object : BaseQuickAdapter<DynamicContent, BaseViewHolder>(R.layout.item_dynamic) {
        override fun convert(holder: BaseViewHolder, item: DynamicContent) {
            // Posters whose anchor is 4 or 5 get a badge on the right of their name. Passing 0
            // otherwise removes a badge left behind by a recycled row.
            if (item.anchor == 4 || item.anchor == 5)
                holder.getView<TextView>(R.id.tv_name).setDrawableRight(R.mipmap.icon_companion)
            else
                holder.getView<TextView>(R.id.tv_name).setDrawableRight(0)

            GlideUtils.loadRound(context, item.avatar, holder.getView(R.id.iv_avatar))
            // createTime is read as epoch milliseconds and turned into a relative time
            // description. Reply and like counts are shown as plain numbers.
            holder.setText(R.id.tv_name, item.nick).setText(R.id.tv_time, DateUtil.getTimeDiffDesc(Date(item.createTime)))
                .setText(R.id.tv_evaluate, item.replyNum.toString()).setText(R.id.tv_like, item.praiseNum.toString())
            val img_layout1 = holder.getView<ConstraintLayout>(R.id.img_layout1)
            val img_layout2 = holder.getView<ConstraintLayout>(R.id.img_layout2)
           if (item.location.isNullOrBlank()) {

                holder.getView<TextView>(R.id.tv_location).visibility = View.GONE
            } else {
                holder.getView<TextView>(R.id.tv_location).visibility = View.VISIBLE
                holder.setText(R.id.tv_location, item.location)
            }
            // A tid of 0 means the post has no topic, so the topic label is hidden. The label is
            // clickable and opens that topic's detail.
            if(item.tid==0){
                holder. getView<TextView>(R.id.tv_topic).visibility = View.GONE
            }else{
                holder. getView<TextView>(R.id.tv_topic).visibility = View.VISIBLE
                holder. setText(R.id.tv_topic, item.topicContent)
            }
            // The play overlay is cleared on every bind, and only the video branch below turns it
            // back on.
            holder.setVisible(R.id.iv_video_play, false)
            // myPraise 0 shows the empty like icon. Any other value shows the filled icon.
            holder.getView<TextView>(R.id.tv_like).setDrawableLeft(if (item.myPraise == 0) R.mipmap.icon_unlike else R.mipmap.icon_like)
            // type 0 is text only, 1 is images and 4 is video. For images, photos holds a JSON
            // array of URLs. For video, photos holds a single cover URL.
            when (item.type) {
                //文字
                0 -> {
                    img_layout1.visibility = View.GONE
                    img_layout2.visibility = View.GONE
                }
                //图片
                1 -> {
                    val imgs: ArrayList<String> = arrayListOf()
                    val urls = JSONArray(item.photos)
                    for (i in 0 until urls.length()) {
                        imgs.add(urls[i].toString())
                    }
                    // Only the first three images are shown. For example, five URLs show three
                    // thumbnails plus a "5张" count label.
                    if (imgs.size > 3) {
                        holder.setVisible(R.id.tv_pic_size, true)
                        holder.setText(R.id.tv_pic_size, "${imgs.size}张")
                    } else {
                        holder.setVisible(R.id.tv_pic_size, false)
                    }
                    // One image uses img1 in the first layout. Exactly two images use the second
                    // layout's img4 and img5. Three or more use img1 to img3. The tap handler in
                    // initData relies on this mapping to work out which index was tapped.
                    when (imgs.size) {
                        1 -> {
                            img_layout1.visibility = View.VISIBLE
                            img_layout2.visibility = View.GONE
                            holder.setVisible(R.id.img2, false).setVisible(R.id.img3, false)
                            GlideUtils.loadAvatar(context, imgs[0], holder.getView(R.id.img1))
                            imageViewHashMap[imgs[0]] = holder.getView(R.id.img1)
                        }
                        2 -> {
                            img_layout1.visibility = View.GONE
                            img_layout2.visibility = View.VISIBLE
                            holder.setVisible(R.id.img5, true)
                            GlideUtils.loadAvatar(context, imgs[0], holder.getView(R.id.img4))
                            GlideUtils.loadAvatar(context, imgs[1], holder.getView(R.id.img5))
                            imageViewHashMap[imgs[0]] = holder.getView(R.id.img4)
                            imageViewHashMap[imgs[1]] = holder.getView(R.id.img5)
                        }
                        else -> {
                            img_layout1.visibility = View.VISIBLE
                            img_layout2.visibility = View.GONE
                            holder.setVisible(R.id.img2, true).setVisible(R.id.img3, true)
                            GlideUtils.loadAvatar(context, imgs[0], holder.getView(R.id.img1))
                            GlideUtils.loadAvatar(context, imgs[1], holder.getView(R.id.img2))
                            GlideUtils.loadAvatar(context, imgs[2], holder.getView(R.id.img3))
                            imageViewHashMap[imgs[0]] = holder.getView(R.id.img1)
                            imageViewHashMap[imgs[1]] = holder.getView(R.id.img2)
                            imageViewHashMap[imgs[2]] = holder.getView(R.id.img3)
                        }
                    }
                }
                //视频
                4 -> {
                    // Video reuses img1 for the cover and hides the other slots and the count
                    // label. It does not register the URL in imageViewHashMap, because the video
                    // tap path builds its own map.
                    img_layout1.visibility = View.VISIBLE
                    holder.setVisible(R.id.tv_pic_size, false)
                    img_layout2.visibility = View.GONE
                    holder.setVisible(R.id.img2, false).setVisible(R.id.img3, false)
                    holder.setVisible(R.id.iv_video_play, true)
                    GlideUtils.loadAvatar(context, item.photos, holder.getView(R.id.img1))
                }
            }


            val content = item.content
            val tvContent = holder.getView<TextView>(R.id.tv_content)
            val tvContentHide = holder.getView<TextView>(R.id.tv_content_hide)
            if (TextUtils.isEmpty(content)) {
                tvContent.visibility = View.GONE
                tvContentHide.visibility = View.GONE
            } else {
                tvContent.visibility = View.VISIBLE
                tvContent.text = content
                // On first display the full text is laid out with unlimited lines. Line count is
                // only known after layout, so a pre-draw listener measures it once and records the
                // result on the item.
                if (item.textState == STATE_UNKNOW) {
                    tvContent.maxLines = Integer.MAX_VALUE
                    tvContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            tvContent.viewTreeObserver.removeOnPreDrawListener(this)
                            // For example, content that lays out in 5 lines is cut to 3 and shows
                            // the toggle as collapsed. Content of 2 or 3 lines is marked as not
                            // overflowing and has no toggle.
                            if (tvContent.lineCount > MAX_LINE_COUNT) {
                                tvContent.maxLines = MAX_LINE_COUNT
                                tvContentHide.visibility = View.VISIBLE
                                tvContentHide.text = "展开"
                                item.textState = STATE_COLLAPSED
                            } else {
                                tvContentHide.visibility = View.GONE
                                item.textState = STATE_NOT_OVERFLOW
                            }
                            // Returning true lets the frame draw with the maxLines just set,
                            // rather than skipping it.
                            return true
                        }
                    })
                    tvContent.text = content
                } else {
                    // Items that have already been measured restore their saved state directly.
                    // This keeps a recycled TextView from keeping the previous post's maxLines.
                    when {
                        item.textState == STATE_NOT_OVERFLOW -> {
                            tvContentHide.visibility = View.GONE
                        }
                        item.textState == STATE_COLLAPSED -> {
                            tvContent.maxLines = MAX_LINE_COUNT
                            tvContentHide.visibility = View.VISIBLE
                            tvContentHide.text = "展开"
                        }
                        item.textState == STATE_EXPANDED -> {
                            tvContent.maxLines = Integer.MAX_VALUE
                            tvContentHide.visibility = View.VISIBLE
                            tvContentHide.text = "收起"
                        }
                    }
                    tvContent.text = content
                }
                // The listener is set again on every bind so it captures this item and these
                // views. It only switches between collapsed and expanded, so rows marked as not
                // overflowing ignore taps.
                tvContentHide.setOnClickListener {
                    if (item.textState == STATE_COLLAPSED) {
                        tvContent.maxLines = Integer.MAX_VALUE
                        tvContentHide.text = "收起"
                        item.textState = STATE_EXPANDED
                    } else if (item.textState == STATE_EXPANDED) {
                        tvContent.maxLines = MAX_LINE_COUNT
                        tvContentHide.text = "展开"
                        item.textState = STATE_COLLAPSED
                    }
                }
            }

            // These child ids are routed to the item-child listener set in initData. Taps anywhere
            // else on the row go to the item click listener.
            holder.addOnClickListener(
                R.id.img1,
                R.id.img2,
                R.id.img3,
                R.id.img4,
                R.id.img5,
                R.id.iv_more,
                R.id.tv_like,
                R.id.iv_avatar,
                R.id.tv_to_chat,
                R.id.tv_topic
            )
        }
    }

    /**
     * Binds one hot-topic card. The colour scheme and background depend on the card's position,
     * and only positions 0 to 3 get one.
     */
    private var mTopicAdapter: BaseQuickAdapter<TopicData, BaseViewHolder> =
        object : BaseQuickAdapter<TopicData, BaseViewHolder>(R.layout.item_topic_hot) {
            override fun convert(holder: BaseViewHolder, item: TopicData) {
                // adapterPosition is used instead of the item, so the first four cards are always
                // styled in this order whatever topics the presenter returns.
                when (holder.adapterPosition) {
                    0 -> {
                        holder.setTextColor(R.id.tv_content, Color.parseColor("#672000"))
                            .setTextColor(R.id.tv_participants, Color.parseColor("#B47559"))
                        holder.getView<ConstraintLayout>(R.id.root).setBackgroundResource(R.mipmap.bg_topic1)
                    }
                    1 -> {
                        holder.setTextColor(R.id.tv_content, Color.parseColor("#1F2D4A"))
                            .setTextColor(R.id.tv_participants, Color.parseColor("#5E6B87"))
                        holder.getView<ConstraintLayout>(R.id.root).setBackgroundResource(R.mipmap.bg_topic2)
                    }
                    2 -> {
                        holder.setTextColor(R.id.tv_content, Color.parseColor("#214A4C"))
                            .setTextColor(R.id.tv_participants, Color.parseColor("#4C7274"))
                        holder.getView<ConstraintLayout>(R.id.root).setBackgroundResource(R.mipmap.bg_topic3)
                    }
                    3 -> {
                        holder.setTextColor(R.id.tv_content, Color.parseColor("#2A1C4E"))
                            .setTextColor(R.id.tv_participants, Color.parseColor("#63597E"))
                        holder.getView<ConstraintLayout>(R.id.root).setBackgroundResource(R.mipmap.bg_topic4)
                    }
                }
                holder.setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_participants, "${item.participants}人正在讨论")
                // Avatars load only when at least three are present. With fewer, these views are
                // cleared.
                if (item.participantAvatars.size >= 3) {
                    GlideUtils.loadRound(context, item.participantAvatars[0], holder.getView(R.id.iv_avatar1))
                    GlideUtils.loadRound(context, item.participantAvatars[1], holder.getView(R.id.iv_avatar2))
                    GlideUtils.loadRound(context, item.participantAvatars[2], holder.getView(R.id.iv_avatar3))
                } else {
                    holder.getView<ImageView>(R.id.iv_avatar1).setImageDrawable(null)
                    holder.getView<ImageView>(R.id.iv_avatar2).setImageDrawable(null)
                    holder.getView<ImageView>(R.id.iv_avatar3).setImageDrawable(null)
                }
            }
        }

    /**
     * Supplies the layout containing the swipe-refresh wrapper and the mRecyclerView used
     * throughout.
     */
    override fun getLayoutRes(): Int {
        return R.layout.layout_swipe_refresh
    }

    /**
     * Registers for EventBus events, and onDestroy unregisters them. It attaches mAdapter to the
     * list, so replacing mAdapter later through setMAdapter does not change what the list shows.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        val mRecyclerView: RecyclerView = requireView().findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Load-more requests the current pageNo. Once success has cleared mHasMore, it just ends
        // loading and does not call the presenter.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore) {
                if (uid != 0) {
                    mPresenter.getUserData(uid, pageNo)
                } else {
                    mPresenter.getData(type, pageNo)
                }
            } else
                mAdapter.loadMoreEnd(true)
        }, requireView().findViewById(R.id.mRecyclerView))

        mAdapter.setEmptyView(R.layout.empty_profit)

        // Opens the post's detail screen with the item passed as Serializable. A requestCode of -1
        // starts the activity without expecting a result.
        mAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val item = baseQuickAdapter.data[position] as DynamicContent
            val intent = context?.let { Intent(it, DynamicDetailActivity::class.java) }
            intent?.putExtra("dynamicContent", item as Serializable)
            startActivityForResult(intent, -1, null)
        }

        // Only the type 0 feed gets the topic header and loads topics. This is why position
        // updates elsewhere add one when type is 0.
        if (type == 0) {
            val headView = LayoutInflater.from(context).inflate(R.layout.header_dynamic, null)
            head_recycle = headView.findViewById(R.id.head_recycle)
            headView.findViewById<TextView>(R.id.to_all_topic).setOnClickListener {
                val intent = context?.let { Intent(it, TopicActivity::class.java) }
                startActivityForResult(intent, -1, null)
            }
            mAdapter.addHeaderView(headView)
            head_recycle?.run {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = mTopicAdapter
            }

            // Opens the detail screen of the tapped topic by its id.
            mTopicAdapter.setOnItemClickListener { adapter, view, position ->
                val item = mTopicAdapter.data[position] as TopicData
                val intent = context?.let { Intent(it, TopicDetailActivity::class.java) }
                intent?.putExtra("tid", item.id)
                startActivityForResult(intent, -1, null)
            }

            mPresenter.getTopic()
        }
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread, so the adapter can be
     * changed directly here.
     */
    fun onEventMainThread(event: DynamicEvent) {
        when (event.event) {
            //发布动态
            DynamicEvent.Event.DYNAMIC_PUBLISH -> {
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
                onRefresh()
            }
            //删除动态
            DynamicEvent.Event.DYNAMIC_DELETE -> {
                // Removes the first row whose id matches the event's post, and stops there.
                for (i in 0 until mAdapter.data.size) {
                    if (mAdapter.data[i].id == event.dynamicContent.id) {
                        mAdapter.remove(i)
                        break
                    }
                }
            }
            //更新动态
            DynamicEvent.Event.DYNAMIC_UPDATE -> {
                // Swaps in the updated post and rebinds it. The +1 skips the header row that
                // exists only when type is 0, so data index 2 becomes adapter row 3.
                for (i in 0 until mAdapter.data.size) {
                    if (mAdapter.data[i].id == event.dynamicContent.id) {
                        mAdapter.data[i] = event.dynamicContent
                        mAdapter.notifyItemChanged(if (type == 0) i + 1 else i)
                        break
                    }
                }
            }
            //刷新
            DynamicEvent.Event.DYNAMIC_REFRESH -> {
                // Shows the refresh spinner first, since onRefresh runs without a user swipe here.
                // Scrolling to the top keeps page 1 in view when it replaces the list.
                isRefreshing(true)
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
                onRefresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Resets paging so that success treats the reply as page 1 and replaces the list instead of
     * appending to it. The topic row is reloaded alongside for the type 0 feed.
     */
    override fun onRefresh() {
        super.onRefresh()
        pageNo = 1
        mHasMore = true
        if (uid != 0)
            mPresenter.getUserData(uid, pageNo)
        else
            mPresenter.getData(type, pageNo)
        if (type == 0) mPresenter.getTopic()
    }

    override fun isRefresh(): Boolean {
        return true
    }

    /**
     * Loads the first page, then installs the handler for taps on the child views registered in
     * convert.
     */
    override fun initData() {
        onRefresh()
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            val item = baseQuickAdapter.data[i] as DynamicContent
            when (view.id) {
                R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5 -> {
                    val position: Int
                    val imgs: ArrayList<String> = arrayListOf()
                    val urls: ArrayList<String> = arrayListOf()

                    // Image posts rebuild the URL list from the JSON in photos, and tapped ids map
                    // to indices the same way convert laid them out. For example, tapping img5 on
                    // a two-image post opens at index 1.
                    when (item.type) {
                        1 -> {
                            val jsonArray = JSONArray(item.photos)
                            for (i in 0 until jsonArray.length()) {
                                imgs.add(jsonArray[i].toString())
                            }
                            position = when {
                                view.id == R.id.img1 || view.id == R.id.img4 -> 0
                                view.id == R.id.img2 || view.id == R.id.img5 -> 1
                                else -> 2
                            }
                            // The browser is configured through a shared instance before its
                            // activity starts. The list, position, view map and callback must all
                            // be set before startActivity so the new screen can read them.
                            ImageBrowseFragment.getInstance().setList(imgs)
                            ImageBrowseFragment.getInstance().setCurrentPosition(position)
                            ImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMap)
                            ImageBrowseFragment.getInstance().setCurrentOutImageView(object : ImageBrowseFragment.OnCurrentOutImageView{
                                override fun getOutImageView(position: Int): View? {
                                    return imageViewHashMap[imgs[position]]
                                }
                            })
                            if (context != null) {
                                context!!.startActivity(Intent(context, ImageBrowseActivity::class.java))
                            }
                        }
                        4 -> {
                            // Repeated fast taps are ignored so the video viewer is not opened
                            // twice.
                            if (DoubleUtils.isFastDoubleClick()) return@setOnItemChildClickListener

                            // The video is wrapped as a single VideoMessage with id 0, and key 0
                            // maps to the tapped cover view. The browser therefore always starts
                            // at position 0 and animates from that view.
                            var imageViewHashMapa = HashMap<Long, ImageView>()
                            imageViewHashMapa[0] = view as ImageView
                            var imgList: ArrayList<MessageEntity>? = ArrayList()
                            var list1 = VideoMessage()
                            list1.imageUrl = item.photos
                            list1.videoUrl=item.video
                            list1.id = 0
                            imgList!!.add(list1)
                            ChatImageBrowseFragment.getInstance().setList(imgList)
                            ChatImageBrowseFragment.getInstance().setCurrentPosition(0)
                            ChatImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMapa)
                            ChatImageBrowseFragment.getInstance().setCurrentOutImageView(object : ChatImageBrowseFragment.OnCurrentOutImageView {
                                override fun getOutImageView(position: Int): ImageView? {
                                    return view as ImageView
                                }
                            })

                            if (context != null) {
                                context!!.startActivity(Intent(context, ChatImageBrowseActivity::class.java))
                            }
                        }
                    }
                }
                R.id.iv_avatar, R.id.tv_to_chat -> {
                    val intent = context?.let { Intent(it, UserInfoActivity::class.java) }
                    intent?.putExtra("uid", item.uid)
                    startActivityForResult(intent, -1, null)
                }
                // For the viewer's own post this offers deletion, which goes to the presenter and
                // ends in deleteSuccess. For anyone else's post it offers a report screen given
                // the poster's uid and the post id.
                R.id.iv_more ->
                    if (item.uid == userID) {
                        DeleteDialog(context, object : DeleteDialog.OnCallListener {
                            override fun onDelete() {
                                mPresenter.delete(item.id)
                            }
                        }).show()
                    } else {
                        ReportDialog(context, object : ReportDialog.OnCallListener {
                            override fun onReport() {
                                val intent = context?.let { Intent(it, ReportActivity::class.java) }
                                intent?.putExtra("uid", item.uid)
                                intent?.putExtra("toDailyId", item.id)
                                startActivityForResult(intent, -1, null)
                            }
                        }).show()
                    }
                // The current myPraise is sent so the presenter can decide whether to like or
                // unlike. The row only changes after praiseSuccess.
                R.id.tv_like ->mPresenter.praise(item.uid.toString(), item.id, item.myPraise)
                R.id.tv_topic -> {
                    val intent = context?.let { Intent(it, TopicDetailActivity::class.java) }
                    intent?.putExtra("tid", item.tid)
                    startActivityForResult(intent, -1, null)
                }
            }
        }
    }

    /**
     * Stops the spinner in every case. The load-more footer is only marked failed when a page load
     * is in progress, so a failed refresh leaves the footer as it was.
     */
    override fun fail(msg: String) {
        isRefreshing(false)
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(msg)
    }

    /**
     * The spinner is hidden 500 ms later through the shared handler instead of right away.
     */
    override fun success(data: DynamicBean) {
        HandlerUtils.getHandler().postDelayed({ isRefreshing(false) }, 500)

        if (pageNo == 1)
            mAdapter.setNewData(data.content)
        else
            mAdapter.addData(data.content)
        // Pages hold 20 items, so a shorter page means the end of the feed. For example, 20 items
        // on page 1 move pageNo to 2, while 7 items clear mHasMore and show the end footer.
        if (data.content.size < 20) {
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * Replaces the whole topic row with the presenter's list.
     */
    override fun success(data: List<TopicData>) {

        mTopicAdapter.setNewData(data)
    }

    /**
     * Removes the first row whose id matches the deleted post.
     */
    override fun deleteSuccess(dailyId: String) {
        for (i in 0 until mAdapter.data.size) {
            if (mAdapter.data[i].id == dailyId) {
                mAdapter.remove(i)
                break
            }
        }
    }

    /**
     * Applies the presenter's confirmed like state. praise 0 counts as an unlike and any other
     * value as a like, so a count of 10 becomes 11 on like or 9 on unlike. The header offset
     * matches the one used for updates.
     */
    override fun praiseSuccess(dailyId: String, praise: Int) {
        for (i in 0 until mAdapter.data.size) {
            if (mAdapter.data[i].id == dailyId) {
                mAdapter.data[i].myPraise = praise
                if (praise == 0)
                    mAdapter.data[i].praiseNum--
                else
                    mAdapter.data[i].praiseNum++
                mAdapter.notifyItemChanged(if (type == 0) i + 1 else i)
                break
            }
        }
    }
    fun getMAdapter(): BaseQuickAdapter<DynamicContent, BaseViewHolder> {
        return mAdapter
    }

    /**
     * Only replaces the field. The RecyclerView keeps the adapter that initView attached to it.
     */
    fun setMAdapter(mAdapter: BaseQuickAdapter<DynamicContent, BaseViewHolder>) {
        this.mAdapter = mAdapter
    }



    fun getMTopicAdapter(): BaseQuickAdapter<TopicData, BaseViewHolder> {
        return mTopicAdapter
    }

    /**
     * Only replaces the field. The header list keeps the adapter that was attached to it in
     * initView.
     */
    fun setMTopicAdapter(mTopicAdapter: BaseQuickAdapter<TopicData, BaseViewHolder>) {
        this.mTopicAdapter = mTopicAdapter
    }
}
