/*
 * Builds a two-tab chat screen: initView puts ChatRecyFragment2 and FriendFragment in a list,
 * gives that list to a ViewPagerAdapter on the pager, and then binds the tab strip to the pager
 * using mTitles.
 */
package com.dradebex.ui.fragment.chat

import androidx.fragment.app.Fragment
import com.fish.tudou.R
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.base.BaseFragment
import kotlinx.android.synthetic.main.activity_tab_chat.*

class ChatFragment : BaseFragment() {
    val mTitles = arrayOf("消息", "密友")
    var mFagments = ArrayList<Fragment>()

    override fun getLayoutRes(): Int = R.layout.activity_tab_chat

    override fun initView() {
        mFagments.add(ChatRecyFragment2())
        mFagments.add(FriendFragment())
        view_pager.adapter = ViewPagerAdapter(
            childFragmentManager,
            mFagments
        )
        // Titles match fragments by index, so mTitles and mFagments must keep the same length and
        // order.
        table_layout.setViewPager(view_pager, mTitles)
    }

    override fun initData() {

    }
}
