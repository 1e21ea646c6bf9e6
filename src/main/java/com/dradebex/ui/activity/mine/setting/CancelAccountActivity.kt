/*
 * Shows the logged-in user's masked phone number before account cancellation. The confirm button
 * opens CancelActivity and closes this screen.
 */
package com.dradebex.ui.activity.mine.setting

import android.content.Intent
import android.widget.TextView
import com.fish.tudou.R
import com.dradebex.base.BaseActivity
import com.dradebex.ex.getUserInfo
import com.dradebex.ui.activity.mine.setting.cancel.CancelActivity

class CancelAccountActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_cancel_account
    }

    override fun initView() {
        toolbarTitle.text = "账户注销"
        var userInfo = getUserInfo()
        var tvPhone = findViewById<TextView>(R.id.tv_phone)
        // Keeps the first three characters and everything from index 7 on. For example,
        // 13812345678 becomes 138****5678. The phone value must be non-null and at least seven
        // characters long.
        tvPhone.text = userInfo.phone!!.substring(0, 3) + "****" + userInfo.phone!!.substring(7) + " 绑定的账号"
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            var intent = Intent(this, CancelActivity::class.java)
            startActivity(intent)
            // Finishing here means Back from CancelActivity does not return to this screen.
            finish()
        }
    }
}
