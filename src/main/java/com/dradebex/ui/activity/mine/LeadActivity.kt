/*
 * Screen that inflates the activity_lead layout, sets a fixed toolbar title, and loads no data.
 */
package com.dradebex.ui.activity.mine

import com.fish.tudou.R
import com.dradebex.base.BaseActivity

class LeadActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_lead
    }

    override fun initView() {
        toolbarTitle.text = "新手引导"
    }

    override fun initData() {

    }
}
