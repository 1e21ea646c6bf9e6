/*
 * Shows a screen with two tabs, each a ChatListFragment told by its "type" argument which list to
 * load. initView builds the fragments, gives them to the pager adapter, then binds the tab strip
 * to that pager.
 */
package com.dradebex.ui.activity.main.chat

import android.graphics.Color
import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.fish.tudou.R
import com.flyco.tablayout.SlidingTabLayout
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.base.BaseActivity
import com.dradebex.ui.fragment.main.chat.ChatListFragment

class ChatListActivity : BaseActivity() {

    /**
     * The title at index i labels page i of mFagments, so both lists must keep the same order and
     * length.
     */
    val mTitles = arrayOf("推荐", "关注")
    var mFagments = ArrayList<Fragment>()

    override fun getLayoutRes(): Int {
        return R.layout.activity_tab_viewpager_video
    }

    override fun initData() {
    }

    override fun initView() {
        toolbarTitle.text = "语音聊天"
        // The first tab passes type 0 and the second passes type 2.
        mFagments.add(ChatListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 0)
            }
        })
        mFagments.add(ChatListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 2)
            }
        })
        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, mFagments)
        // The adapter is set first because the tab strip builds its tabs from the pager's adapter.
        findViewById<SlidingTabLayout>(R.id.table_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager), mTitles)
        findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(Color.parseColor("#FAFAFA"))
    }
}
