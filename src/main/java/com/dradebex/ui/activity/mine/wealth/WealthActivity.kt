/*
 * Shows the signed-in user's level, wealth and progress towards the next level. initView draws the
 * avatar from locally stored user info, and initData wires the back button and asks the presenter
 * to fetch the data. The presenter answers through success, which fills the level labels and
 * splits a two-part progress bar, or through fail, which shows a toast.
 */
package com.dradebex.ui.activity.mine.wealth

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fish.tudou.R
import com.dradebex.beans.ExpBean
import com.dradebex.ex.getUserInfo
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.utils.GlideUtils

class WealthActivity : MVPBaseActivity<WealthContract.View, WealthPresenter>(), WealthContract.View {

    override fun isShowTitle(): Boolean = false

    override fun initView() {
        val userBean = getUserInfo()
        GlideUtils.loadRound(getContext(), userBean.avatar, findViewById(R.id.iv_avatar))
    }

    override fun initData() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        // The fetch starts only after the back button is wired, and its result comes back later
        // through success or fail.
        mPresenter.getData()
    }

    override fun fail(msg: String) {
        toast(msg)
    }

    override fun success(data: ExpBean) {
        // Level 5 is treated as the top level, so all three labels show LV.MAX and no next level
        // is given. For example, level 3 shows LV.3 now and LV.4 next.
        if (data.level == 5) {
            findViewById<TextView>(R.id.tv_level).text = "LV.MAX"
            findViewById<TextView>(R.id.tv_level_next).text = "LV.MAX"
            findViewById<TextView>(R.id.tv_grade).text = "LV.MAX"
        } else {
            findViewById<TextView>(R.id.tv_level).text = "LV.${data.level}"
            findViewById<TextView>(R.id.tv_level_next).text = "LV.${data.level + 1}"
            findViewById<TextView>(R.id.tv_grade).text = "LV.${data.level}"
        }
        findViewById<TextView>(R.id.tv_wealth).text = "当前${data.wealth}财富值"
        // Split the progress bar between the two views by percentage weight
        var params = findViewById<View>(R.id.progress1).layoutParams as ConstraintLayout.LayoutParams
        // The two views share the bar's width by weight. For example, percent 30 gives progress1 a
        // weight of 30 and progress2 a weight of 70, a 30:70 split.
        params.horizontalWeight = data.percent.toFloat()
        params = findViewById<View>(R.id.progress2).layoutParams as ConstraintLayout.LayoutParams
        params.horizontalWeight = 100f - data.percent
    }

    override fun getLayoutRes(): Int = R.layout.activity_wealth

}
