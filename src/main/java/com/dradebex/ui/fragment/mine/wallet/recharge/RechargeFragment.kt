/*
 * Shows recharge amounts in a three-column grid, lets the user pick one, and pays for it through
 * the payment SDK. initData asks the presenter for the options, which arrive through success(list)
 * and fill the adapter. Tapping the confirm button sends the selected option's id to the
 * presenter, whose order data arrives in success(RechargeData). That method runs the blocking
 * payV2 call on a new thread and posts the result to mHandler, which shows a toast and, on
 * success, refreshes the hosting WalletActivity. The shared position field decides both the
 * highlighted item and which option is charged.
 */
package com.dradebex.ui.fragment.mine.wallet.recharge

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.c4g.wallet.alipay.PayResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.RechargeBean
import com.dradebex.beans.RechargeData
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseFragment
import com.dradebex.ui.activity.WebViewActivity
import com.dradebex.ui.activity.mine.wallet.WalletActivity

class RechargeFragment : MVPBaseFragment<RechargeContract.View, RechargePresenter>(),
    RechargeContract.View {

    /**
     * Index of the selected option in the adapter's data; it starts at 0 so the first option is
     * preselected, and it is not reset when a new list arrives.
     */
    var position: Int = 0
    /**
     * Handler() takes the looper of the thread that builds the fragment, so results posted from
     * the payment thread are handled there rather than on the payment thread.
     */
    private val mHandler = object : Handler() {
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                101 -> {
                    // msg.obj holds the map that payV2 returned; PayResult reads resultStatus from
                    // it.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.result
                    //返回码，resultStatus=9000为成功
                    var resultStatus = payResult.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("充值成功")
                        (activity as WalletActivity).onRefresh()
                    } else {
                        toast("充值失败")
                    }
                }
            }
        }
    }

    override fun initView() {
        val mRecyclerView = view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, 3)
        mRecyclerView.adapter = mAdapter
        // Every item is redrawn so that convert moves the highlight from the old index to the new
        // one.
        mAdapter.setOnItemClickListener { _, _, i ->
            position = i
            mAdapter.notifyDataSetChanged()
        }

        //确定充值
        view!!.findViewById<TextView>(R.id.tv_recharge).setOnClickListener {
            // getOrNull ignores the tap when position is past the end of the list, for example
            // when the list is still empty before getData has answered.
            val rechargeBean = mAdapter.data.getOrNull(position) ?: return@setOnClickListener
            mPresenter.recharge(rechargeBean.id)
        }

        //充值协议
        view!!.findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            // A request code of -1 means no result is delivered back, so this acts like a plain
            // activity start.
            startActivityForResult(context?.let {
                Intent(it, WebViewActivity::class.java).apply {
                    putExtra("WEBVIEW_URL", "https://www.app-host.example/agreement/rechargeAgreement.html")
                    putExtra("WEBVIEW_TITLE", "充值协议")
                }
            }, -1, null)
        }

    }

    override fun isRefresh(): Boolean = true

    /**
     * Pull-to-refresh reloads through the wallet activity instead of calling getData here, then
     * stops the spinner at once.
     */
    override fun onRefresh() {
        super.onRefresh()
        (activity as WalletActivity).onRefresh()
        isRefreshing(false)
    }

    override fun initData() {
        mPresenter.getData()
        // The spinner is cleared straight away because getData completes asynchronously.
        isRefreshing(false)
    }

    override fun getLayoutRes() = R.layout.fragment_recharege

    var mAdapter: BaseQuickAdapter<RechargeBean, BaseViewHolder> =
        object : BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_recharge) {
            override fun convert(holder: BaseViewHolder, item: RechargeBean) {
                holder.setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_price, "￥" + item.price)
                    .setText(R.id.tv_remark, item.remarks)
                // Comparing the holder's position with the selected index picks the highlighted
                // background.
                if (position == holder.position) {
                    (holder.getView<LinearLayout>(R.id.root)).setBackgroundResource(R.mipmap.bg_item_recharge)
                } else {
                    (holder.getView<LinearLayout>(R.id.root)).setBackgroundResource(R.drawable.corner_4dp_f4f5f5)
                }
                // The remark is hidden when it is null, empty or only whitespace.
                holder.setVisible(R.id.tv_remark, !(item.remarks == null || item.remarks.isNullOrBlank()))

            }
        }

    override fun fail(msg: String) {

    }

    override fun success(data: MutableList<RechargeBean>) {
        mAdapter.setNewData(data)
    }

    override fun success(data: RechargeData) {
        // payV2 blocks while the payment UI runs, so it is called off the main thread, and what =
        // 101 routes the result to the handler's branch.
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(data.orderString, true)
            val msg = Message()
            msg.what = 101
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
