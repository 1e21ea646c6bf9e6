/*
 * Lets the user pick a topic, either from a hot-topic list loaded at start or from a keyword
 * search, and returns the choice to the calling screen as an activity result. initView sets up
 * both lists, and initData attaches the listeners and then asks the presenter for hot topics. The
 * presenter answers through success, searchSuccess or fail. layout1, shown with the hot list, and
 * mRecyclerView2, holding results, are swapped by visibility when results arrive or back is
 * pressed.
 */
package com.dradebex.ui.activity.dynamic.topic.select

import android.app.Activity
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.TopicData
import com.dradebex.beans.TopicRankData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import kotlinx.android.synthetic.main.activity_topic_search.*

class SelectTopicActivity : MVPBaseActivity<SelectTopicContract.View, SelectTopicPresenter>(), SelectTopicContract.View {

    // Holds the hot topics from getTopic; each row shows the content wrapped in # signs plus a
    // participant count label.
    var mAdapter1 = object : BaseQuickAdapter<TopicData, BaseViewHolder>(R.layout.item_topic_search) {
        override fun convert(holder: BaseViewHolder, item: TopicData) {
            holder.setText(com.c4g.ubc.R.id.tv_content, "#${item.content}#")
                    .setText(R.id.tv_participants, "${item.participants}人讨论")
        }
    }

    // Holds the search results, shown the same way as mAdapter1 but typed on TopicRankData.
    var mAdapter2 = object : BaseQuickAdapter<TopicRankData, BaseViewHolder>(R.layout.item_topic_search) {
        override fun convert(holder: BaseViewHolder, item: TopicRankData) {
            holder.setText(com.c4g.ubc.R.id.tv_content, "#${item.content}#")
                    .setText(R.id.tv_participants, "${item.participants}人讨论")
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_topic_search
    }

    override fun isShowTitle(): Boolean {
        return false
    }

    override fun initView() {
        mRecyclerView1.layoutManager = LinearLayoutManager(mRecyclerView1.context)
        mRecyclerView1.adapter = mAdapter1

        mRecyclerView2.layoutManager = LinearLayoutManager(mRecyclerView2.context)
        mRecyclerView2.adapter = mAdapter2

        // The adapter is bound to its RecyclerView so setEmptyView can inflate the layout into it;
        // that empty view then shows when a search returns an empty list.
        mAdapter2.run {
            bindToRecyclerView(mRecyclerView2)
            setEmptyView(R.layout.empty_video_search)
        }

        // Goes through onBackPressed so the back icon also steps from results back to the hot
        // list.
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    // While search results are shown, go back to the hot topic list instead of closing
    override fun onBackPressed() {
        if (mRecyclerView2.visibility == View.VISIBLE) {
            layout1.visibility = View.VISIBLE
            mRecyclerView2.visibility = View.INVISIBLE
            // Clearing the text and reopening the keyboard leaves the user ready to type a new
            // query.
            et_search.text.clear()
            et_search.requestFocus()
            KeyboardUtils.showSoftInput(et_search)
        } else {
            super.onBackPressed()
        }
    }

    override fun initData() {
        tv_search.setOnClickListener {
            // Whitespace-only input such as "   " is cleared and sends no request; non-blank text
            // is sent untrimmed.
            if (et_search.text.toString().trim().isBlank()) {
                et_search.text.clear()
            } else mPresenter.search(et_search.text.toString())
        }
        // Only Enter on key-down starts a search, so the matching key-up does not send a second
        // request.
        et_search.setOnKeyListener { _, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode && event != null
                    && event.action == KeyEvent.ACTION_DOWN) {
                if (et_search.text.toString().trim().isBlank()) {
                    et_search.text.clear()
                    // Returning false for blank input leaves the key event unconsumed.
                    return@setOnKeyListener false
                }
                mPresenter.search(et_search.text.toString())
                return@setOnKeyListener true
            }
            false
        }
        mAdapter1.setOnItemClickListener { _, _, i ->
            val data = mAdapter1.data[i]
            // The chosen topic's content and id are written into the intent that started this
            // activity and returned with RESULT_OK.
            intent.putExtra("content", data.content)
            intent.putExtra("tid", data.id)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Uses the same result extras as the hot list, taken from the search row.
        mAdapter2.setOnItemClickListener { _, _, i ->
            val data = mAdapter2.data[i]
            intent.putExtra("content", data.content)
            intent.putExtra("tid", data.id)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        text2.setOnClickListener {
            // Returns RESULT_OK with no extras, so the caller gets no content or tid.
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Requested last, after every listener is attached.
        mPresenter.getTopic()
    }

    override fun fail(msg: String) {
        toast(msg)
    }

    override fun success(data: MutableList<TopicData>) {
        // Makes the hot list area visible and replaces the adapter's data.
        layout1.visibility = View.VISIBLE
        mAdapter1.setNewData(data)
    }

    // Hides the keyboard and swaps the hot list area for the results list before filling it;
    // onBackPressed reverses this swap.
    override fun searchSuccess(data: MutableList<TopicRankData>) {
        et_search.clearFocus()
        KeyboardUtils.hideSoftInput(tv_search)
        layout1.visibility = View.INVISIBLE
        mRecyclerView2.visibility = View.VISIBLE
        mAdapter2.setNewData(data)
    }
}
