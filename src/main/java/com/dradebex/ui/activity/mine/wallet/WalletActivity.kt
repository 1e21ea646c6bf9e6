/*
 * Runs the wallet screen: a two-page pager holds the recharge and profit fragments, and the header
 * figures above it show or hide as the page changes. Each resume or refresh asks WalletPresenter
 * for the balance, and the presenter calls back into getBalance to fill the header. toWithDraw
 * passes the profit text shown there on to the withdraw screen.
 */
package com.dradebex.ui.activity.mine.wallet

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.fish.tudou.R
import com.dradebex.adapter.ViewPagerAdapter
import com.dradebex.beans.WalletBalance
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.mine.wallet.order.OrderActivity
import com.dradebex.ui.activity.mine.wallet.withdraw.WithDrawActivity
import com.dradebex.ui.fragment.mine.wallet.profit.ProfitFragment
import com.dradebex.ui.fragment.mine.wallet.recharge.RechargeFragment

import kotlinx.android.synthetic.main.activity_my_wallet.*

import java.util.ArrayList

class WalletActivity : MVPBaseActivity<WalletContract.View, WalletPresenter>(), WalletContract.View {
    /**
     * Holds one title at first; initView replaces it before the tab strip reads it.
     */
    var mTitles: Array<String> = arrayOf(
            "充值"
    )
    var mFagments = ArrayList<Fragment>()

    override fun getLayoutRes(): Int = R.layout.activity_my_wallet

    override fun isShowTitle(): Boolean = false

    override fun initData() {}

    override fun initView() {
        // Titles must match mFagments in count and order, because the tab strip labels pages by
        // index.
        mTitles = arrayOf(
                "充值",
                "收益"
        )
        mFagments.add(RechargeFragment())
        mFagments.add(ProfitFragment())
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mFagments)
        table_layout.setViewPager(view_pager, mTitles)
        // Only page selection changes the header; until the first selection event, the
        // visibilities are the ones set in the layout.
        view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // The first page shows the balance, the other one the profit figures
            override fun onPageSelected(p: Int) {
                if (p == 0) {
                    tv_balance_text.visibility = View.VISIBLE
                    tv_balance.visibility = View.VISIBLE
                    tv_profit_text.visibility = View.INVISIBLE
                    tv_profit.visibility = View.INVISIBLE
                    tv_profit_yesterday.visibility = View.INVISIBLE
                    tv_profit_yesterday_text.visibility = View.INVISIBLE
                } else {
                    tv_balance_text.visibility = View.INVISIBLE
                    tv_balance.visibility = View.INVISIBLE
                    tv_profit_text.visibility = View.VISIBLE
                    tv_profit.visibility = View.VISIBLE
                    tv_profit_yesterday.visibility = View.VISIBLE
                    tv_profit_yesterday_text.visibility = View.VISIBLE
                }
            }

        })

        iv_back.setOnClickListener {
            finish()
        }

        tv_order.setOnClickListener {
            // A negative request code means no result is sent back here; onResume refetches the
            // balance on return instead.
            startActivityForResult(Intent(this, OrderActivity::class.java), -1, null)
        }
    }

    override fun fail(msg: String) {

    }

    override fun getBalance(balance: WalletBalance) {
        // The bean's value goes to the balance view, its balance field to the profit view, and
        // preIncome to yesterday's profit.
        tv_balance.text = balance.value.toString()
        tv_profit.text = balance.balance.toString()
        tv_profit_yesterday.text = balance.preIncome.toString()
    }

    fun toWithDraw() {
        startActivityForResult(
                Intent(this, WithDrawActivity::class.java).apply {
                    // Sends the profit view's current text, so it is the last fetched figure or
                    // the layout default.
                    putExtra("balance", tv_profit.text.toString())
                },
                -1,
                null
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        mPresenter.getBalance()
    }

    override fun onResume() {
        super.onResume()
        // Refetching here updates the figures whenever the screen returns to the front.
        mPresenter.getBalance()
    }
}
