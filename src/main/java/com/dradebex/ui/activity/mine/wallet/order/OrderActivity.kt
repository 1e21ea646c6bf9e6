/*
 * Shows the user's bills in a RecyclerView with pull-to-refresh and load-more, twenty bills at a
 * time. pageNo and mHasMore hold the shared paging state. initData and onRefresh each request a
 * page, success either replaces or appends the rows and decides whether more pages remain, and
 * fail stops the spinners. Each row shows its title with a highlighted uid suffix, an amount whose
 * colour depends on its sign, and a formatted time.
 */
package com.dradebex.ui.activity.mine.wallet.order

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.OrderData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import java.text.SimpleDateFormat
import java.util.Date

class OrderActivity : MVPBaseActivity<OrderContract.View, OrderPresenter>(),OrderContract.View{

    override fun getLayoutRes(): Int {
        return R.layout.layout_swipe_refresh
    }
    override fun initView() {
        toolbarTitle.text="账单"
        with(findViewById<RecyclerView>(R.id.mRecyclerView)){
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        mAdapter.setOnLoadMoreListener({
            // Once a short page has cleared mHasMore, later scroll-to-end events only mark the
            // list finished and send no request.
            if (mHasMore) {
                mPresenter.getData(pageNo)
            } else {
                mAdapter.loadMoreEnd(true)
            }
        }, findViewById<RecyclerView>(R.id.mRecyclerView))
        mAdapter.setEmptyView(R.layout.empty_profit)
    }

    override fun onRefresh() {
        super.onRefresh()
        // Resetting both fields makes the next success replace the list instead of appending to
        // it.
        pageNo = 1
        mHasMore = true
        mPresenter.getData(pageNo)
    }

    var pageNo =1
    var mHasMore = true
    override fun isRefresh(): Boolean {
        return true
    }
    var mAdapter=object : BaseQuickAdapter<OrderData, BaseViewHolder>(R.layout.item_bill) {
        override fun convert(holder: BaseViewHolder, item: OrderData) {

            val tv_title=holder.getView<TextView>(R.id.tv_title)
            // A toUid of 0 or 10000000 adds no suffix; toUid 42 turns the title "Transfer" into
            // "Transfer(42)".
            var s = item.title+(if(item.toUid!=0&&item.toUid!=10000000)"(${item.toUid})" else "")
            if (s.contains("(") && s.contains(")")) {
                // highlight the appended "(uid)" part
                val ssb = SpannableStringBuilder()
                ssb.append(s)
                val colorSpan2 = ForegroundColorSpan(Color.parseColor("#597EE3"))
                // The colour runs from the first "(" to the end, so in "Transfer(42)" it covers
                // "(42)". A title that already contains parentheses is also coloured from its own
                // first "(".
                ssb.setSpan(colorSpan2, s.indexOf("("), s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_title.text = ssb
            } else
                tv_title.text = item.title
            // Any amount containing "+" gets the main colour; every other amount gets the regular
            // text colour.
            if(item.amount.contains("+")) {
                holder.setTextColor(R.id.tv_amount,
                        this@OrderActivity.resources.getColor(R.color.main_color))
            }else{
                holder.setTextColor(R.id.tv_amount,
                        this@OrderActivity.resources.getColor(R.color.main_text_color))
            }
            holder.setText(R.id.tv_amount, item.amount)
                    .setText(R.id.tv_time, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(item.createTime)))
            holder.setText(R.id.tv_type ,"")
        }
    }
    override fun initData() {
        mPresenter.getData(pageNo)
    }

    override fun fail(msg: String) {
        isRefreshing(false)
        if (mAdapter.isLoading) mAdapter.loadMoreFail()
        toast(this,msg)
    }

    override fun success(data: MutableList<OrderData>) {
        isRefreshing(false)
        if(pageNo==1){
            mAdapter.setNewData(data)
        }else{
            mAdapter.addData(data)
        }
        // A page shorter than 20, the size the presenter requests, ends paging. A full page
        // advances pageNo so the next load asks for the following page.
        if(data.size<20){
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        }else{
            pageNo++
            mAdapter.loadMoreComplete()
        }
    }
}
