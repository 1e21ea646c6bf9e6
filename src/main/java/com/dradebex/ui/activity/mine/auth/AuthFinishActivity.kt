/*
 * Shows a closing message picked by the Intent's type extra: 0, the default, gives the real-name
 * success text and icon, and 1 gives the real-person pending text and icon. The confirm button
 * just closes the screen.
 */
package com.dradebex.ui.activity.mine.auth

import com.fish.tudou.R
import com.dradebex.base.BaseActivity
import com.telrovia.demo.ex.setDrawableTop
import kotlinx.android.synthetic.main.activity_auth_finish.*

class AuthFinishActivity : BaseActivity() {

    val type: Int by lazy { intent.getIntExtra("type", 0) }


    override fun getLayoutRes(): Int {
        return R.layout.activity_auth_finish
    }

    override fun initView() {
        // Any other type matches no branch and leaves the title and text as the layout sets them.
        when (type) {
            0 -> {
                toolbarTitle.text = "实名认证"
                tv_content.text = "恭喜你实名认证成功"
                tv_content.setDrawableTop(R.mipmap.icon_auth_finish)
            }
            1 -> {
                toolbarTitle.text = "真人认证"
                tv_content.text = "审核中..."
                tv_content.setDrawableTop(R.mipmap.icon_auth_wait)
            }
        }
    }

    override fun initData() {
        tv_confirm.setOnClickListener {
            finish()
        }
    }
}
