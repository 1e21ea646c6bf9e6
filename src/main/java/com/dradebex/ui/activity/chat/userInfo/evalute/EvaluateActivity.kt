/*
 * Shows a user's reviews in two tabs, good and bad, each backed by its own EvaluateListFragment.
 * The user id and nickname come from the launching intent. initView builds both fragments with a
 * type flag and the uid, gives them to a pager adapter and binds the tab strip to the pager.
 * initData does nothing, since each fragment loads its own data.
 */
package com.dradebex.ui.activity.chat.userInfo.evalute

import android.graphics.Color
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.fish.tudou.R
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.base.BaseActivity
import kotlinx.android.synthetic.main.activity_tab_viewpager.*

/**
 *    评价页
 */
class EvaluateActivity : BaseActivity() {
    // Falls back to 0 when the intent carries no uid extra.
    val uid: Int by lazy {
        intent.getIntExtra("uid", 0)
    }
    val nick: String? by lazy {
        intent.getStringExtra("nick")
    }

    // Tab titles are matched to the fragments by position, so this order must follow the order the
    // fragments are added.
    val mTitles = arrayOf("好评", "差评")

    var mFagments = java.util.ArrayList<Fragment>()


    override fun getLayoutRes(): Int = R.layout.activity_tab_viewpager

    override fun initView() {
        toolbarTitle.text = nick

        val goodEval = EvaluateListFragment().apply {
            arguments = Bundle().apply {
                // The fragment reads type 1 as good reviews and 0 as bad ones.
                putInt("type", 1)
                putInt("uid", this@EvaluateActivity.uid)
            }
        }
        mFagments.add(goodEval)
        val badEval = EvaluateListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 0)
                putInt("uid", this@EvaluateActivity.uid)
            }
        }
        mFagments.add(badEval)

        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mFagments)
        table_layout.setViewPager(view_pager, mTitles)

        // The cast only works while the pager sits inside a ConstraintLayout.
        val par = view_pager.layoutParams as ConstraintLayout.LayoutParams
        par.setMargins(0, 0, 0, 0)
        root.setBackgroundColor(Color.WHITE)
    }

    override fun initData() {
    }

}
