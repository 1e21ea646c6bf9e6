/*
 * Shows a paged, pull-to-refresh list of income records and a withdraw button that calls back into
 * the host activity. initData wires load-more and requests page 1. Each reply comes back through
 * success or fail, and the reply size is compared with 20 to decide whether to advance pageNo.
 */
package com.dradebex.ui.fragment.mine.wallet.profit

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.BillData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.ui.activity.mine.wallet.WalletActivity

import kotlinx.android.synthetic.main.fragment_profit.*

import java.text.SimpleDateFormat
import java.util.Date

class ProfitFragment : MVPBaseFragment<ProfitContract.View, ProfitPresenter>(), ProfitContract.View {

    /**
     * pageNo is the next page to request and only advances after a full page, so a failed load
     * retries the same page.
     */
    var pageNo = 1
    var mHasMore = false

    var mAdapter: BaseQuickAdapter<BillData, BaseViewHolder> = object : BaseQuickAdapter<BillData, BaseViewHolder>(R.layout.item_bill) {
        override fun convert(helper: BaseViewHolder, item: BillData) {

            val tv_title = helper.getView<TextView>(R.id.tv_title)
            var title = item.title + "(" + item.fromUid + ")"
            if (title.contains("(") && title.contains(")")) {
                val style = SpannableStringBuilder()
                //设置文字
                style.append(title)

                //设置部分文字颜色
                val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#597EE3"))
                // The color runs from the first '(' to the end: title "Reward" with fromUid 42
                // colors "(42)".
                style.setSpan(foregroundColorSpan, title.indexOf( "("), title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_title.text = style
            }else{
                tv_title.text = item.title
            }

            // The amount is text, and any string containing '+' gets the main color.
            if (item.amount.contains("+")) {
                helper.setTextColor(R.id.tv_amount, resources.getColor(R.color.main_color))
            } else {
                helper.setTextColor(R.id.tv_amount, resources.getColor(R.color.main_text_color))
            }
            helper.setText(R.id.tv_amount, item.amount)
                    .setText(R.id.tv_time,
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(item.createTime)))

            // The else branch clears the label because a recycled holder would otherwise keep text
            // from an earlier type 0–3 row.
            when (item.type) {
                0, 1, 2, 3 -> {
                    helper.setText(R.id.tv_type, "系统道具补贴")
                }
                else -> {
                    helper.setText(R.id.tv_type, "")
                }
            }
        }
    }

    override fun initView() {

        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter

    }

    override fun getLayoutRes() = R.layout.fragment_profit

    override fun isRefresh() = true

    override fun initData() {

        // More is requested only after a full page; otherwise paging is marked as ended.
        mAdapter.setOnLoadMoreListener({
            if (mHasMore) {
                mPresenter.getData(pageNo)
            } else {
                mAdapter.loadMoreEnd(true)
            }

        }, mRecyclerView)

        // The cast requires a WalletActivity host, and any other host throws ClassCastException on
        // click.
        to_withdraw.setOnClickListener { (activity as WalletActivity).toWithDraw() }
        mAdapter.setEmptyView(R.layout.empty_profit)

        mPresenter.getData(pageNo)

    }

    /**
     * Page 1 makes success replace the list with setNewData instead of appending to it.
     */
    override fun onRefresh() {
        super.onRefresh()
        pageNo = 1
        mHasMore = true
        mPresenter.getData(pageNo)
    }

    override fun fail(msg: String) {
        isRefreshing(false)
        // A failed first page only stops refreshing, while a failed later page puts the load-more
        // footer into its failed state.
        if (pageNo > 1) {
            mAdapter.loadMoreFail()
        }
        toast(msg)
    }

    override fun success(data: List<BillData>) {
        isRefreshing(false)
        if (pageNo == 1) {
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }
        // 20 matches the presenter's pageSize: 20 rows move pageNo from 1 to 2, while 7 rows end
        // paging.
        if (data.size < 20) {
            mHasMore = false
            mAdapter.loadMoreEnd(true)
            mAdapter.disableLoadMoreIfNotFullPage()
        } else {
            mHasMore = true
            pageNo++
            mAdapter.loadMoreComplete()
        }

        // This follows only the latest reply, so an empty later page also hides tv_tip.
        if (data.isEmpty()){
           tv_tip.visibility = View.INVISIBLE
        }else{
            tv_tip.visibility = View.VISIBLE
        }
    }
}
