/*
 * Shows a vertical, one-page-at-a-time feed of videos handed over by the caller, playing the page
 * that comes into view and stopping the one that leaves. The first list comes as an intent extra.
 * Further pages are requested from the presenter and return through success or fail, and the
 * pageNo and mHasMore pair decides whether another request is made. Item child clicks send follow,
 * praise, delete and balance requests to the presenter, whose callbacks patch the adapter's data
 * and the item views on screen. Videos that are not yet cached are preloaded muted through the
 * app's proxy and held in preloadViews until onDestroy releases them.
 */
package com.dradebex.ui.activity.chat.userInfo.video

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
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
import com.dradebex.ex.toast
import com.dradebex.ex.userID
import com.dradebex.imservice.manager.IMMessageManager
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.chat.userInfo.UserInfoActivity
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.ScreenUtil
import com.dradebex.utils.ThreadUtils
import com.dradebex.widget.FullWindowVideoView
import com.dradebex.widget.MyLayoutManager2
import com.dradebex.widget.OnViewPagerListener
import com.luck.picture.lib.tools.DoubleUtils2
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.telrovia.demo.ex.setDrawableTop

import java.net.MalformedURLException
import java.net.URL

/**
 * Acts as both the screen and the presenter's view, so every presenter result lands in one of the
 * override callbacks below.
 */
class VideoActivity : MVPBaseActivity<VideoContract.View, VideoPresenter>(), VideoContract.View {
    /**
     * Falls back to 0 when the extra is missing, and this id is what load-more pages are requested
     * for.
     * Its JVM getter is renamed so that it does not override the framework's hidden Context.getUserId().
     */
    @get:JvmName("getVideoUserId")
    val userId: Int by lazy { intent.getIntExtra("userId", 0) }
    /**
     * Adapter index of the page to open on; initData scrolls there only when it is non-zero.
     */
    val position: Int by lazy { intent.getIntExtra("position", 0) }
    /**
     * On entry this is the caller's next page number. After initData it is the next page to
     * request at this screen's page size of 10, and success advances it after each full page.
     */
    var pageNo: Int = 1
    /**
     * Gates the load-more listener, which either asks the presenter for a page or closes
     * load-more.
     */
    var mHasMore = false
    /**
     * Holds the first list, read in initView; initData dereferences it with !!, so initView must
     * run first.
     */
    var data: List<VideoData>? = null
    /**
     * Built on the first getBalance call and reused after that.
     */
    lateinit var giftDialog: GiftDialog
    private var giftUid = 0
    /**
     * Read inside the gift dialog's listener, so it always reflects the most recent balance
     * result.
     */
    private lateinit var giftBalance: WalletBalance
    /**
     * Muted preload players. Each add and the final clear lock this list, since the adds run
     * inside ThreadUtils.run blocks.
     */
    private val preloadViews = mutableListOf<FullWindowVideoView>()
    /**
     * Binds each VideoData to an item_view_pager row; the child ids registered in convert are the
     * ones initData's click listener handles.
     */
    var mAdapter: BaseQuickAdapter<VideoData, BaseViewHolder> = object : BaseQuickAdapter<VideoData, BaseViewHolder>(R.layout.item_view_pager) {

        override fun convert(holder: BaseViewHolder, item: VideoData) {
            val videoView: FullWindowVideoView = holder.getView(R.id.video_view)
            val imgThumb: ImageView = holder.getView(R.id.img_thumb)
            // Sizes both the video view and the thumbnail to the screen width, with height kept to
            // the image's aspect ratio. For example, a 720x1280 image on a 1080-wide screen gives
            // 1280*1080/720 = 1920.
            Glide.with(context).load(item.photos).into(object : SimpleTarget<Drawable?>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                    val width = ScreenUtil.getScreenWidth(context)
                    val par: RelativeLayout.LayoutParams = videoView.layoutParams as RelativeLayout.LayoutParams
                    par.height = resource.intrinsicHeight * width / resource.intrinsicWidth
                    par.width = width
                    val parThumb: RelativeLayout.LayoutParams = imgThumb.layoutParams as RelativeLayout.LayoutParams
                    parThumb.height = resource.intrinsicHeight * width / resource.intrinsicWidth
                    parThumb.width = width
                    imgThumb.setImageDrawable(resource)
                }
            })

            // Playback goes through the same proxy that initData and success query with isCached.
            val proxyUrl = IMApplication.getProxy().getProxyUrl(item.video)
            videoView.setUri(Uri.parse(proxyUrl))
            GlideUtils.loadRound(context, item.avatar, holder.getView(com.whocttech.yujian.R.id.iv_avatar))
            holder.apply {
                // Hides the location row when the location is blank, though its text is still set.
                setVisible(com.whocttech.yujian.R.id.tv_location, !item.location.isNullOrBlank())
                setText(com.whocttech.yujian.R.id.tv_location, "地点  |  ${item.location}")
                setText(com.whocttech.yujian.R.id.tv_name, "@${item.nick}")
                setText(com.c4g.ubc.R.id.tv_content, item.content)
                setText(R.id.tv_praiseNum, item.praiseNum.toString())
            }
            val view = holder.getView<TextView>(R.id.tv_praiseNum)
            // A myPraise of 0 shows the outline heart and any other value shows the filled heart;
            // praiseSuccess redraws it by the same rule.
            view.setDrawableTop(if (item.myPraise == 0) R.mipmap.icon_heart_shadow else R.mipmap.icon_heart_like)

            holder
                    .addOnClickListener(R.id.tv_praiseNum, R.id.img_gift, com.whocttech.yujian.R.id.iv_avatar, com.whocttech.yujian.R.id.img_follow)
                    .addOnLongClickListener(R.id.root_view)
            // On the viewer's own video the gift button becomes a "more" icon, which leads to the
            // delete dialog, and follow is hidden. On other videos follow shows only while
            // myFollow is 0.
            if (item.uid == userID) {
                holder.getView<ImageView>(R.id.img_gift).setImageResource(R.mipmap.icon_more_white)
                holder.setVisible(com.whocttech.yujian.R.id.img_follow, false)
            } else {
                holder.getView<ImageView>(R.id.img_gift).setImageResource(R.mipmap.icon_video_gift)
                holder.setVisible(com.whocttech.yujian.R.id.img_follow, item.myFollow == 0)
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_recycle_svga

    override fun isShowTitle(): Boolean = false

    /**
     * Suppresses the lint check on passing OrientationHelper.VERTICAL as the layout manager's
     * orientation.
     */
    @SuppressLint("WrongConstant")
    override fun initView() {
        setStatusBarBgColor(resources.getColor(com.c4g.ubc.R.color.black))
        // Read before initData, which compares it with the list size to choose the load-more
        // state.
        pageNo = intent.getIntExtra("pageNo", 1)
        data = intent.getSerializableExtra("video_data") as List<VideoData>
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = MyLayoutManager2(recyclerView.context, OrientationHelper.VERTICAL, false)
        recyclerView.adapter = mAdapter
        // Requests userId's page pageNo only while mHasMore is set; otherwise it ends load-more
        // with the end view hidden.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore) {
                mPresenter.getData(userId, pageNo)
            } else {
                mAdapter.loadMoreEnd(true)
            }
        }, recyclerView)
        mAdapter.setEmptyView(R.layout.empty_video)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        (recyclerView.layoutManager as MyLayoutManager2).setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {

            }

            // Stops the attached child at index 0 when moving forward and index 1 when moving
            // back. These are child indexes among the attached views, not adapter positions.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                var index = if (isNext) 0 else 1
                this@VideoActivity.releaseVideo(index)
            }

            // Always plays attached child 0, whatever the adapter position is.
            override fun onPageSelected(position: Int, bottom: Boolean) {
                this@VideoActivity.playVideo(0)
            }
        })
    }

    override fun initData() {
        mAdapter.setOnItemChildClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = mAdapter.data[position]
            when (view.id) {
                com.whocttech.yujian.R.id.img_follow -> {
                    mPresenter.follow(item.uid)
                }
                R.id.img_gift -> {
                    // Own video: confirm, then delete. Someone else's video: fetch the balance,
                    // and the getBalance callback opens the gift dialog.
                    if (item.uid == userID) {
                        DeleteDialog(context, object : DeleteDialog.OnCallListener {
                            override fun onDelete() {
                                mPresenter.delete(item.id)
                            }
                        }).show()
                    } else {
                        mPresenter.getBalance(item.uid)
                    }
                }
                com.whocttech.yujian.R.id.iv_avatar -> {
                    val intent = Intent(this, UserInfoActivity::class.java)
                    intent.putExtra("uid", item.uid)
                    // A negative request code makes this behave like startActivity, so no result
                    // comes back.
                    startActivityForResult(intent, -1)
                }
                R.id.tv_praiseNum -> {
                    // The current myPraise goes with the request, and praiseSuccess applies the
                    // state that comes back.
                    mPresenter.praise(item.uid.toString(), item.id, item.myPraise)
                }
            }
        }
        findViewById<SVGAImageView>(R.id.svgaImg).setCallback(object : SVGACallback {
            override fun onFinished() {

            }

            override fun onPause() {
            }

            // Hides the animation view the first time the animation loops, so a gift animation is
            // seen through once.
            override fun onRepeat() {
                findViewById<SVGAImageView>(R.id.svgaImg).visibility = View.GONE
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        })
        // pageNo is the caller's next page of 20 (UserVideoFragment): exactly (pageNo-1)*20 items
        // means more may follow, asked for here in pages of 10. A short last page, or no userId
        // (the search), closes load-more for this list.
        if (userId == 0 || data!!.size != (pageNo - 1) * 20) {
            //不触发加载事件
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            mHasMore = true
            // Converts the caller's 20-item page count into 10-item pages. For example, pageNo 3
            // with 40 items gives (3-1)*2+1 = 5, because 40 items fill pages 1 to 4 of 10.
            pageNo = (pageNo - 1) * 2 + 1
            mAdapter.loadMoreComplete()
        }
        // Sets the data after the load-more state so the adapter starts in the chosen state.
        mAdapter.setNewData(data)
        if (position != 0) {
            findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(position)
        }

        // The listener is never removed, so playVideo(0) runs after every global layout of this
        // tree, including the first one once the list is filled.
        findViewById<RecyclerView>(R.id.mRecyclerView).viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            playVideo(0)
        })
        // Preloads only indexes strictly between the first and the last. A list of 5 preloads
        // indexes 1, 2 and 3, and a list of fewer than 3 preloads nothing.
        data?.let {
            val last = it.size - 1
            for (i in 1 until last) {
                ThreadUtils.run {
                    if (!IMApplication.getProxy().isCached(it[i].video)) {

                        val videoView = FullWindowVideoView(context)
                        videoView.setUri(Uri.parse(IMApplication.getProxy().getProxyUrl(it[i].video)))
                        synchronized(preloadViews) { preloadViews.add(videoView) }
                        videoView.start()
                        // Volume is set to zero right after start, so the preload plays silently
                        // while its stream is pulled through the proxy.
                        videoView.getmPlayer().setVolume(0F, 0F)
                    }
                }
            }
        }
    }

    override fun fail(msg: String) {
        // Marks load-more as failed only while a load is running; the message is shown in every
        // case.
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(msg)
    }

    override fun success(data: List<VideoData>) {
        val last = data.size - 1
        // Preloads the new batch with the same rule as initData: uncached items, excluding the
        // first and last.
        for (i in 1 until last) {
            ThreadUtils.run {
                if (!IMApplication.getProxy().isCached(data[i].video)) {

                    val videoView = FullWindowVideoView(context)
                    videoView.setUri(Uri.parse(IMApplication.getProxy().getProxyUrl(data[i].video)))
                    synchronized(preloadViews) { preloadViews.add(videoView) }
                    videoView.start()
                    videoView.getmPlayer().setVolume(0F, 0F)
                }
            }
        }
        // Page 1 replaces the list and any later page appends to it.
        if (pageNo == 1) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }
        // A page shorter than 10 ends loading, and a full page moves to the next one. For example,
        // pageNo 5 returning 10 items gives 6, while 7 items stops further requests.
        if (data.size < 10) {
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            pageNo++
            mHasMore = true
            mAdapter.loadMoreComplete()
        }
    }


    /**
     * Touches only one item view: child 0 when it is attached, otherwise child 1. The play icon
     * fades to 0.7 as the paused indicator.
     */
    fun pause() {
        if (findViewById<RecyclerView>(R.id.mRecyclerView) == null || mAdapter.data.size == 0) return
        val itemView0: View? = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0)
        val itemView1: View? = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(1)
        if (itemView0 != null) {
            val videoView: FullWindowVideoView = itemView0.findViewById(R.id.video_view)
            val imgPlay: ImageView = itemView0.findViewById(R.id.img_play)
            imgPlay.animate().alpha(0.7f).start()
            videoView.pause()
        } else if (itemView1 != null) {
            val videoView: FullWindowVideoView = itemView1.findViewById(R.id.video_view)
            val imgPlay: ImageView = itemView1.findViewById(R.id.img_play)
            imgPlay.animate().alpha(0.7f).start()
            videoView.pause()
        }
    }

    /**
     * Mirrors pause: the same child choice, with the play icon faded out and playback resumed.
     */
    fun start() {
        if (findViewById<RecyclerView>(R.id.mRecyclerView) == null || mAdapter.data.size == 0) return
        val itemView0 = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0)
        val itemView1 = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(1)
        if (itemView0 != null) {
            val videoView: FullWindowVideoView = itemView0.findViewById(R.id.video_view)
            val imgPlay: ImageView = itemView0.findViewById(R.id.img_play)
            imgPlay.animate().alpha(0f).start()
            videoView.start()
        } else if (itemView1 != null) {
            val videoView: FullWindowVideoView = itemView1.findViewById(R.id.video_view)
            val imgPlay: ImageView = itemView1.findViewById(R.id.img_play)
            imgPlay.animate().alpha(0f).start()
            videoView.start()
        }
    }

    /**
     * Asks for transient audio focus that lets others duck. The null listener means focus changes
     * are not reported back, and onPause gives the focus up.
     */
    override fun onResume() {
        super.onResume()
        Log.i("ccc", "video_onResume")
        (context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
    }

    override fun onPause() {
        super.onPause()
        (context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .abandonAudioFocus(null)
        // Pauses the current video after giving up audio focus, so nothing keeps playing in the
        // background.
        pause()
    }

    override fun onDestroy() {
        // Releases every preload player before the activity tears down. The safe call skips any
        // view whose player is null.
        synchronized(preloadViews) {
            preloadViews.forEach { it.getmPlayer()?.release() }
            preloadViews.clear()
        }
        super.onDestroy()
    }

    /**
     * Stops the leaving page and fades its thumbnail back in, so the next time it shows, the still
     * image covers the stopped video.
     */
    private fun releaseVideo(index: Int) {
        if (mAdapter.data.size == 0) return
        val itemView = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(index)
        if (itemView != null) {
            val videoView: FullWindowVideoView = itemView.findViewById(R.id.video_view)
            val imgThumb: ImageView = itemView.findViewById(R.id.img_thumb)
            val imgPlay: ImageView = itemView.findViewById(R.id.img_play)
            videoView.stop()
            imgThumb.animate().alpha(1f).start()
            imgPlay.animate().alpha(0f).start()
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun playVideo(position: Int) {
        if (mAdapter.data.size == 0) return
        val itemView = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(position)
        // The view's surface is attached to its player right after start so the picture renders on
        // this item.
        val videoView: FullWindowVideoView = itemView.findViewById(R.id.video_view)
        val imgPlay: ImageView = itemView.findViewById(R.id.img_play)
        val rootView: RelativeLayout = itemView.findViewById(R.id.root_view)
        videoView.start()
        videoView.getmPlayer().setSurface(videoView.getmSurface())
        rootView.setOnClickListener(object : View.OnClickListener {
            var isPlaying = true
            override fun onClick(v: View) {
                // Fast repeated taps are ignored so one tap toggles play and pause only once.
                if (DoubleUtils2.isFastDoubleClick()) {
                    return
                }
                if (videoView.isPlaying) {
                    imgPlay.animate().alpha(0.7f).start()
                    videoView.pause()
                    isPlaying = false
                } else {
                    imgPlay.animate().alpha(0f).start()
                    videoView.start()
                    isPlaying = true
                }
            }
        })
    }

    override fun praiseSuccess(videoId: Int, praise: Int) {
        val size = mAdapter.data.size
        for (i in 0 until size) {
            if (mAdapter.data[i].id == videoId) {
                mAdapter.data[i].myPraise = praise
                // A returned praise of 0 takes one off the count and any other value adds one, so
                // 12 becomes 13 on a new praise.
                mAdapter.data[i].praiseNum = if (praise == 0) mAdapter.data[i].praiseNum - 1 else mAdapter.data[i].praiseNum + 1
                val itemView0 = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0)
                val itemView1 = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(1)
                var tvPraise: TextView? = null
                if (itemView0 != null) {
                    // The new count and icon go onto child 0, or child 1 if child 0 is missing;
                    // the data change covers any later rebinding.
                    tvPraise = itemView0.findViewById(R.id.tv_praiseNum)
                } else if (itemView1 != null) {
                    tvPraise = itemView1.findViewById(R.id.tv_praiseNum)
                }

                tvPraise?.setDrawableTop(if (mAdapter.data[i].myPraise == 0) R.mipmap.icon_heart_shadow else R.mipmap.icon_heart_like)
                tvPraise?.text = mAdapter.data[i].praiseNum.toString()
                break
            }
        }
    }

    override fun deleteSuccess(dailyId: Int) {
        val size = mAdapter.data.size
        for (i in 0 until size) {
            if (mAdapter.data[i].id == dailyId) {
                // Removes only the first item whose id matches, and the adapter updates the list.
                mAdapter.remove(i)
                break
            }
        }
    }

    override fun getBalance(uid: Int, balance: WalletBalance) {
        // The dialog and its listener are built once. The listener reads the uid and balance from
        // the latest call.
        giftUid = uid
        giftBalance = balance
        if (!::giftDialog.isInitialized) {
            giftDialog = GiftDialog(context, true, object : GiftDialog.OnCallListener {
                override fun onSelect(data: GiftData?) {
                    // Compares the gift price, converted to an integer, with the current balance.
                    // With a balance of 50 and a price of 80 the not-enough dialog opens and
                    // nothing is bought.
                    if (giftBalance.value < (data?.price?.toInt() ?: throw   NullPointerException())) {
                        NotEnoughDialog(context, giftBalance.value).show()
                        return
                    }
                    mPresenter.consume(giftUid, data = data)
                }
            }, balance)
        }
        // Refreshes the shown balance on every open, since the dialog keeps the balance it was
        // first built with.
        giftDialog.setBalance(balance.value)
        giftDialog.show()
    }

    override fun consumeSuccess(data: ConsumeBean, giftData: GiftData, toId: Int) {
        //全屏动画
        loadAnimation(giftData.animateUrl)
        IMMessageManager.instance().sendGift(giftData, toId)
    }

    override fun followSuccess(uid: Int) {
        val size = mAdapter.data.size
        for (i in 0 until size) {
            // Marks every video by that uid as followed, so later rebinding hides their follow
            // buttons.
            if (uid == mAdapter.data[i].uid) {
                mAdapter.data[i].myFollow = 1
            }
        }
        val itemView0 = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0)
        val itemView1 = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(1)
        var imgFollow: ImageView
        if (itemView0 != null) {
            imgFollow = itemView0.findViewById(com.whocttech.yujian.R.id.img_follow)
            // INVISIBLE keeps the button's space in the layout, so the item does not shift.
            imgFollow.visibility = View.INVISIBLE
        } else if (itemView1 != null) {
            imgFollow = itemView1.findViewById(com.whocttech.yujian.R.id.img_follow)
            imgFollow.visibility = View.INVISIBLE
        }
    }

    /**
     * Downloads and parses the SVGA file from the URL. Success shows and starts it, a parse error
     * hides the view, and a malformed URL is only logged.
     */
    private fun loadAnimation(animateUrl: String) {
        try {
            val svgaParser = SVGAParser(this)
            val url = URL(animateUrl)
            svgaParser.parse(url, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    findViewById<SVGAImageView>(R.id.svgaImg).setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.svgaImg).startAnimation()
                    findViewById<SVGAImageView>(R.id.svgaImg).visibility = View.VISIBLE
                }

                override fun onError() {
                    findViewById<SVGAImageView>(R.id.svgaImg).visibility = View.GONE
                }
            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }
}
