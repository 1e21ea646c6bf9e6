/*
 * Shows the user's saved chat phrases in a swipe-refresh list. Each row can be deleted through a
 * swipe menu, and tapping a phrase returns it to the calling screen. Every resume reloads the list
 * through the presenter. The presenter's callbacks then either replace all the adapter data or
 * remove one row by id.
 */
package com.dradebex.ui.activity.chat.common

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.CommonData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.chat.common.add.CommonAddActivity
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class CommonActivity : MVPBaseActivity<CommonContract.View, CommonPresenter>(), CommonContract.View {

    override fun getLayoutRes(): Int {
        return com.c4g.ubc.R.layout.layout_swipe_refresh
    }

    override fun initView() {
        toolbarTitle.text = "常用语"
        setRightTitle("添加")
        rightTitle.setOnClickListener {
            val intent = Intent(this, CommonAddActivity::class.java)
            // The add screen's result is not read here. The new phrase appears because onResume
            // reloads the list when this screen comes back to the front.
            startActivityForResult(intent, -1)
        }

        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and again after returning from the add screen, so the list is
        // fetched from the server each time.
        onRefresh()
    }

    override fun initData() {

    }

    override fun isRefresh(): Boolean {
        return true
    }

    override fun onRefresh() {
        super.onRefresh()
        mPresenter.getData()
    }

    var mAdapter = object : BaseQuickAdapter<CommonData, BaseViewHolder>(R.layout.item_common) {
        override fun convert(holder: BaseViewHolder, item: CommonData) {
            holder.setText(com.c4g.ubc.R.id.tv_content, item.words)
            holder.getView<TextView>(R.id.delete).setOnClickListener {
                holder.getView<SwipeMenuLayout>(com.c4g.ubc.R.id.root).quickClose()
                // Rows whose id is 0 only have their menu closed and are never sent to the server
                // for deletion.
                if (item.id != 0) {
                    mPresenter.delete(item.id)
                }
            }

            // Picking a phrase hands it back to the caller
            holder.getView<TextView>(com.c4g.ubc.R.id.tv_content).setOnClickListener {
                // Puts the phrase as the "content" extra on the intent that started this screen,
                // so the caller receives it with its result.
                intent.putExtra("content", item.words)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun fail(msg: String) {
        isRefreshing(false)
        toast(this, msg)
    }

    override fun success(data: MutableList<CommonData>) {
        isRefreshing(false)
        mAdapter.setNewData(data)
    }

    /**
     * Removes only the first row with a matching id. For ids [3, 7, 7], deleting 7 removes index
     * 1; an id not in the list changes nothing.
     */
    override fun success(id: Int) {
        val size = mAdapter.data.size
        for (i in 0 until size) {
            if (mAdapter.data[i].id == id) {
                mAdapter.remove(i)
                break
            }
        }
    }
}
