/*
 * Account-safety screen that shows the user's phone number masked and asks the presenter for the
 * cancellation status on every resume. The presenter's success callback attaches the
 * cancel-account click handler, so the button does nothing until the first reply arrives. On each
 * later resume, a fresh reply replaces that handler.
 */
package com.dradebex.ui.activity.mine.setting.phonesafe

import android.content.Intent
import android.widget.TextView
import com.fish.tudou.R
import com.dradebex.ex.getUserInfo
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.mine.setting.CancelAccountActivity
import com.dradebex.ui.activity.mine.setting.CancelFinishActivity

class PhoneSafeActivity : MVPBaseActivity<PhoneSafeContract.View, PhoneSafePresenter>(), PhoneSafeContract.View {
    override fun getLayoutRes() = R.layout.activity_layout_phone_safe
    override fun initView() {
        toolbarTitle.text = "设置"
        // Keeps the first three characters and everything from index 7 on, so 13812345678 becomes
        // 138****5678. The phone must be a String of at least seven characters, or the cast or
        // substring throws.
        val userInfo = getUserInfo()
        // Masks the middle digits of the phone number
        findViewById<TextView>(R.id.tv_phone).text = (userInfo.phone as String).substring(0, 3) + "****" + (userInfo.phone as String).substring(7)
    }

    override fun initData() {

    }
    override fun onResume() {
        super.onResume()
        mPresenter.getData()
    }

    override fun fail(msg: String) {

    }

    override fun success(data: String) {
        findViewById<TextView>(R.id.to_cancel_account).setOnClickListener{
            // A status of "2" opens CancelFinishActivity, and any other value opens
            // CancelAccountActivity.
            if(data == "2") this@PhoneSafeActivity.startActivityForResult(Intent(this@PhoneSafeActivity, CancelFinishActivity::class.java), -1, null)
            else this@PhoneSafeActivity.startActivityForResult(Intent(this@PhoneSafeActivity, CancelAccountActivity::class.java), -1, null)
        }

    }
}
