/*
 * Shows one topic with its creator line and a paged list of posts tagged with that topic, and lets
 * the user publish a video or picture post into it. On refresh, the presenter is asked for the
 * topic detail and for page 1 of the posts. Its answers come back through success, fail,
 * deleteSuccess and praiseSuccess, which update mAdapter in place. Taps on list rows start other
 * activities, start presenter calls, or open full-screen image and video browsers by filling
 * shared fragment singletons. EventBus events keep other screens and this list in step: local
 * deletes and likes are posted, and events from other screens update the rows here.
 */
package com.dradebex.ui.activity.dynamic.topic.detail

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradebex.beans.DynamicContent
import com.dradebex.beans.TopicData
import com.dradebex.beans.message.VideoMessage
import com.dradebex.db.entity.MessageEntity
import com.dradebex.dialog.DeleteDialog
import com.dradebex.dialog.PublishDialog
import com.dradebex.dialog.ReportDialog
import com.dradebex.events.DynamicEvent
import com.dradebex.ex.toast
import com.dradebex.ex.userID
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.ChatImageBrowseActivity
import com.dradebex.ui.activity.ImageBrowseActivity
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.ui.activity.dynamic.PublishPicActivity
import com.dradebex.ui.activity.dynamic.PublishVideoActivity
import com.dradebex.ui.activity.dynamic.detail.DynamicDetailActivity
import com.dradebex.ui.activity.dynamic.report.ReportActivity
import com.dradebex.ui.fragment.ChatImageBrowseFragment
import com.dradebex.ui.fragment.ImageBrowseFragment
import com.dradebex.utils.DateUtil
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.SPUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.whocttech.yujian.R
import com.yanzhenjie.album.AlbumFile
import com.telrovia.demo.ex.ImageFileListener
import com.telrovia.demo.ex.setDrawableLeft
import com.telrovia.demo.ex.setDrawableRight
import com.telrovia.demo.ex.video
import de.greenrobot.event.EventBus
import org.json.JSONArray
import java.io.Serializable
import java.util.Date

/**
 * The contract View callbacks below receive results from TopicDetailPresenter, and initView,
 * initData and onRefresh are hooks of MVPBaseActivity.
 */
class TopicDetailActivity : MVPBaseActivity<TopicDetailContract.View, TopicDetailPresenter>(), TopicDetailContract.View {
    override fun getLayoutRes(): Int {
        return R.layout.activity_topic_detail
    }

    //tid
    val tid by lazy { intent.getIntExtra("tid", 0) }

    /**
     * Marks a post whose text has not been measured yet; DynamicContent.textState starts from this
     * value and the adapter sets it to one of the other states after the first layout.
     */
    internal var STATE_UNKNOW = 0
    /**
     * Created on the first tap of the publish button and then reused, so later taps show the same
     * dialog instance.
     */
    lateinit var dialog: PublishDialog
    /**
     * Next page to request; it is reset to 1 on refresh and advanced only after a full page
     * arrives in success.
     */
    var pageNo = 1
    /**
     * Cleared once a short page arrives, so the load-more listener stops asking the presenter for
     * more.
     */
    var mHasMore = true

    /**
     * Registers for EventBus first, so onEventMainThread receives events for the whole life of the
     * activity until onDestroy unregisters it.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.iv_back2).setOnClickListener { finish() }

        // Fades the title bar in as the page scrolls; for example, a 120 px bar at scrollY 60 gets
        // alpha 0.5, and scrolling past its height gives a value above 1.
        findViewById<NestedScrollView>(R.id.scroll_root).setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            findViewById<RelativeLayout>(R.id.layout_title).alpha = scrollY.toFloat() / findViewById<RelativeLayout>(R.id.layout_title).height

        }


        // The adapter is a property initialised where it is declared, so it already exists when it
        // is attached here.
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)

        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter
        //设置动画
        val animator = mRecyclerView.itemAnimator as SimpleItemAnimator
        // Turning off change animations stops rows from flashing when notifyItemChanged runs after
        // a like or an update event.
        animator.supportsChangeAnimations = false

        // Each load-more request fetches the page in pageNo; once mHasMore is false, the footer is
        // ended instead of calling the presenter.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore) {
                mPresenter.getData(tid, pageNo)
            } else {
                mAdapter.loadMoreEnd(true)
            }
        }, mRecyclerView)

        mAdapter.setEmptyView(R.layout.empty_profit)

        // A row tap opens the post detail and passes the whole DynamicContent as Serializable; a
        // negative request code returns no result, so this behaves like startActivity.
        mAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item = baseQuickAdapter.data[i] as DynamicContent

            val intent = Intent(this, DynamicDetailActivity::class.java)
            intent.putExtra("dynamicContent", item as Serializable)
            startActivityForResult(intent, -1, null)
        }

        val to_publish = findViewById<TextView>(R.id.to_publish)
        to_publish.setOnClickListener {
            // The isInitialized check prevents building a second dialog, but the listener is set
            // again on every tap and replaces the previous one.
            if (!this::dialog.isInitialized) {
                dialog = PublishDialog(context)
            }
            dialog.setOnCallListener(object : PublishDialog.OnCallListener {
                override fun onPublish(type: Int) {


                    // Type 0 is the video route and type 1 the picture route; any other value does
                    // nothing.
                    when (type) {
                        0 -> {
                            // An empty saved video path opens the video picker; otherwise the
                            // saved path and thumbnail from preferences are passed on, so an
                            // earlier unfinished video post is resumed.
                            if (SPUtils.getPreferences(context).getString("video_dynamic_imagePath", "").isNullOrEmpty()) {
                                video(object : ImageFileListener {
                                    override fun onSuccess(fs: ArrayList<AlbumFile>) {
                                        val intent = Intent(this@TopicDetailActivity, PublishVideoActivity::class.java)
                                        intent.putExtra("imagePath", fs[0]?.path)
                                        intent.putExtra("thumbnailPath", fs[0]?.thumbPath)
                                        intent.putExtra("tid", tid)
                                        intent.putExtra("tid_content", findViewById<TextView>(R.id.tv_content).text.toString())
                                        startActivity(intent)

                                    }

                                    override fun onCancel(string: String) {
                                    }
                                }, true)

                            } else {
                                val intent = Intent(this@TopicDetailActivity, PublishVideoActivity::class.java)
                                intent.putExtra("imagePath", SPUtils.getPreferences(context).getString("video_dynamic_imagePath", ""))
                                intent.putExtra("thumbnailPath", SPUtils.getPreferences(context).getString("video_dynamic_thumbnailPath", ""))
                                intent.putExtra("tid", tid)
                                intent.putExtra("tid_content", findViewById<TextView>(R.id.tv_content).text.toString())
                                startActivity(intent)
                            }
                        }
                        1 -> {
                            // Only when both the saved text and the saved file list are empty does
                            // it open a fresh picture editor; otherwise the saved pic_files string
                            // is passed so the editor can restore it.
                            if (SPUtils.getPreferences(context).getString("pic_text", "").isNullOrEmpty()
                                    && SPUtils.getPreferences(context).getString("pic_files", "").isNullOrEmpty()) {
                                val intent = Intent(this@TopicDetailActivity, PublishPicActivity::class.java)
                                intent.putExtra("tid", tid)
                                intent.putExtra("tid_content", findViewById<TextView>(R.id.tv_content).text.toString())
                                startActivityForResult(intent, -1, null)


                            } else {
                                val intent = Intent(this@TopicDetailActivity, PublishPicActivity::class.java)
                                intent.putExtra("pic_files", SPUtils.getPreferences(context).getString("pic_files", ""))
                                intent.putExtra("tid", tid)
                                intent.putExtra("tid_content", findViewById<TextView>(R.id.tv_content).text.toString())
                                startActivity(intent)
                            }
                        }
                    }

                }
            })
            dialog.show()
        }

        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->


            val item = baseQuickAdapter.data[i] as DynamicContent

            // Child clicks arrive here only for the view ids that convert registered through
            // addOnClickListener.
            when (view.id) {
                R.id.iv_more -> {
                    //删除或举报
                    if (item.uid == userID) {
                        // Own posts offer deletion through the presenter, and the row is removed
                        // later in deleteSuccess; other users' posts open the report screen with
                        // their uid and the post id.
                        DeleteDialog(context, object : DeleteDialog.OnCallListener {
                            override fun onDelete() {
                                mPresenter.delete(item.id)

                            }

                        }).show()
                    } else {
                        ReportDialog(context, object : ReportDialog.OnCallListener {
                            override fun onReport() {
                                val intent = Intent(this@TopicDetailActivity, ReportActivity::class.java)
                                intent.putExtra("uid", item.uid)
                                intent.putExtra("toDailyId", item.id)
                                startActivityForResult(intent, -1, null)
                            }

                        }).show()
                    }


                }
                // Tapping the avatar or the chat button both open the author's profile.
                R.id.tv_to_chat,
                R.id.iv_avatar -> {
                    val intent = Intent(this, UserInfoActivity::class.java)
                    intent.putExtra("uid", item.uid)
                    startActivityForResult(intent, -1, null)
                }
                R.id.tv_like -> {
                    // Passes the current myPraise so the presenter can choose between liking and
                    // unliking; the count changes only in praiseSuccess.
                    mPresenter.praise(item.uid.toString(), item.id, item.myPraise)
                }
                R.id.img1,
                R.id.img2,
                R.id.img3,
                R.id.img4,
                R.id.img5 -> {
                    val list = arrayListOf<String>()
                    when (item.type) {
                        1 -> {//图文动态

                            // photos holds a JSON array of image URLs for picture posts; the list
                            // rebuilt here has the same order that convert used to fill the image
                            // slots.
                            val jsonArray = JSONArray(item.photos)

                            for (i in 0..(jsonArray.length() - 1)) {
                                list.add(jsonArray.get(i).toString())
                            }

                            // Maps the tapped slot to a list position: img1 and img4 give 0, img2
                            // and img5 give 1, and img3 gives 2. This matches the one-image,
                            // two-image and three-image layouts in convert.
                            var index = 0
                            if (view.id == R.id.img1 || view.id == R.id.img4) {
                                index = 0
                            }
                            if (view.id == R.id.img2 || view.id == R.id.img5) {
                                index = 1
                            }
                            if (view.id == R.id.img3) {
                                index = 2
                            }

                            // The browser fragment is a shared singleton, so its list, position
                            // and view map must all be set before ImageBrowseActivity starts and
                            // reads them.
                            ImageBrowseFragment.getInstance().list = list
                            ImageBrowseFragment.getInstance().currentPosition = index
                            ImageBrowseFragment.getInstance().imageViewHashMap = imageViewHashMap

                            // The callback returns the on-screen ImageView for each URL, looked up
                            // in the map that convert fills.
                            ImageBrowseFragment.getInstance().setCurrentOutImageView(object : ImageBrowseFragment.OnCurrentOutImageView {
                                override fun getOutImageView(position: Int): View? {
                                    return imageViewHashMap.get(list[position])
                                }

                            })

                            context?.startActivity(Intent(context, ImageBrowseActivity::class.java))
                        }

                        4 -> {//视频动态
                            // Ignores a second tap that comes too quickly, so only one video
                            // browser opens.
                            if (DoubleUtils.isFastDoubleClick()) {
                                return@setOnItemChildClickListener
                            }

                            // This local map, keyed by Long, hides the activity's URL-keyed map
                            // inside this branch and holds only the tapped view, under key 0.
                            val imageViewHashMap = HashMap<Long, ImageView>()
                            imageViewHashMap[0] = view as ImageView

                            val imgList: ArrayList<MessageEntity> = ArrayList()
                            // A video post becomes a one-item VideoMessage list: photos is used as
                            // the cover URL here rather than as a JSON array, and the id 0 matches
                            // the map key above.
                            val entity = VideoMessage()
                            entity.imageUrl = item.photos
                            entity.videoUrl = item.video
                            entity.id = 0
                            imgList.add(entity)

                            // As with the image browser, the singleton must be filled before
                            // ChatImageBrowseActivity starts.
                            ChatImageBrowseFragment.getInstance().list = imgList
                            ChatImageBrowseFragment.getInstance().currentPosition = 0
                            ChatImageBrowseFragment.getInstance().imageViewHashMap = imageViewHashMap
                            ChatImageBrowseFragment.getInstance().setCurrentOutImageView(object : ChatImageBrowseFragment.OnCurrentOutImageView {
                                override fun getOutImageView(position: Int): ImageView? {
                                    return view as ImageView?
                                }

                            })


                            context?.startActivity(Intent(context, ChatImageBrowseActivity::class.java))
                        }
                    }
                }
            }

        }

    }

    /**
     * MAX_LINE_COUNT is the collapsed height of post text; the three STATE values share the
     * textState field with STATE_UNKNOW.
     */
    private val STATE_NOT_OVERFLOW = 1
    private val MAX_LINE_COUNT = 3
    private val STATE_COLLAPSED = 2
    private val STATE_EXPANDED = 3
    /**
     * Maps an image URL to the ImageView that last showed it; convert writes to it on every bind
     * and the image browser reads it, so a recycled row overwrites older entries.
     */
    private val imageViewHashMap = hashMapOf<String, ImageView>()
    /**
     * Binds one DynamicContent to the item_dynamic row; since holders are recycled, every branch
     * sets visibility both ways so nothing is left over from an earlier post.
     */
    var mAdapter = object : BaseQuickAdapter<DynamicContent, BaseViewHolder>(R.layout.item_dynamic) {

        override fun convert(holder: BaseViewHolder, item: DynamicContent) {
            // Anchor values 4 and 5 show an icon to the right of the name; other values pass 0 to
            // clear it.
            if (item.anchor == 4 || item.anchor == 5) {
                holder.getView<TextView>(R.id.tv_name).setDrawableRight(R.mipmap.icon_companion)
            } else {
                holder.getView<TextView>(R.id.tv_name).setDrawableRight(0)
            }
            GlideUtils.loadRound(context, item.avatar, holder.getView(R.id.iv_avatar))


            holder.setText(R.id.tv_name, item.nick)
                    .setText(R.id.tv_time, DateUtil.getTimeDiffDesc(Date(item.createTime)))
                    .setText(R.id.tv_evaluate, item.replyNum.toString())
                    .setText(R.id.tv_like, item.praiseNum.toString())


            val img_layout1 = holder.getView<ConstraintLayout>(R.id.img_layout1)
            val img_layout2 = holder.getView<ConstraintLayout>(R.id.img_layout2)



            // A blank or null location hides the label, and a topic id of 0 hides the topic label.
            if (item.location.isNullOrBlank()) {
                holder.getView<TextView>(R.id.tv_location).visibility = View.GONE
            } else {
                holder.getView<TextView>(R.id.tv_location).visibility = View.VISIBLE
                holder.setText(R.id.tv_location, item.location)
            }

            if (item.tid == 0) {
                holder.getView<TextView>(R.id.tv_topic).visibility = View.GONE
            } else {
                holder.getView<TextView>(R.id.tv_topic).visibility = View.VISIBLE
                holder.setText(R.id.tv_topic, item.topicContent)
            }

            //视频
            holder.setVisible(R.id.iv_video_play, false)

            // myPraise 0 shows the unliked icon, and any other value shows the liked icon.
            holder.getView<TextView>(R.id.tv_like).setDrawableLeft(if (item.myPraise == 0) R.mipmap.icon_unlike else R.mipmap.icon_like)

            // Type 0 is text only, type 1 is pictures, type 4 is video; other types leave the
            // image areas as the recycled view had them.
            when (item.type) {
                0 -> {
                    img_layout1.visibility = View.GONE
                    img_layout2.visibility = View.GONE
                }
                1 -> {
                    val imageList = arrayListOf<String>()
                    val jsonArray = JSONArray(item.photos)


                    for (i in 0..(jsonArray.length() - 1)) {
                        imageList.add(jsonArray.get(i).toString())
                    }
                    // More than three images adds a count label, for example five URLs give "5张",
                    // because only three thumbnails are shown.
                    if(imageList.size > 3){
                        holder.setVisible(R.id.tv_pic_size,true)
                        holder.setText(R.id.tv_pic_size, imageList.size.toString() + "张")
                    }else{
                        holder.setVisible(R.id.tv_pic_size,false)
                    }

                    // One image uses img1 in the first layout, two images use img4 and img5 in the
                    // second layout, and three or more fill img1 to img3 and ignore the rest.
                    when (imageList.size) {
                        //一图
                        1 -> {
                            img_layout1.visibility = View.VISIBLE
                            img_layout2.visibility = View.GONE

                            holder.setVisible(R.id.img2, false)
                            holder.setVisible(R.id.img3, false)


                            GlideUtils.loadAvatar(context, imageList[0], holder.getView<ImageView>(R.id.img1))

                            // Registers the slot under its URL so the image browser can animate
                            // from this exact view.
                            imageViewHashMap[imageList[0]] = holder.getView(R.id.img1)


                        }
                        //两图
                        2 -> {
                            img_layout1.visibility = View.GONE
                            img_layout2.visibility = View.VISIBLE

                            holder.setVisible(R.id.img5, true)
                            GlideUtils.loadAvatar(context, imageList[0], holder.getView<ImageView>(R.id.img4))
                            GlideUtils.loadAvatar(context, imageList[1], holder.getView<ImageView>(R.id.img5))

                            imageViewHashMap[imageList[0]] = holder.getView(R.id.img4)
                            imageViewHashMap[imageList[1]] = holder.getView(R.id.img5)
                        }
                        //三图以及三图以上
                        else -> {
                            img_layout1.visibility = View.VISIBLE
                            img_layout2.visibility = View.GONE

                            holder.setVisible(R.id.img2, true)
                            holder.setVisible(R.id.img3, true)
                            GlideUtils.loadAvatar(context, imageList[0], holder.getView<ImageView>(R.id.img1))
                            GlideUtils.loadAvatar(context, imageList[1], holder.getView<ImageView>(R.id.img2))
                            GlideUtils.loadAvatar(context, imageList[2], holder.getView<ImageView>(R.id.img3))

                            imageViewHashMap[imageList[0]] = holder.getView(R.id.img1)
                            imageViewHashMap[imageList[1]] = holder.getView(R.id.img2)
                            imageViewHashMap[imageList[2]] = holder.getView(R.id.img3)

                        }
                    }


                }

                //视频动态
                4 -> {
                    // Video posts reuse img1 as the cover and hide img2, img3 and the count label.
                    img_layout1.visibility = View.VISIBLE
                    holder.setVisible(R.id.tv_pic_size,false)
                    img_layout2.visibility = View.GONE


                    holder.setVisible(R.id.img2, false)
                    holder.setVisible(R.id.img3, false)
                    //视频文件打开
                    holder.setVisible(R.id.iv_video_play, true)
                    // For video posts photos is a single cover URL, not a JSON array.
                    GlideUtils.loadAvatar(context, item.photos, holder.getView<ImageView>(R.id.img1))
                }
            }


            val content = item.content
            val tv_content = holder.getView<TextView>(R.id.tv_content)
            val tv_content_hide = holder.getView<TextView>(R.id.tv_content_hide)
            // Empty content hides both the text and the expand toggle.
            if (TextUtils.isEmpty(content)) {
                tv_content.visibility = View.GONE
                tv_content_hide.visibility = View.GONE
            } else {
                tv_content.visibility = View.VISIBLE
                tv_content.text = content
                // The first bind measures the text: the line limit is lifted, and on the next
                // pre-draw the real line count sets the state, for example five lines become
                // STATE_COLLAPSED at three lines with "展开" shown.
                if (item.textState == STATE_UNKNOW) {
                    tv_content.maxLines = Integer.MAX_VALUE
                    tv_content.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // The listener removes itself first, so the measuring runs once per
                            // bind and not on every frame.
                            tv_content.getViewTreeObserver().removeOnPreDrawListener(this)
                            val lineCount = tv_content.lineCount
                            if (lineCount > MAX_LINE_COUNT) {
                                tv_content.maxLines = MAX_LINE_COUNT
                                tv_content_hide.visibility = View.VISIBLE
                                tv_content_hide.text = "展开"
                                item.textState = STATE_COLLAPSED
                            } else {
                                tv_content_hide.visibility = View.GONE
                                item.textState = STATE_NOT_OVERFLOW
                            }
                            // Returning true lets the current frame draw; the new maxLines then
                            // applies on the following layout pass.
                            return true
                        }
                    })
                    // Sets the text again after the listener is attached so a layout pass follows
                    // and the measuring runs.
                    tv_content.setText(content)
                } else {
                    // Already measured posts reapply their saved state without measuring again, so
                    // a scrolled-back row keeps its expanded or collapsed state.
                    if (item.textState == STATE_NOT_OVERFLOW) {
                        tv_content_hide.visibility = View.GONE
                    } else if (item.textState == STATE_COLLAPSED) {
                        tv_content.maxLines = MAX_LINE_COUNT
                        tv_content_hide.visibility = View.VISIBLE
                        tv_content_hide.text = "展开"
                    } else if (item.textState == STATE_EXPANDED) {
                        tv_content.maxLines = Integer.MAX_VALUE
                        tv_content_hide.visibility = View.VISIBLE
                        tv_content_hide.text = "收起"
                    }
                    tv_content.setText(content)
                }
                // The toggle switches only between COLLAPSED and EXPANDED and saves the choice on
                // the item so it survives rebinding.
                tv_content_hide.setOnClickListener {
                    if (item.textState == STATE_COLLAPSED) {
                        tv_content.maxLines = Integer.MAX_VALUE
                        tv_content_hide.text = "收起"
                        item.textState = STATE_EXPANDED
                    } else if (item.textState == STATE_EXPANDED) {
                        tv_content.maxLines = MAX_LINE_COUNT
                        tv_content_hide.text = "展开"
                        item.textState = STATE_COLLAPSED
                    }
                }
            }
            // Only these child views are sent to the item child click listener in initView.
            holder.addOnClickListener(
                    R.id.img1,
                    R.id.img2,
                    R.id.img3,
                    R.id.img4,
                    R.id.img5,
                    R.id.iv_more,
                    R.id.tv_like,
                    R.id.iv_avatar,
                    R.id.tv_to_chat)
        }
    }

    override fun isShowTitle(): Boolean {
        return false
    }

    /**
     * The first load is the same as a pull-to-refresh.
     */
    override fun initData() {

        onRefresh()
    }

    /**
     * Resets paging before asking for page 1, then requests the topic header separately;
     * success(TopicData) fills the header.
     */
    override fun onRefresh() {
        super.onRefresh()
        pageNo = 1
        mHasMore = true
        mPresenter.getData(tid, pageNo)
        mPresenter.getDetail(tid)
    }

    override fun isRefresh(): Boolean {
        return true
    }



    /**
     * EventBus calls this on the main thread for every DynamicEvent posted anywhere.
     */
    fun onEventMainThread(event: DynamicEvent) {
        // Events are skipped while a TopicDetailActivity is in front, so the deletes and likes
        // this screen posts itself are not applied twice; they are handled only while another
        // screen, such as the post detail, is on top.
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity is TopicDetailActivity) {
            return
        }

        when (event.event) {
            // A new post restarts the list at the top with a full refresh.
            DynamicEvent.Event.DYNAMIC_PUBLISH -> {
                findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
                onRefresh()
            }
            DynamicEvent.Event.DYNAMIC_DELETE -> {
                // Removes the first row whose id matches the event post; if none matches, nothing
                // happens.
                for (index in 0..(mAdapter.data.size - 1)) {
                    if (mAdapter.data[index].id == event.dynamicContent.id) {
                        mAdapter.remove(index)
                        return

                    }
                }
            }
            // Replaces the matching row with the event's copy and redraws only that position.
            DynamicEvent.Event.DYNAMIC_UPDATE -> {
                for (index in 0..(mAdapter.data.size - 1)) {
                    if (mAdapter.data[index].id == event.dynamicContent.id) {
                        mAdapter.data.set(index, event.dynamicContent)
                        mAdapter.notifyItemChanged(index)

                        return
                    }
                }
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register call in initView, so the bus no longer sends
        // events to this finished activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Stops the refresh spinner and marks a load-more in progress as failed so the footer offers a
     * retry, then shows the message.
     */
    override fun fail(msg: String) {
        isRefreshing(false)
        if (mAdapter.isLoading) {
            mAdapter.loadMoreFail()
        }
        toast(msg)
    }

    /**
     * Page 1 replaces the list and later pages are appended; pageNo stays equal to 1 after a
     * refresh until a full page arrives.
     */
    override fun success(data: List<DynamicContent>) {
        isRefreshing(false)
        if (pageNo == 1) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }

        // A page of fewer than 20 items ends paging; for example, if page 1 returns 20 items
        // pageNo becomes 2, and if page 2 then returns 7 mHasMore becomes false.
        if (data.size < 20) {
            // the end
            mHasMore = false
            mAdapter.loadMoreEnd(true)

            // Also turns off load-more when the first page does not fill the screen, so no footer
            // shows under a short list.
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * Fills the header: the creator line is "nick · N人参与", and the topic text goes both to the
     * body and to the title bar.
     */
    override fun success(data: TopicData) {

        findViewById<TextView>(R.id.tv_creatorNick).text = data.creatorNick + " · " + data.participants + "人参与"
        // The publish handlers read tv_content back as tid_content, so they pass on the topic text
        // set here.
        findViewById<TextView>(R.id.tv_content).text = data.content

        findViewById<TextView>(R.id.tv_title).text = data.content
    }

    /**
     * The event is posted before the row is removed, while the index still points at the deleted
     * post.
     */
    override fun deleteSuccess(dailyId: String) {
        for (index in 0..(mAdapter.data.size - 1)) {
            if (mAdapter.data[index].id == dailyId) {
                EventBus.getDefault().post(DynamicEvent(DynamicEvent.Event.DYNAMIC_DELETE, mAdapter.data[index]))
                mAdapter.remove(index)
                return

            }
        }
    }

    /**
     * Applies the new like state locally without reloading and then tells other screens through an
     * update event.
     */
    override fun praiseSuccess(dailyId: String, praise: Int) {
        for (index in 0..(mAdapter.data.size - 1)) {
            if (mAdapter.data[index].id == dailyId) {
                mAdapter.data[index].myPraise = praise
                // Unlike (praise 0) takes one from the count and like adds one; for example, 5
                // becomes 6 after a like.
                mAdapter.data[index].praiseNum = if (praise == 0) mAdapter.data[index].praiseNum - 1 else mAdapter.data[index].praiseNum + 1
                mAdapter.notifyItemChanged(index)

                EventBus.getDefault().post(DynamicEvent(DynamicEvent.Event.DYNAMIC_UPDATE, mAdapter.data[index]))

                return
            }
        }
    }
}
