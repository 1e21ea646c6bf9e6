/*
 * Builds the home screen as two tabs, each a MainItemFragment that reads an integer "type"
 * argument (0 for the first title, 1 for the second), and pages them in a ViewPager bound to the
 * tab strip. initView creates and attaches the pages. initData wires the search, video and chat
 * buttons to open their activities.
 */
package com.dradebex.ui.fragment.main

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fish.tudou.R
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.base.BaseFragment
import com.dradebex.ui.activity.main.chat.ChatListActivity
import com.dradebex.ui.activity.main.search.MainSearchActivity
import com.dradebex.ui.activity.main.video.VideoListActivity
import kotlinx.android.synthetic.main.fragment_main.*

class MainFragment : BaseFragment() {
    // The tab strip matches titles to pages by index, so this order must follow the order in which
    // initView adds fragments to mFagments.
    var mTitles = arrayOf("推荐", "同城")
    var mFagments = ArrayList<Fragment>()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_main
    }

    override fun initView() {
        //推荐
        val bundle = Bundle().apply {
            // MainItemFragment passes this value to the presenter to choose which list to load.
            putInt("type", 0)
        }
        val fragment = MainItemFragment().apply { arguments = bundle }
        mFagments.add(fragment)

        //同城
        val bundle2 = Bundle().apply {
            putInt("type", 1)
        }
        val fragment2 = MainItemFragment().apply { arguments = bundle2 }
        mFagments.add(fragment2)


        view_pager.adapter = ViewPagerAdapter(childFragmentManager, mFagments)  //此处需要用childFragmentManager
        table_layout.setViewPager(view_pager, mTitles)
    }

    override fun initData() {
        //跳转到搜索
        img_search.setOnClickListener {
            startActivity(Intent(context, MainSearchActivity::class.java))
        }
        //跳转到视频
        to_video.setOnClickListener {
            startActivity(Intent(context, VideoListActivity::class.java))
        }
        //跳转到聊天
        to_chat.setOnClickListener {
            startActivity(Intent(context, ChatListActivity::class.java))
        }

    }

}
