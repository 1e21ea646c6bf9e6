/*
 * Provides a video search screen that switches between a saved search history list and a grid of
 * results. Submitting a query through the button, the Enter key or a history tap moves it to the
 * top of the history, saves the history with SPUtil and asks the presenter to search. The
 * presenter answers through success or fail. success switches to results mode. Back, the button or
 * focusing the field switches back to history mode. The visibility of mRecyclerView2 is the shared
 * flag that tells the two modes apart.
 */
package com.dradebex.ui.activity.video.search

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.beans.VideoData
import com.dradebex.beans.VideoSearch
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.utils.GlideUtils
import com.dradebex.utils.SPUtil
import com.dradebex.utils.ScreenUtil
import com.dradebex.ui.activity.chat.userInfo.video.VideoActivity

import kotlinx.android.synthetic.main.activity_video_search.*

import java.io.Serializable

class VideoSearchActivity : MVPBaseActivity<VideoSearchContract.View, VideoSearchPresenter>(), VideoSearchContract.View {
    /**
     * Holds the history loaded in initView and is passed to mAdapter1 in initData. delete and add
     * change the adapter's data and then save this list.
     */
    var searchList: ArrayList<VideoSearch> = arrayListOf()
    /**
     * Tab titles; the selected tab index is what the presenter gets as the first argument of
     * search.
     */
    var mTitles = arrayOf("综合", "内容", "地区")

    var mAdapter1: BaseQuickAdapter<VideoSearch, BaseViewHolder> =
        object : BaseQuickAdapter<VideoSearch, BaseViewHolder>(R.layout.item_video_search) {
            override fun convert(holder: BaseViewHolder, item: VideoSearch) {
                holder.setText(R.id.tv_content, item.content)
                // The delete icon on each row removes that row by its current adapter position,
                // not the position it had when it was bound.
                holder.getView<ImageView>(R.id.img_lose).setOnClickListener({ delete(holder.adapterPosition) })
            }

        }

    var mAdapter2: BaseQuickAdapter<VideoData, BaseViewHolder> =
        object : BaseQuickAdapter<VideoData, BaseViewHolder>(R.layout.item_user_video) {
            override fun convert(holder: BaseViewHolder, item: VideoData) {
                holder.setText(R.id.tv_praiseNum, item!!.praiseNum.toString())
                GlideUtils.load(this@VideoSearchActivity.context, item.photos, holder.getView(R.id.iv_avatar) as ImageView)
                // Registers the thumbnail as a child click target so taps reach the
                // OnItemChildClickListener set in initData.
                holder.addOnClickListener(R.id.iv_avatar)
            }
        }


    override fun getLayoutRes(): Int {
        return R.layout.activity_video_search
    }

    override fun isShowTitle(): Boolean {
        return false
    }

    override fun initView() {
        setStatusBarBgColor(resources.getColor(R.color.black))

        // Restores the persisted history before the adapters get their data in initData.
        searchList.addAll(SPUtil.getData(MutableList::class.java, VideoSearch::class.java) as List<VideoSearch>)

        mRecyclerView1.let {
            it.layoutManager = LinearLayoutManager(it!!.context)
            it.adapter = mAdapter1
        }

        mRecyclerView2.let {
            it.layoutManager = GridLayoutManager(it!!.context, 2)
            it.adapter = mAdapter2
        }

        // The adapter is bound before setEmptyView so it has a RecyclerView to inflate the empty
        // layout into.
        mAdapter2.bindToRecyclerView(mRecyclerView2)
        mAdapter2.setEmptyView(R.layout.empty_video_search)
        // Footer row under the history list, as wide as the screen and 44dp tall.
        val view = TextView(context)
        view.text = "全部搜索记录"
        view.setTextColor(resources.getColor(R.color.color_99))
        view.textSize = 16f
        view.width = ScreenUtil.getScreenWidth(context)
        view.height = ScreenUtil.instance(context).dip2px(44)
        view.gravity = Gravity.CENTER
        mAdapter1.addFooterView(view)

        // Three empty fragments only give the ViewPager pages for the tab layout to track; the
        // results themselves appear in mRecyclerView2.
        val mFagments = ArrayList<Fragment>()
        mFagments.add(Fragment())
        mFagments.add(Fragment())
        mFagments.add(Fragment())
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mFagments)
        table_layout.setViewPager(view_pager, mTitles)
        table_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // The tab strip is hidden in history mode, so tab changes there, such as resetting
                // to tab 0, do not start a search.
                if (table_layout.visibility == View.INVISIBLE) return
                mPresenter.search(position, tv_search.text.toString())
            }
        })
    }


    override fun onBackPressed() {
        // Back from results returns to history mode with an empty field, tab 0 and the keyboard
        // shown. Only back from history mode leaves the screen.
        if (mRecyclerView2.visibility == View.VISIBLE) {
            mRecyclerView1.visibility = View.VISIBLE
            mRecyclerView2.visibility = View.INVISIBLE
            table_layout.visibility = View.INVISIBLE
            table_layout.currentTab = 0
            tv_search.text!!.clear()
            tv_search.requestFocus()
            KeyboardUtils.showSoftInput(tv_search)
        } else {
            super.onBackPressed()
        }
    }

    override fun initData() {
        tv_search.addTextChangedListener(object : TextWatcher {
            // The button label follows the text: "取消" while the field is blank, "搜索" once it has
            // content.
            override fun afterTextChanged(s: Editable?) {
                if (tv_search.text.toString().isBlank()) {
                    tv_cancel.text = "取消"
                } else {
                    tv_cancel.text = "搜索"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tv_cancel.setOnClickListener {
            // The button has three roles. In results mode it resets to history mode. With a blank
            // field it closes the screen. Otherwise it saves the query and searches on tab 0.
            if (mRecyclerView2.visibility == View.VISIBLE) {
                mRecyclerView1.visibility = View.VISIBLE
                mRecyclerView2.visibility = View.INVISIBLE
                table_layout.visibility = View.INVISIBLE
                table_layout.currentTab = 0
                tv_search.text!!.clear()
                tv_search.requestFocus()
                KeyboardUtils.showSoftInput(tv_search)
            } else {
                if (tv_search.text.toString().isBlank()) {
                    finish()
                } else {
                    if (tv_search.text.toString().trim().isBlank()) {
                        tv_search.text.clear()
                        return@setOnClickListener
                    }
                    add(tv_search.text.toString())
                    mPresenter.search(0, tv_search.text.toString())
                }
            }

        }

        tv_search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the ACTION_DOWN of Enter is handled, so the key-up event does not search a
                // second time.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event != null && event.action == KeyEvent.ACTION_DOWN) {
                    if (tv_search.text.toString().trim().isBlank()) {
                        tv_search.text.clear()
                        // Whitespace-only input is cleared and the key is not consumed.
                        return false
                    }
                    add(tv_search.text.toString())
                    mPresenter.search(0, tv_search.text.toString())
                    // Consuming Enter keeps the field from handling the key itself.
                    return true
                }
                return false
            }
        })

        tv_search.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Focusing the field always returns to history mode and tab 0, even while results
                // are shown.
                if (hasFocus) {
                    mRecyclerView1.visibility = View.VISIBLE
                    mRecyclerView2.visibility = View.INVISIBLE
                    table_layout.visibility = View.INVISIBLE
                    table_layout.currentTab = 0
                    if (tv_search.text.toString().isBlank()) {
                        tv_cancel.text = "取消"
                    } else {
                        tv_cancel.text = "搜索"
                    }
                }
            }
        })

        mAdapter1.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Read the item before calling add, because add reorders mAdapter1.data.
                val item = mAdapter1.data[position]
                add(item.content)
                mPresenter.search(0, item.content)
                tv_search.setText(item.content)
            }
        })

        mAdapter2.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@VideoSearchActivity, VideoActivity::class.java)
                intent.putExtra("position", position)
                // Sends the whole result list plus the tapped index, so VideoActivity gets every
                // result, not just the tapped one.
                intent.putExtra("video_data", mAdapter2.data as Serializable)
                // a negative request code delivers no result back
                startActivityForResult(intent, -1, null)
            }

        })

        mAdapter1.setNewData(searchList)
    }

    override fun onResume() {
        super.onResume()
        // Reruns the current query on the current tab when the screen resumes, for example after
        // returning from VideoActivity, so the results are refreshed.
        if (!tv_search.text.toString().trim().isBlank()) mPresenter.search(table_layout.currentTab, tv_search.text.toString())
    }

    override fun fail(msg: String) {
        toast(msg)
    }

    /**
     * Enters results mode: clears focus and hides the keyboard, shows the grid and the tabs, and
     * replaces the grid data.
     */
    override fun success(data: MutableList<VideoData>) {
        tv_search.clearFocus()
        tv_cancel.text = "取消"
        KeyboardUtils.hideSoftInput(tv_search)
        mRecyclerView1.visibility = View.INVISIBLE
        mRecyclerView2.visibility = View.VISIBLE
        table_layout.visibility = View.VISIBLE
        mAdapter2.setNewData(data)
    }

    fun delete(position: Int) {
        mAdapter1.remove(position)
        // With nothing left, the stored list is removed rather than saved empty.
        if (searchList.size == 0) SPUtil.removeList(VideoSearch::class.java) else SPUtil.putData(searchList)
    }

    /**
     * Keeps the history free of duplicates, newest first and at most 10 entries. A repeated query
     * is first removed from its old place. Example: with 10 entries and a new query, index 9 is
     * dropped, leaving 9, and the new item is inserted to make 10. With 10 entries and a repeated
     * query, the old copy is removed, leaving 9, so nothing is trimmed and the count returns to
     * 10.
     */
    fun add(content: String) {
        val size = mAdapter1.data.size
        for (i in 0 until size) {
            if (mAdapter1.data[i].content == content) {
                mAdapter1.remove(i)
                break
            }
        }
        val item = VideoSearch(content)
        if (mAdapter1.data.size >= 10) mAdapter1.remove(9)
        mAdapter1.add(0, item)
        SPUtil.putData(searchList)
    }
}
