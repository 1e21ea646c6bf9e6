/*
 * Shows the user's level and charm progress. initView loads the avatar, and initData wires the
 * back button and asks the presenter for data. The presenter answers through success or fail.
 * success fills the level labels and splits the progress row between two views by weight.
 */
package com.dradebex.ui.activity.mine.charm

import android.annotation.SuppressLint
import androidx.constraintlayout.widget.ConstraintLayout
import com.fish.tudou.R
import com.dradebex.beans.ExpBean
import com.dradebex.ex.getUserInfo
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_charm.*

class CharmActivity: MVPBaseActivity<CharmContract.View, CharmPresenter>(), CharmContract.View {

    override fun getLayoutRes(): Int = R.layout.activity_charm

    override fun isShowTitle(): Boolean = false

    override fun initView() {
        GlideUtils.loadRound(context, getUserInfo().avatar, iv_avatar)
    }

    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }

        mPresenter.getData()
    }

    @SuppressLint("SetTextI18n")
    override fun success(data: ExpBean) {
        // Level 5 counts as the top, so all three labels read LV.MAX. Any other level, such as 3,
        // shows LV.3 as current and LV.4 as next.
        if (data.level == 5) {
            tv_level.text = "LV.MAX"
            tv_level_next.text = "LV.MAX"
            tv_grade.text = "LV.MAX"
        } else {
            tv_level.text = "LV." + data.level
            tv_level_next.text = "LV." + (data.level + 1)
            tv_grade.text = "LV." + data.level
        }
        tv_charm.text = "当前" + data.charm + "魅力值"
        // The two views share the row by horizontal weight, so a percent of 30 gives weights 30
        // and 70 and fills 30% of the bar.
        val params1 = progress1.layoutParams as ConstraintLayout.LayoutParams
        params1.horizontalWeight = data.percent.toFloat()
        val params2 = progress2.layoutParams as ConstraintLayout.LayoutParams
        params2.horizontalWeight = 100f - data.percent
    }

    override fun fail(msg: String) {
        toast(this, msg)
    }
}
