/*
 * Shows a pager of three invite poster images built with the user's invite code. It also lets the
 * user copy an invite message to the clipboard or save the poster area as an image.
 */
package com.dradebex.ui.activity.mine.invite

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.taobao.windvane.config.GlobalConfig
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fish.tudou.R
import com.dradebex.adapter.ShareAdapter
import com.dradebex.base.BaseActivity
import com.dradebex.ex.toast
import com.dradebex.ex.userInfo
import com.dradebex.imservice.manager.IMLoginManager
import com.dradebex.utils.ScreenshotUtil

class FriendActivity : BaseActivity() {

    var images = intArrayOf(R.mipmap.invite_yellow, R.mipmap.invite_blue, R.mipmap.invite_green)
    var mViewPager: ViewPager? = null
    var mViewPagerAdapter: ShareAdapter? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_friend
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        toolbarTitle.text = "邀请好友赚钱"



    }

    override fun initData() {
        // The launching screen sets sex to "0" or "1" (InviteActivity does this), and it is null
        // if the extra is missing; it is passed to ShareAdapter unchanged.
        var sex = intent.getStringExtra("sex")

        mViewPager = findViewById(R.id.vp_cover)
        mViewPagerAdapter = ShareAdapter(this, images,userInfo.inviteCode, sex)
        mViewPager!!.adapter = mViewPagerAdapter
        mViewPager!!.pageMargin = resources.getDimensionPixelOffset(R.dimen.viewpage_width)
        // A limit of 3 covers all three images, so every page stays created while swiping.
        mViewPager!!.offscreenPageLimit = 3
        // Index 1 starts on the middle image, so there is a page on each side.
        mViewPager!!.currentItem = 1

        findViewById<TextView>(R.id.tv_share_link).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                IMLoginManager.instance().task(19)
                //复制文字
                toast(this@FriendActivity,"复制成功")
                //获取剪贴板管理器：
                val cm = GlobalConfig.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The copied text embeds userInfo.inviteCode as read at click time.
                cm.setText("愈见--所有的治愈，从愈见开始。轻松赚零花钱，收益直接提现支付宝\n下载【愈见APP】\n↓\n注册记得填写邀请码，可领福利哦【${userInfo.inviteCode}】\n点击下载，开始聊天赚钱吧\n【http://www.chatapp.example/】\n（复制整条信息可用于粘贴邀请码）")
            }

        })

        findViewById<TextView>(R.id.tv_save_pic).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The toast is shown before the screenshot call, so it appears even if saving
                // ll_view does not succeed.
                toast(this@FriendActivity,"保存成功")
                ScreenshotUtil.saveScreenshotFromView(findViewById<LinearLayout>(R.id.ll_view),this@FriendActivity)
            }

        })
    }


}
