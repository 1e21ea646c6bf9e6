/*
 * Shows a toolbar titled for video chat over a two-tab pager, where each tab hosts its own
 * VideoListFragment. Both fragments are built in initView, handed to the pager adapter, and bound
 * to the sliding tab strip with mTitles as labels.
 */
package com.dradebex.ui.activity.main.video

import android.graphics.Color
import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.fish.tudou.R
import com.flyco.tablayout.SlidingTabLayout
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.base.BaseActivity
import com.dradebex.ui.fragment.main.video.VideoListFragment

class VideoListActivity : BaseActivity() {
    /**
     * Titles pair with mFagments by index, so the first title labels the first fragment added in
     * initView.
     */
    val mTitles = arrayOf("推荐", "关注")
    var mFagments = ArrayList<Fragment>()

    override fun getLayoutRes(): Int {
        return R.layout.activity_tab_viewpager_video
    }

    override fun initView() {
        toolbarTitle.text = "视频聊天"
        // The two pages differ only by the "type" int put in their arguments, 0 for the first and
        // 2 for the second.
        mFagments.add(VideoListFragment().apply {
            arguments=Bundle().apply {
                putInt("type",0)
            }
        })
        mFagments.add(VideoListFragment().apply {
            arguments=Bundle().apply {
                putInt("type",2)
            }
        })
        val viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, mFagments)
        findViewById<ViewPager>(R.id.view_pager).adapter = viewPagerAdapter
        // The adapter is set before this call, so the tab strip is bound to a pager that already
        // holds both pages.
        findViewById<SlidingTabLayout>(R.id.table_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager), mTitles)
        findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(Color.WHITE)
    }

    override fun initData() {

    }

}
