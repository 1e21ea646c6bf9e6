/*
 * Shows a vertically paged feed of full-screen videos and handles liking, following, deleting and
 * gift sending for each one. initView installs a paging layout manager and the adapter and
 * registers with EventBus, and initData wires the row clicks and calls onRefresh. The presenter
 * answers through success, fail and the other *Success callbacks, which update the adapter data
 * and then patch the attached rows directly. Playback is driven by looking up the RecyclerView's
 * attached children at index 0 or 1, never by adapter position. Gifting runs as a chain: gift tap,
 * balance request, gift dialog, consume request, then an SVGA animation and an IM gift message.
 */
package com.dradebex.ui.fragment.video

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.OrientationHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.app.IMApplication
import com.dradebex.beans.ConsumeBean
import com.dradebex.beans.GiftData
import com.dradebex.beans.VideoData
import com.dradebex.beans.WalletBalance
import com.dradebex.dialog.DeleteDialog
import com.dradebex.dialog.GiftDialog
import com.dradebex.dialog.NotEnoughDialog
import com.dradebex.events.FollowEvent
import com.dradebex.events.VideoEvent
import com.dradebex.ex.getUserID
import com.dradebex.ex.toast
import com.dradebex.imservice.manager.IMMessageManager
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.HandlerUtils
import com.dradebex.utils.ThreadUtils
import com.dradebex.widget.FullWindowVideoView
import com.dradebex.widget.MyLayoutManager2
import com.dradebex.widget.OnViewPagerListener
import com.luck.picture.lib.tools.DoubleUtils2
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.telrovia.demo.ex.setDrawableTop
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.layout_swipe_refresh_svga.*
import java.net.MalformedURLException
import java.net.URL
import java.text.DecimalFormat

/**
 * Acts as the View of the video MVP contract; mPresenter makes the network calls and reports back
 * through the overridden callbacks below.
 */
class VideoListFragment : MVPBaseFragment<VideoContract.View, VideoPresenter>(), VideoContract.View {


    /**
     * Reads the "type" argument once, on first use, defaulting to 1; if the fragment has no
     * arguments at all it throws instead.
     */
    val type by lazy {
        arguments?.getInt("type", 1)
                ?: throw TypeCastException("null cannot be cast to non-null type kotlin.Int")
    }

    /**
     * Page number for the next getData call; onRefresh resets it to 1 and success advances it only
     * after a full page.
     */
    var pageNo = 1
    /**
     * Checked by the load-more listener to decide between requesting another page and ending
     * load-more.
     */
    var mHasMore = false
    /**
     * Built on the first getBalance response and reused afterwards; getBalance checks
     * isInitialized before touching it.
     */
    lateinit var giftDialog: GiftDialog

    // Recipient and balance of the latest gift request, read by the shared gift dialog listener
    private var giftUid = 0
    private var giftBalance = 0

    /**
     * Binds one VideoData per full-screen page of item_view_pager; clicks on its children are
     * handled in initData.
     */
    var mAdapter: BaseQuickAdapter<VideoData, BaseViewHolder> = object : BaseQuickAdapter<VideoData, BaseViewHolder>(R.layout.item_view_pager) {
        override fun convert(holder: BaseViewHolder, item: VideoData) {
            val videoView = holder.getView<FullWindowVideoView>(R.id.video_view)
            val proxy = IMApplication.getProxy()
            // Routes the video address through the application's proxy, the same proxy success
            // asks with isCached before preloading.
            val proxyUrl = proxy.getProxyUrl(item.video)
            videoView.setUri(Uri.parse(proxyUrl))
            GlideUtils.loadRound(context, item.avatar, holder.getView(R.id.iv_avatar))
            holder.setVisible(R.id.tv_location, !item.location.isNullOrBlank())
                    .setText(R.id.tv_location, "地点  |  ${item.location}")
                    .setText(R.id.tv_name, "@${item.nick}")
                    .setText(R.id.tv_content, item.content)
            // Counts above 10000 are shown in units of ten thousand with one decimal, e.g. 15000
            // gives "1.5w"; exactly 10000 still shows "10000".
            if (item.praiseNum > 10000) {
                holder.setText(R.id.tv_praiseNum, DecimalFormat("#.0").format(item.praiseNum.toFloat() / 10000) + "w")
            } else {
                holder.setText(R.id.tv_praiseNum, item.praiseNum.toString())
            }
            holder.getView<TextView>(R.id.tv_praiseNum).setDrawableTop(if (item.myPraise == 0) R.mipmap.icon_heart_shadow else R.mipmap.icon_heart_like)

            // These ids are the only ones the item child click listener in initData reacts to.
            holder.addOnClickListener(R.id.tv_praiseNum, R.id.img_gift, R.id.iv_avatar, R.id.img_follow)
            holder.addOnLongClickListener(R.id.root_view)

            // On the user's own video the gift button becomes a "more" button, which initData
            // turns into a delete prompt, and follow is hidden.
            if (item.uid == getUserID()) {
                holder.getView<ImageView>(R.id.img_gift).setImageResource(R.mipmap.icon_more_white)
                holder.setVisible(R.id.img_follow, false)
            } else {
                holder.getView<ImageView>(R.id.img_gift).setImageResource(R.mipmap.icon_video_gift)
                holder.setVisible(R.id.img_follow, item.myFollow == 0)
            }

            val img_follow = holder.getView<ImageView>(R.id.img_follow)
            // The uid tag is what the FollowEvent handler compares against, via
            // tag.toString().toInt().
            img_follow.setTag(item.uid)


        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_swipe_refresh_svga
    }

    @SuppressLint("WrongConstant")
    override fun initView() {
        Log.i("ccc", "video_initView")
        // Registration must happen before any event can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        mRecyclerView.let {
            it.layoutManager = MyLayoutManager2(it.context, OrientationHelper.VERTICAL, false)
            it.adapter = mAdapter
            // Fires when the list nears its end; pageNo was already advanced by success, so this
            // requests the following page.
            mAdapter.setOnLoadMoreListener({
                if (mHasMore) {
                    mPresenter.getData(type, pageNo)
                } else {
                    mAdapter.loadMoreEnd(true)
                }
            }, mRecyclerView)
            // Shown while the adapter holds no data; releaseVideo skips it because it has no
            // video_view.
            mAdapter.setEmptyView(R.layout.empty_video)
            (mRecyclerView.layoutManager as MyLayoutManager2)
                    .setOnViewPagerListener(object : OnViewPagerListener {
                        override fun onInitComplete() {
                        }

                        // Moving forward releases the first attached child and moving back
                        // releases the second.
                        override fun onPageRelease(isNext: Boolean, position: Int) {
                            //释放正在播放的
                            var index: Int = if (isNext) 0 else 1
                            releaseVideo(index)
                        }

                        // Always plays the first attached child, whatever the position passed in.
                        override fun onPageSelected(position: Int, bottom: Boolean) {
                            playVideo(0)
                        }

                    })
        }
    }


    /**
     * EventBus delivers to methods named onEventMainThread on the main thread, matched by
     * parameter type.
     */
    fun onEventMainThread(event: VideoEvent) {
        when (event.event) {

            VideoEvent.Event.VIDEO_REFRESH -> {//视频刷新
                // Only the fragment the user currently sees reacts, so sibling feeds don't reload
                // together.
                if (userVisibleHint) {
                    isRefreshing(true)
                    mRecyclerView.scrollToPosition(0)
                    onRefresh()
                }
            }

        }

    }

    fun onEventMainThread(event: FollowEvent) {
        when (event.event) {

            FollowEvent.Event.USER_FOLLOW_CHANGE -> {//关注改变
                // Updating the model keeps the follow button correct when rows are rebound later.
                mAdapter.data.forEachIndexed { index, videoData ->
                    if (videoData.uid == event.uid) {
                        videoData.myFollow = event.myFollow
                    }
                }
                val itemView0 = mRecyclerView.getChildAt(0)
                val itemView1 = mRecyclerView.getChildAt(1)
                // Only the first attached child is checked; its tag must hold a number because it
                // is parsed with toInt.
                when {
                    itemView0 != null -> {
                        val img_follow = itemView0.findViewById<ImageView>(R.id.img_follow)
                        if (img_follow.tag.toString().toInt() == event.uid) {
                            img_follow.visibility = if (event.myFollow == 0) View.VISIBLE else View.INVISIBLE
                        }
                        return
                    }
                    itemView1 != null -> {
                        val img_follow = itemView1.findViewById<ImageView>(R.id.img_follow)
                        if (img_follow.tag.toString().toInt() == event.uid) {
                            img_follow.visibility = if (event.myFollow == 0) View.VISIBLE else View.INVISIBLE
                        }
                        return
                    }
                }


            }

        }

    }

    override fun initData() {
        mAdapter.run {
            setOnItemChildClickListener { baseQuickAdapter, view, i ->
                val item = data[i]
                when (view.id) {
                    R.id.img_follow -> {//关注
                        mPresenter.follow(item.uid)
                    }
                    R.id.img_gift -> {//礼物
                        // Own videos get a delete confirmation; others start the gift flow, which
                        // continues in getBalance.
                        if (item.uid == getUserID()) {
                            DeleteDialog(context, object : DeleteDialog.OnCallListener {
                                override fun onDelete() {
                                    mPresenter.delete(item.id)
                                }
                            }).show()
                        } else {
                            // The presenter answers in getBalance with this uid and the wallet
                            // balance.
                            mPresenter.getBalance(item.uid)
                        }
                    }
                    R.id.iv_avatar -> {//头像
                        var intent = context?.let { Intent(it, UserInfoActivity::class.java) }
                        intent?.putExtra("uid", item.uid)
                        // requestCode -1 is passed, so the started activity reports no result
                        // back.
                        startActivityForResult(intent, -1, null)
                    }
                    R.id.tv_praiseNum -> {//赞
                        // Sends the current like state; praiseSuccess later receives the new state
                        // and adjusts the count.
                        mPresenter.praise(item.uid.toString(), item.id, item.myPraise)
                    }
                }

            }
        }
        // The player is hidden at its first repeat, so a gift animation is seen for about one
        // loop.
        svgaImg.setCallback(object : SVGACallback {
            override fun onFinished() {
            }

            override fun onPause() {

            }

            override fun onRepeat() {
                svgaImg.visibility = View.GONE
            }

            override fun onStep(frame: Int, percentage: Double) {

            }
        })

        // Loads the first page as soon as the click handlers are in place.
        onRefresh()
    }

    //刷新
    override fun onRefresh() {
        super.onRefresh()
        // Stops both attached players before the list is replaced, so no old video keeps playing
        // behind the new page.
        releaseVideo(0)
        releaseVideo(1)
        pageNo = 1
        // Set so the load-more listener will request again after the first page arrives.
        mHasMore = true
        mPresenter.getData(type,pageNo)
    }

    override fun isRefresh(): Boolean {
        return true
    }

    override fun fail(msg: String) {
        //取消刷新
        isRefreshing(false)
        // loadMoreFail is only called while a load-more is running, so a failed pull-to-refresh
        // leaves load-more state alone.
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(msg)
    }

    override fun success(data: MutableList<VideoData>) {
        // Preloads the middle items of the page; with 10 items, indices 1 through 8 are visited,
        // while the first and last are not.
        for (i in 1 until data.size - 1) {
            ThreadUtils.run {
                val proxy = IMApplication.getProxy()
                when {
                    !proxy.isCached(data[i].video) -> {
                        // A throwaway player is started and muted so the proxy fetches the video
                        // before the user scrolls to it.
                        val videoView = FullWindowVideoView(context)
                        videoView.setUri(Uri.parse(proxy.getProxyUrl(data[i].video)))
                        videoView.start()
                        videoView.getmPlayer().setVolume(0f, 0f)
                    }
                }
            }
        }
        // The refresh indicator is cleared 500 ms later on the main handler, whatever the page
        // contained.
        HandlerUtils.getHandler().postDelayed({
            isRefreshing(false)
        }, 500L)
        // Page 1 replaces the list, as after onRefresh; later pages are appended.
        when (pageNo) {
            1 -> mAdapter.setNewData(data)
            else -> mAdapter.addData(data)
        }
        when {
            // A page of fewer than 10 items, e.g. 7, ends load-more and leaves pageNo unchanged;
            // 10 or more advances pageNo so the next load-more asks for the following page.
            data.size < 10 -> {
                mHasMore = true
                mAdapter.loadMoreEnd(true)
                mAdapter.disableLoadMoreIfNotFullPage()
            }
            else -> {
                pageNo++
                mAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * Called when a tab switch shows or hides this page; playback follows the visibility.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!userVisibleHint) {
            pause()
        } else {
            start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Pauses the first attached child's player and shows its play icon at 0.7 alpha; returns early
     * when the view is gone or the list is empty.
     */
    fun pause() {
        if (mRecyclerView == null || mAdapter.data.size == 0) return
        val itemView0 = mRecyclerView.getChildAt(0)
        val itemView1 = mRecyclerView.getChildAt(1)
        when {
            itemView0 != null -> {
                itemView0.findViewById<FullWindowVideoView>(R.id.video_view).apply {
                    itemView0.findViewById<ImageView>(R.id.img_play).animate().alpha(0.7f).start()
                }.pause()
                return
            }
            itemView1 != null -> {
                itemView1.findViewById<FullWindowVideoView>(R.id.video_view).apply {
                    itemView1.findViewById<ImageView>(R.id.img_play).animate().alpha(0.7f).start()
                }.pause()
                return
            }
        }
    }


    /**
     * Mirror of pause: hides the play icon and resumes the first attached child's player.
     */
    fun start() {
        if (mRecyclerView == null || mAdapter.data.size == 0) return
        val itemView0 = mRecyclerView.getChildAt(0)
        val itemView1 = mRecyclerView.getChildAt(1)
        when {
            itemView0 != null -> {
                itemView0.findViewById<FullWindowVideoView>(R.id.video_view).apply {
                    itemView0.findViewById<ImageView>(R.id.img_play).animate().alpha(0f).start()
                }.start()
                return
            }
            itemView1 != null -> {
                itemView1.findViewById<FullWindowVideoView>(R.id.video_view).apply {
                    itemView1.findViewById<ImageView>(R.id.img_play).animate().alpha(0f).start()
                }.start()
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("ccc", "video_onResume")
        // If the parent fragment is hidden this page stays paused even though the activity
        // resumed.
        if (parentFragment?.isHidden!!) {
            return
        }
        // Audio focus is requested before resuming so other audio yields while the video plays.
        if (userVisibleHint) {
            (context!!.getSystemService(Context.AUDIO_SERVICE)
                    as AudioManager).requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
            start()

        }
    }

    /**
     * Focus is given up and playback paused before super.onPause runs.
     */
    override fun onPause() {

        (context!!.getSystemService(Context.AUDIO_SERVICE)
                as AudioManager).abandonAudioFocus(null)
        pause()
        super.onPause()
    }

    /**
     * Stops the player at the given child index, fades the thumbnail back in and hides the play
     * icon, so the page looks unplayed if revisited.
     */
    private fun releaseVideo(index: Int) {
        if (mAdapter.data.size == 0) return
        val itemView = mRecyclerView.getChildAt(index)
        when {
            // the list's empty view, leaving when the first page arrives, has no player
            itemView?.findViewById<FullWindowVideoView>(R.id.video_view) != null -> {
                itemView.findViewById<FullWindowVideoView>(R.id.video_view).apply {
                    val imgThumb = itemView.findViewById<ImageView>(R.id.img_thumb)
                    val imgPlay = itemView.findViewById<ImageView>(R.id.img_play)
                    this.stop()
                    imgThumb.animate().alpha(1f).start()
                    imgPlay.animate().alpha(0f).start()
                }
                return
            }
        }
    }

    /**
     * Starts the chosen child's player and installs a tap-to-toggle handler on its root view,
     * replacing any earlier one.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun playVideo(position: Int) {
        if (mAdapter.data.size == 0) return
        val itemView = mRecyclerView.getChildAt(position)
        val videoView = itemView.findViewById<FullWindowVideoView>(R.id.video_view)
        val imgPlay = itemView.findViewById<ImageView>(R.id.img_play)
        val rootView = itemView.findViewById<RelativeLayout>(R.id.root_view)
        videoView.start()
        rootView.setOnClickListener(object : View.OnClickListener {
            // The branch below is chosen from videoView.isPlaying; this field only records the
            // result.
            private var isPlaying = true

            fun isPlaying() = isPlaying

            fun setPlaying(playing: Boolean) {
                isPlaying = playing
            }

            override fun onClick(v: View) {
                // Taps arriving too close together are ignored so one double tap doesn't pause and
                // resume at once.
                if (DoubleUtils2.isFastDoubleClick()) return
                isPlaying = when {
                    videoView.isPlaying -> {
                        imgPlay.animate().alpha(0.7f).start()
                        videoView.pause()
                        false
                    }
                    else -> {
                        (context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager).requestAudioFocus(null,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                        imgPlay.animate().alpha(0f).start()
                        videoView.start()
                        true
                    }
                }
            }
        })
    }


    /**
     * myPraise 0 means the like was removed, anything else that it was added; e.g. 10000 liked
     * becomes 10001, shown as "1.0w".
     */
    override fun praiseSuccess(id: Int, myPraise: Int) {
        mAdapter.data.forEachIndexed { index, item ->
            if (item.id == id) {
                item.myPraise = myPraise
                when (myPraise) {
                    0 -> item.praiseNum--
                    else -> item.praiseNum++
                }
                // The count is written into the first attached child, the one playVideo starts.
                val itemView0 = mRecyclerView.getChildAt(0)
                val itemView1 = mRecyclerView.getChildAt(1)
                var tv_praiseNum: TextView? = null
                when {
                    itemView0 != null -> {
                        tv_praiseNum = itemView0.findViewById<TextView>(R.id.tv_praiseNum)


                    }
                    itemView1 != null -> {
                        tv_praiseNum = itemView1.findViewById<TextView>(R.id.tv_praiseNum)
                    }
                }
                tv_praiseNum?.setDrawableTop(if (mAdapter.data[index].myPraise == 0) R.mipmap.icon_heart_shadow else R.mipmap.icon_heart_like)

                tv_praiseNum?.text = mAdapter.data[index].praiseNum.toString()
                if (mAdapter.data[index].praiseNum > 10000) {
                    tv_praiseNum?.text = DecimalFormat("#.0").format(mAdapter.data[index].praiseNum.toFloat() / 10000) + "w"
                } else {
                    tv_praiseNum?.text = mAdapter.data[index].praiseNum.toString()
                }
                // Returning from the inline forEachIndexed lambda leaves praiseSuccess after the
                // first matching video.
                return

            }
        }
    }

    /**
     * Removes the first row whose id matches; the non-local return ends the loop so iteration
     * doesn't continue over a changed list.
     */
    override fun deleteSuccess(dailyId: Int) {
        mAdapter.data.forEachIndexed { index, videoData ->
            if (videoData.id == dailyId) {
                mAdapter.remove(index)
                return
            }
        }
    }

    override fun getBalance(uid: Int, balance: WalletBalance) {
        // Stored in fields because the dialog listener is created once and reads these, so later
        // gift requests for other users use fresh values.
        giftUid = uid
        giftBalance = balance.value
        if (!this::giftDialog.isInitialized) {
            giftDialog = GiftDialog(context, true, object : GiftDialog.OnCallListener {
                override fun onSelect(data: GiftData?) {
                    when {
                        // The gift price is compared as an integer against the stored balance; a
                        // shortfall shows the top-up dialog instead of spending.
                        giftBalance < data?.price!!.toInt() -> {//余额不足
                            NotEnoughDialog(context, giftBalance).show()
                        }
                        else -> {//可以打赏
                            mPresenter.consume(giftUid, data)
                        }
                    }
                }
            }, balance)
        }
        // The reused dialog gets the latest balance each time before it is shown.
        giftDialog.setBalance(balance.value)
        giftDialog.show()
    }

    /**
     * After the server accepts the gift, the animation plays locally and a gift message goes to
     * the recipient through the IM manager.
     */
    override fun consumeSuccess(data: ConsumeBean, giftData: GiftData, toId: Int) {
        loadAnimation(giftData.animateUrl)
        IMMessageManager.instance().sendGift(giftData, toId)
    }

    override fun followSuccess(uid: Int) {
        mAdapter.data.forEachIndexed { index, videoData ->
            if (uid == videoData.uid) {
                mAdapter.data[index].myFollow = 1
            }

        }
        val itemView0 = mRecyclerView.getChildAt(0)
        val itemView1 = mRecyclerView.getChildAt(1)
        when {
            itemView0 != null -> {
                val img_follow = itemView0.findViewById<ImageView>(R.id.img_follow)
                img_follow.visibility = View.INVISIBLE


            }
            itemView1 != null -> {
                val img_follow = itemView1.findViewById<ImageView>(R.id.img_follow)
                img_follow.visibility = View.INVISIBLE
            }
        }


    }

    /**
     * Downloads and parses an SVGA file, showing the player on success and hiding it on error;
     * nothing happens if the fragment has no activity.
     */
    private fun loadAnimation(animateUrl: String) {

        try {
            activity?.let {
                SVGAParser(it).parse(URL(animateUrl), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        svgaImg.setVideoItem(videoItem)
                        svgaImg.startAnimation()
                        svgaImg.visibility = View.VISIBLE

                    }

                    override fun onError() {
                        svgaImg.visibility = View.GONE
                    }
                })
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }


}
