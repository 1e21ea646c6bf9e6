/*
 * Shows one user's profile, picked by the "uid" intent extra, and fills its views as the
 * presenter's success callbacks arrive. onResume calls onRefresh, which sends four presenter
 * requests, and each reply goes to its own success overload. success(UserInfo) stores the lateinit
 * userInfo and runs updateView to build the banner, info grid, labels, audio button and title
 * buttons, so any handler that reads userInfo needs that callback to have run first. Black-list
 * state is kept in isBlack and in IMMessageManager's shared blackIdList, which the add and remove
 * success callbacks keep in step and announce through sticky EventBus events.
 */
package com.dradebex.ui.activity.chat.userInfo

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.BannerInfoBean
import com.dradebex.beans.UserEvaluate
import com.dradebex.beans.UserEvaluateBean
import com.dradebex.beans.UserInfo
import com.dradebex.dialog.CommonDialog
import com.dradebex.dialog.UserReportDialog
import com.dradebex.events.UserEvent
import com.dradebex.ex.getUserID
import com.dradebex.ex.getUserInfo
import com.dradebex.ex.toast
import com.dradebex.helper.AudioPlayerHandler
import com.dradebex.imservice.manager.IMMessageManager
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.dynamic.report.ReportActivity
import com.dradebex.ui.activity.mine.InformationActivity
import com.dradebex.utils.DateUtil
import com.dradebex.utils.DownloadUtil
import com.dradebex.utils.GlideUtils
import com.telrovia.demo.ex.setDrawableLeft
import com.telrovia.demo.ex.setDrawableTop
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_user_info.*

import java.util.Date

class UserInfoActivity : MVPBaseActivity<UserInfoContract.View, UserInfoPresenter>(), UserInfoContract.View {
    /**
     * Set from blackIdList in initData and flipped by addBlackSuccess and removeBlackSuccess;
     * UserReportDialog gets it, and onBlack uses it to choose between removeBlack and addBlack.
     */
    var isBlack = false
    /**
     * Written by the banner's page listener and read at the start of updateView, so a rebuilt
     * banner can go back to the page the user was viewing.
     */
    var last_index = 0
    var play_time = 0
    lateinit var userInfo: UserInfo
    /**
     * Defaults to 0 if the extra is missing, and is read once; every presenter request and
     * black-list check uses it, while report and addBlack use userInfo.id instead.
     */
    val uid: Int by lazy { intent.getIntExtra("uid", 0) }
    /**
     * Row labels for mAdapter2, looked up by position, so the list that updateView builds in infos
     * must keep this order and have no more than these nine entries: ID, gender, age, height,
     * location, relationship status, education, job, annual income.
     */
    var infoTexts: ArrayList<String> = arrayListOf("ID", "性别", "年龄", "身高", "所在地", "情感状况", "学历", "职业", "年收入")
    var audio_path: String = ""
    /**
     * Starts as a default greeting and is replaced by whatever success(String) delivers.
     */
    var common_word: String = "你好！"
    /**
     * Maps each banner image URL to the ImageView it was last loaded into; a URL that appears
     * twice keeps only the later view.
     */
    val imageViewHashMap = HashMap<String, ImageView>()

    /**
     * Backs the horizontal preview strip; success(List<String>) fills it with image URLs, which
     * load through GlideUtils.loadAvatar.
     */
    var mAdapter1: BaseQuickAdapter<String, BaseViewHolder> = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            GlideUtils.loadAvatar(context, item, helper.getView<ImageView>(R.id.img))
        }
    }

    var mAdapter2: BaseQuickAdapter<String, BaseViewHolder> = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_user_info) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.text, infoTexts[helper.position])
            // Position 3 is the height row. A bare number gets a unit, so "170" shows as "170cm",
            // while "170cm" and the blank placeholder "-" are shown as they are.
            if (helper.adapterPosition == 3) {
                if (item.contains("cm") || item == "-") {
                    helper.setText(R.id.content, item)
                } else {
                    helper.setText(R.id.content, item + "cm")
                }
            } else {
                helper.setText(R.id.content, item)
            }
            val content = helper.getView<TextView>(R.id.content)
            content.setDrawableLeft(0)
        }
    }

    var mAdapter3: BaseQuickAdapter<UserEvaluate, BaseViewHolder> = object : BaseQuickAdapter<UserEvaluate, BaseViewHolder>(R.layout.item_user_evaluate) {
        override fun convert(helper: BaseViewHolder, item: UserEvaluate) {
            helper.setText(R.id.tv_name, item.nick)
                    .setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_time, DateUtil.getTimeDiffDesc(Date(item.createTime)))

            GlideUtils.loadRound(context, item.avatar, helper.getView<ImageView>(R.id.iv_avatar))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_user_info
    }

    override fun initView() {
        scroll_root.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                Log.i("ccc", v.toString())
                // The title fades in as the page scrolls. For example, a 150 px title at scrollY
                // 75 gets alpha 0.5 and is fully opaque once scrollY reaches its height.
                layout_title.alpha = scrollY.toFloat() / layout_title.height
            }
        })

        mRecyclerView1.layoutManager = LinearLayoutManager(mRecyclerView1.context, RecyclerView.HORIZONTAL, false)
        mRecyclerView1.adapter = mAdapter1

        // Three columns lay the nine info rows out as a three-by-three grid.
        mRecyclerView2.layoutManager = GridLayoutManager(mRecyclerView2.context, 3)
        mRecyclerView2.adapter = mAdapter2

        mRecyclerView3.layoutManager = LinearLayoutManager(mRecyclerView3.context)
        mRecyclerView3.adapter = mAdapter3

        tv_chat_up.setOnClickListener(ChatUpListener(this))
        tv_chat.setOnClickListener(ChatListener(this))
        tv_chat_audio.setOnClickListener(ChatAudioListener(this))
        tv_attention.setOnClickListener(AttentionListener(this))
        mAdapter1.setOnItemClickListener(ItemClickListener(this))
        tv_new_dynamic.setOnClickListener(NewDynamicListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from InformationActivity or ReportActivity shows
        // fresh data.
        onRefresh()
    }

    override fun initData() {
        mPresenter.getData()

        img_back1.setOnClickListener { it ->
            finish()
        }
        img_back2.setOnClickListener { finish() }
        tv_right1.setOnClickListener { onClickRight() }
        tv_right2.setOnClickListener { onClickRight() }
        tv_evaluate.setOnClickListener(EvaluateListener(this))

        // Sets the starting isBlack by scanning the shared list for uid; it runs once per
        // creation, and afterwards only the success callbacks change the flag.
        val size = IMMessageManager.instance().blackIdList.size
        for (i in 0 until size) {
            if (IMMessageManager.instance().blackIdList[i] == uid) {
                isBlack = true
            }
        }
    }

    fun onClickRight() {
        // This requires userInfo from success(UserInfo). Tapping before it arrives does nothing.
        if (!::userInfo.isInitialized) return
        // Your own profile opens the edit screen. A negative requestCode means onActivityResult
        // gets no result, so the refresh comes from onResume instead.
        if (userInfo.id == getUserID()) {
            val intent = Intent(this, InformationActivity::class.java)
            startActivityForResult(intent, -1, null)
        } else {
            // A followed user gets the dialog with an extra OnAttentionListener that allows
            // unfollowing; otherwise the same report and black-list dialog is shown without it.
            if (userInfo.myFollow == 1) {
                val mUserReportDialog = UserReportDialog(context, isBlack, object : UserReportDialog.OnCallListener {
                    override fun onReport() {
                        report()
                    }

                    override fun onBlack() {
                        if (isBlack) {
                            mPresenter.removeBlack(uid)
                        } else {
                            addBlack()
                        }

                    }

                }, object : UserReportDialog.OnAttentionListener {
                    override fun cancelAttention() {
                        mPresenter.unfollow(uid)
                    }

                })
                mUserReportDialog.show()
            } else {
                val mUserReportDialog = UserReportDialog(context, isBlack, object : UserReportDialog.OnCallListener {
                    override fun onReport() {
                        report()
                    }

                    override fun onBlack() {
                        if (isBlack) {
                            mPresenter.removeBlack(uid)
                        } else {
                            addBlack()
                        }

                    }

                })
                mUserReportDialog.show()
            }
        }
    }

    fun report() {
        val intent = Intent(context, ReportActivity::class.java)
        // The report screen gets userInfo.id, which requires success(UserInfo) to have run first.
        intent.putExtra("uid", userInfo.id)
        startActivity(intent)
    }

    fun addBlack() {
        // Asks for confirmation first; the presenter's addBlack runs only on the done button, and
        // addBlackSuccess then updates the local state.
        CommonDialog.getInstance()
                .init(this)
                .setTitle("加入黑名单")
                .setMessage("加入黑名单，你将不再收到对方的消息，并且你们互相看不到对方朋友的更新")
                .setCancel("取消")
                .setDone("确定")
                .setOnDoneClickListener(object : CommonDialog.OnDoneClickListener {
                    override fun onDone(it: AlertDialog?) {
                        mPresenter.addBlack(userInfo.id)
                    }
                })
    }

    override fun onRefresh() {
        super.onRefresh()
        // Each request's reply lands in a separate success overload: user info, preview images,
        // evaluations, and the String value.
        mPresenter.getUserInfo(uid)
        mPresenter.getPreView(uid)
        mPresenter.getEvaluate(uid)
        mPresenter.getData()
    }

    fun updateView() {
        tv_title1.text = userInfo.nick
        tv_title2.text = userInfo.nick
        run {
            // There are three cases. Your own profile shows the edit label and hides the bottom
            // bar. If the viewer or the viewed user has anchor 4 or 5, the more icon and the
            // bottom bar are shown. Otherwise the more icon is shown and the bottom bar stays
            // hidden.
            if (userInfo.id == getUserID()) {
                tv_right1.text = "编辑"
                tv_right1.setDrawableLeft(0)
                layout_bottom.visibility = View.GONE
                tv_right2.text = "编辑"
                tv_right2.setDrawableLeft(0)
            } else if (getUserInfo().anchor == 4 || getUserInfo().anchor == 5 || userInfo.anchor == 4 || userInfo.anchor == 5) {
                tv_right1.text = ""
                tv_right1.setDrawableLeft(R.mipmap.chat_more_black)
                tv_right2.text = ""
                tv_right2.setDrawableLeft(R.mipmap.chat_more_black)
                layout_bottom.visibility = View.VISIBLE
            } else {
                tv_right1.text = ""
                tv_right1.setDrawableLeft(R.mipmap.chat_more_black)
                tv_right2.text = ""
                tv_right2.setDrawableLeft(R.mipmap.chat_more_black)
                layout_bottom.visibility = View.GONE
            }
        }
        // 1, 3 and 5 mean ID verified; 4 and 5 mean real-person verified
        when (userInfo.anchor) {
            0, 2 -> {
                tv_auth.text = "未实名认证"
                tv_auth.setDrawableTop(R.mipmap.user_not_auth)
                tv_real_auth.text = "未真人认证"
                tv_real_auth.setDrawableTop(R.mipmap.user_not_real_auth)
            }
            1, 3 -> {
                tv_auth.text = "实名认证"
                tv_auth.setDrawableTop(R.mipmap.user_auth)
                tv_real_auth.text = "未真人认证"
                tv_real_auth.setDrawableTop(R.mipmap.user_not_real_auth)
            }
            4 -> {
                tv_auth.text = "未实名认证"
                tv_auth.setDrawableTop(R.mipmap.user_not_auth)
                tv_real_auth.text = "真人认证"
                tv_real_auth.setDrawableTop(R.mipmap.user_real_auth)
            }
            5 -> {
                tv_auth.text = "实名认证"
                tv_auth.setDrawableTop(R.mipmap.user_auth)
                tv_real_auth.text = "真人认证"
                tv_real_auth.setDrawableTop(R.mipmap.user_real_auth)
            }
        }

        // Puts the avatar first by changing userInfo.photos in place. For example, [a, b] becomes
        // [avatar, a, b] and the counter reads "1/3"; calling this twice on the same object would
        // add the avatar again.
        userInfo.photos.add(0, userInfo.avatar)

        val banners = ArrayList<BannerInfoBean>()
        val imgs = ArrayList<String>()
        for (banner in userInfo.photos) {
            // The beans are empty and only set the page count; each page's image comes from imgs
            // in the loadImage callback at the same position.
            banners.add(BannerInfoBean())
            imgs.add(banner)
        }
        // setBannerData shows page 1 and tells the old listener, so the page to restore is kept first.
        val keepIndex = last_index
        br_imgs.setBannerData(R.layout.layout_banner, banners)
        // Matches setBannerData's return to the first page; the page listener corrects it if
        // setCurrentItem below moves to another page.
        tv_br_imgs.text = "1/" + banners.size
        br_imgs.setOnItemClickListener(BannerItemClickListener(this, imgs))
        br_imgs.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                tv_br_imgs.text = "${position + 1}/${banners.size}"
                // Saved so that the next updateView can restore this page.
                last_index = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        br_imgs.loadImage { _, _, view, position ->
            val bannerImg = view.findViewById<ImageView>(R.id.banner)
            imageViewHashMap[imgs[position]] = bannerImg
            Glide.with(context)
                    .load(imgs[position])
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.banner_default)
                    .into(bannerImg)
        }
        // This restores the banner page kept in keepIndex (last_index before the reset).
        br_imgs.viewPager.setCurrentItem(keepIndex)

        val infos = ArrayList<String>()

        // The ID row shows userInfo.uid, not userInfo.id.
        infos.add(userInfo.uid.toString())
        // A sex value of 0 shows as male, and any other value shows as female.
        infos.add(if (userInfo.sex == 0) "男" else "女")
        infos.add(userInfo.age.toString())
        // Null or blank fields become "-", which mAdapter2 shows without the cm suffix.
        infos.add(if (userInfo.height.isNullOrBlank()) {
            "-"
        } else {
            userInfo.height!!
        })
        infos.add(if (userInfo.location.isNullOrBlank()) {
            "-"
        } else {
            userInfo.location!!
        })
        infos.add(if (userInfo.emotion.isNullOrBlank()) {
            "-"
        } else {
            userInfo.emotion!!
        })
        infos.add(if (userInfo.education.isNullOrBlank()) {
            "-"
        } else {
            userInfo.education!!
        })
        infos.add(if (userInfo.job.isNullOrBlank()) {
            "-"
        } else {
            userInfo.job!!
        })
        infos.add(if (userInfo.income.isNullOrBlank()) {
            "-"
        } else {
            userInfo.income!!
        })

        mAdapter2.setNewData(infos)
        // A blank signature leaves tv_mark's earlier text in place.
        if (!userInfo.signature.isNullOrBlank()) {
            tv_mark.text = userInfo.signature
        }

        if (userInfo.labels.isNullOrEmpty()) {
            tv_no_label.text = "未设置"
            flowlayout.visibility = View.GONE
        } else {
            tv_no_label.text = ""
            flowlayout.visibility = View.VISIBLE
            flowlayout.adapter = object : TagAdapter<String>(userInfo.labels) {
                override fun getView(parent: FlowLayout?, position: Int, s: String?): View? {
                    // Inflating with flowlayout as parent and attachToRoot false keeps the layout
                    // params from item_label without adding the view; FlowLayout adds it itself.
                    val tv = LayoutInflater.from(parent!!.context).inflate(R.layout.item_label, flowlayout, false) as TextView
                    tv.text = s
                    return tv
                }
            }
        }

        if (userInfo.audio.isNullOrBlank()) {
            // INVISIBLE rather than GONE keeps the space, so the layout does not shift when there
            // is no audio.
            tv_audio.visibility = View.INVISIBLE
        } else {
            tv_audio.visibility = View.VISIBLE
            // Starts the download each time updateView runs with audio; AudioDownloadListener
            // receives the result and AudioClickListener handles taps.
            DownloadUtil.get().downloadAudio(userInfo.audio, AudioDownloadListener(this))
            tv_audio.setOnClickListener(AudioClickListener(this))
        }

        // The same label and icon pair is set by followSuccess and unfollowSuccess, so the button
        // matches myFollow whichever path set it.
        if (userInfo.myFollow == 1) {
            tv_attention.text = "礼物"
            tv_attention.setDrawableTop(R.mipmap.icon_userinfo_gift)
        } else {
            tv_attention.text = "关注"
            tv_attention.setDrawableTop(R.mipmap.icon_userinfo_attention)
        }
    }

    /**
     * Lets the base activity's refresh gesture call onRefresh.
     */
    override fun isRefresh(): Boolean = true

    override fun onPause() {
        super.onPause()
        // Stops any playing profile audio when the screen leaves the foreground.
        AudioPlayerHandler.getInstance().stopPlayer()
    }

    override fun isShowTitle(): Boolean = false

    override fun fail(msg: String) {
        // Ends the refresh indicator so a failed request does not leave it spinning.
        isRefreshing(false)
        toast(msg)
    }

    override fun success(data: UserInfo) {
        isRefreshing(false)
        userInfo = data
        updateView()
    }

    override fun success(data: List<String>) {
        // An empty list hides the strip rather than leaving an empty row.
        if (data.isEmpty()) {
            mRecyclerView1.visibility = View.GONE
        } else {
            mRecyclerView1.visibility = View.VISIBLE
            mAdapter1.setNewData(data)
        }
    }

    override fun success(data: String) {
        common_word = data
    }

    override fun success(data: UserEvaluateBean) {
        // The header shows the server's total count, which may be larger than the number of items
        // in content.
        tv_evaluate.text = "用户评价(${data.totalElements})"
        mAdapter3.setNewData(data.content)
    }

    override fun followSuccess() {
        // Updating myFollow makes onClickRight offer the unfollow option next time; this requires
        // userInfo to be initialized.
        userInfo.myFollow = 1
        tv_attention.text = "礼物"
        tv_attention.setDrawableTop(R.mipmap.icon_userinfo_gift)
    }

    override fun unfollowSuccess() {
        userInfo.myFollow = 0
        tv_attention.text = "关注"
        tv_attention.setDrawableTop(R.mipmap.icon_userinfo_attention)
    }

    override fun addBlackSuccess() {
        isBlack = true

        // Adding to the shared list lets other screens, and the next initData, see the block. The
        // event is sticky, so subscribers that register later still receive it.
        IMMessageManager.instance().blackIdList.add(uid)

        EventBus.getDefault().postSticky(UserEvent().apply {
            event = UserEvent.Event.BLACK_LIST_ADD
        })
    }

    override fun removeBlackSuccess() {
        isBlack = false

        val size = IMMessageManager.instance().blackIdList.size
        var index = 0
        // Removes only the first entry equal to uid and stops; index always equals i here.
        for (i in 0 until size) {
            if (uid == IMMessageManager.instance().blackIdList[i]) {
                IMMessageManager.instance().blackIdList.removeAt(index)
                break
            }
            index++
        }

        EventBus.getDefault().postSticky(UserEvent().apply {
            event = UserEvent.Event.BLACK_LIST_REMOVE
        })
    }
}
