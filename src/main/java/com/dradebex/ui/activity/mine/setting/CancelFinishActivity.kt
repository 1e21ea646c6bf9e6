/*
 * A static screen shown after account cancellation, with only its toolbar title set.
 */
package com.dradebex.ui.activity.mine.setting

import com.fish.tudou.R
import com.dradebex.base.BaseActivity

class CancelFinishActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_cancel_finish
    }

    override fun initView() {
        toolbarTitle.text = "账户注销"
    }

    override fun initData() {

    }
}
