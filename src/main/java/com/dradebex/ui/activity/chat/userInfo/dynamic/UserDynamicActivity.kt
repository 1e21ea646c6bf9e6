/*
 * Shows one user's posts in two swipeable tabs. initView reads the UserInfo passed in the intent,
 * gives its id as a "uid" argument to a DynamicListFragment and a UserVideoFragment, and hands
 * both pages to a ViewPager whose tab strip is labelled from mTitles. Each page loads its own
 * data, so initData does nothing.
 */
package com.dradebex.ui.activity.chat.userInfo.dynamic

import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.fish.tudou.R
import com.flyco.tablayout.SlidingTabLayout
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.base.BaseActivity
import com.dradebex.beans.UserInfo
import com.dradebex.dialog.PublishDialog
import com.dradebex.ui.fragment.dynamic.DynamicListFragment

class UserDynamicActivity : BaseActivity() {
    override fun isShowTitle(): Boolean = false
    /**
     * Tab labels are matched to pages by index, so their order must follow the order in which
     * fragments are added to mFagments.
     */
    val mTitles = arrayOf("动态", "视频")
    var mFagments = arrayListOf<Fragment>()
    /**
     * Read on first access in initView; the cast throws if the intent carries no "userInfo" extra.
     */
    val userInfo by lazy { intent.getSerializableExtra("userInfo") as UserInfo }
    lateinit var dialog: PublishDialog
    override fun getLayoutRes(): Int = R.layout.activity_user_dynamic
    override fun initView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        var dynamicFragment = DynamicListFragment()
        var bundle = Bundle()
        // Both pages get the same id under the key "uid", which UserVideoFragment reads back.
        bundle.putInt("uid", userInfo.id)
        dynamicFragment.arguments = bundle
        mFagments.add(dynamicFragment)
        var userVideoFragment = UserVideoFragment()
        var bundle1 = Bundle()
        bundle1.putInt("uid", userInfo.id)
        userVideoFragment.arguments = bundle1
        mFagments.add(userVideoFragment)
        // The pager gets its adapter before the tab layout is bound to it, so the tabs are built
        // from the two pages added above.
        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, mFagments)
        findViewById<SlidingTabLayout>(R.id.table_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager), mTitles)
    }

    override fun initData() {

    }


}
