/*
 * Runs the review screen shown for a chat order. It reads the user, gift amount, order number and
 * two flags from the launching Intent and asks the presenter for the order data, the user's full
 * profile and the follow action. The presenter answers through the View callbacks, which fill in
 * the views. The user picks good or bad, writes a comment and submits it. Leaving by Back without
 * a review reports the order as not evaluated, unless the flags rule this out.
 */
package com.dradebex.ui.activity.chat.order

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.fish.tudou.R
import com.dradebex.beans.OrderData
import com.dradebex.beans.UserInfo
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.dynamic.report.ReportActivity
import com.dradebex.utils.GlideUtils
import com.telrovia.demo.ex.setDrawableLeft
import kotlinx.android.synthetic.main.activity_media_order.*

class MediaOrderActivity : MVPBaseActivity<MediaOrderContract.View, MediaOrderPresenter>(), MediaOrderContract.View {

    // The Intent must carry a serializable UserInfo under "userInfo", or the cast throws on first
    // access.
    val userInfo by lazy { intent.getSerializableExtra("userInfo") as UserInfo }
    val giftAmount by lazy { intent.getIntExtra("giftAmount",0) }
    val orderNo by lazy { intent.getStringExtra("orderNo") }
    // Defaults to true, so Back sends notEvaluate unless the caller passes false or from_System is
    // true.
    val isNot by lazy { intent.getBooleanExtra("isNot",true) }
    val from_System: Boolean by lazy { intent.getBooleanExtra("from_System",false) }
    // Holds 1 for good and 0 for bad. The toggle listeners set it, and the submit listener sends
    // it. It starts on good.
    var praise = 1


    override fun getLayoutRes(): Int = R.layout.activity_media_order


    override fun initView() {
        toolbarTitle.text = "评价"
        rightTitle.text = "举报"
        rightTitle.setOnClickListener {
            val reportIntent = Intent(this, ReportActivity::class.java)
            reportIntent.putExtra("uid", userInfo.id)
            startActivity(reportIntent)
        }

        // Without an avatar the passed user is incomplete, so load the full profile first
        if (userInfo.avatar.isNullOrBlank()) mPresenter.getUserInfo(userInfo.id)
        else updateUser(userInfo)

        tv_gift_amount.text = "$giftAmount"

    }

    // Called with the passed user or with the profile fetched through successInfo. The follow icon
    // is hidden when myFollow is 1.
    fun updateUser(userInfo: UserInfo) {
        GlideUtils.loadRound(context, userInfo.avatar, findViewById(R.id.iv_avatar))
        tv_name.text = userInfo.nick
        if (userInfo.myFollow == 1) img_follow.visibility = View.INVISIBLE
    }



    override fun onBackPressed() {
        // Leaving without a review reports the order as not evaluated
        if (isNot && !from_System) mPresenter.notEvaluate(userInfo.id, giftAmount, orderNo)
        super.onBackPressed()
    }


    override fun initData() {
        // This listener and the good one mirror each other: the chosen option gets the highlighted
        // background, the teal text and the coloured icon, and the other option is greyed.
        layout_bad.setOnClickListener {
            praise = 0
            layout_bad.setBackgroundResource(R.drawable.corner_4dp_adebea)
            layout_good.setBackgroundResource(R.drawable.corner_4dp_f9f9f9)
            tv_bad.setTextColor(Color.parseColor("#0CBAB6"))
            tv_good.setTextColor(Color.parseColor("#434649"))

            tv_good.setDrawableLeft( R.mipmap.chat_good_evaluate_grey)
            tv_bad.setDrawableLeft( R.mipmap.chat_bad_evaluate)
        }

        layout_good.setOnClickListener {
            praise = 1
            layout_good.setBackgroundResource(R.drawable.corner_4dp_adebea)
            layout_bad.setBackgroundResource(R.drawable.corner_4dp_f9f9f9)
            tv_good.setTextColor(Color.parseColor("#0CBAB6"))
            tv_bad.setTextColor(Color.parseColor("#434649"))

            tv_good.setDrawableLeft( R.mipmap.chat_good_evaluate)
            tv_bad.setDrawableLeft( R.mipmap.chat_bad_evaluate_grey)
        }

        tv_commit.setOnClickListener {
            // Whitespace-only text counts as blank. The praise value at the moment of the click is
            // what gets sent.
            if (et_content.text.toString().isBlank()) toast("请输入评价内容")
            else mPresenter.evaluate(userInfo.id, et_content.text.toString(), praise,orderNo)
        }

        img_follow.setOnClickListener {
            mPresenter.follow(userInfo.id)
        }

        mPresenter.getData(orderNo)

    }

    override fun followSuccess() {
        img_follow.visibility = View.INVISIBLE
    }


    override fun fail(msg: String) {
        toast(msg)
    }

    // The "Y币" suffix is stripped, and the rest must be an integer. For example, "30Y币" with
    // giftAmount 10 shows 30 and a total of 40.
    override fun success(data: OrderData) {
        tv_audio_amount.text = data.amount.replace("Y币","")
        tv_amount.text = "${data.amount.replace("Y币","").toInt() + giftAmount}"
        tv_duration.text = data.duration
    }

    override fun successInfo(data: UserInfo) {
        updateUser(data)
    }

    override fun evaluateSuccess() {
        toast("评价成功")
        // Closing here skips onBackPressed, so no notEvaluate report follows a successful review.
        finish()
    }
}
