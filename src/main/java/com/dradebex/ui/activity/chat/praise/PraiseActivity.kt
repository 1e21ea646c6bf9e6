/*
 * Shows two tabs of praise messages. Each tab holds its own MsgPraiseFragment, which is told its
 * list by a "type" argument of 0 or 1. A ViewPager pages between the fragments, and the tab strip
 * labels them from mTitles.
 */
package com.dradebex.ui.activity.chat.praise

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fish.tudou.R
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.base.BaseActivity
import com.dradebex.ui.fragment.chat.praise.MsgPraiseFragment
import kotlinx.android.synthetic.main.activity_praise.*

class PraiseActivity : BaseActivity(){

    // Titles are matched to fragments by index: "动态" for type 0 and "视频" for type 1.
    val mTitles = arrayOf<String>("动态","视频")
    var mFagments = ArrayList<Fragment>()

    override fun getLayoutRes(): Int {
       return   R.layout.activity_praise
    }

    override fun isShowTitle(): Boolean {
        return false
    }

    override fun initView() {
        img_back.setOnClickListener {
            finish()
        }
        mFagments.add(MsgPraiseFragment().apply {
            arguments=Bundle().apply {
                putInt("type",0)
            }
        })
        mFagments.add(MsgPraiseFragment().apply {
            arguments=Bundle().apply {
                putInt("type",1)
            }
        })
        // The adapter takes the fragment list in insertion order, so the tab order follows the add
        // calls above.
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager,mFagments)

        table_layout.setViewPager(view_pager,mTitles)
    }

    override fun initData() {
    }


}
