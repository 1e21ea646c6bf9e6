/*
 * Hosts a two-page feed pager with one list fragment per tab, plus a publish button. Clicking the
 * button opens a lazily created dialog, and the dialog passes the chosen publish type to
 * PublishCallListener.
 */
package com.dradebex.ui.fragment.dynamic

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.fish.tudou.R
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.base.BaseFragment
import com.dradebex.dialog.PublishDialog
import kotlinx.android.synthetic.main.fragment_dynamic.*

class DynamicFragment:BaseFragment(){
    // Tab titles; their order must match the fragments added to mFagments in initView.
    val mTitles = arrayOf("动态","关注")
    var mFagments= ArrayList<Fragment>()
    lateinit var dialog:PublishDialog

    override fun getLayoutRes(): Int {
        return R.layout.fragment_dynamic
    }

    override fun initView() {
        // Each list page gets its feed type through the "type" argument: 0 for the first tab and 2
        // for the second.
        mFagments.add(DynamicListFragment().also {
            it.arguments=Bundle().apply {
                putInt("type",0)
            }
        })
        mFagments.add(DynamicListFragment().also {
            it.arguments=Bundle().apply {
                putInt("type",2)
            }
        })
        view_pager.adapter= ViewPagerAdapter(childFragmentManager,mFagments)
        table_layout.setViewPager(view_pager,mTitles)
        tv_publish.setOnClickListener(PublishClickListener(this))
    }

    override fun initData() {
    }

    internal class PublishClickListener(val fragment: DynamicFragment) :View.OnClickListener{
        override fun onClick(v: View?) {
            // the dialog is created lazily on the first click
            if(!fragment::dialog.isInitialized){
                fragment.dialog=PublishDialog(fragment.context)
            }
            // The call listener is set again on every click, on the same dialog instance after the
            // first click.
            fragment.dialog.setOnCallListener(PublishCallListener(this))
            fragment.dialog.show()
        }
    }
}
