/*
 * Starts real-person verification: tapping the commit button opens the camera, and the captured
 * image path is passed to AuthApplyActivity as the "targetUrl" extra before this screen closes.
 */
package com.dradebex.ui.activity.mine.auth

import android.content.Intent
import android.widget.TextView
import com.fish.tudou.R
import com.dradebex.base.BaseActivity
import com.telrovia.demo.ex.SingleImageListener
import com.telrovia.demo.ex.camera

class AuthRealActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_auth_real
    }

    override fun initView() {
        toolbarTitle.text="真人认证"
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            camera(object :SingleImageListener{
                override fun onSuccess(path: String) {
                    val intent = Intent(this@AuthRealActivity, AuthApplyActivity::class.java)
                    intent.putExtra("targetUrl", path)
                    // With a negative request code no result is delivered back, and finish() then
                    // removes this screen from the back stack.
                    startActivityForResult(intent, -1, null)
                    finish()
                }
                override fun onCancel(string: String) {}
            })
        }
    }
}
