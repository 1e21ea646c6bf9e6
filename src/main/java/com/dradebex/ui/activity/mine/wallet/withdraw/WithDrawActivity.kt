/*
 * Shows a withdrawal screen with the balance passed in the launching Intent and a three-column
 * grid of amounts that the presenter loads through initData. Tapping a cell stores its index in
 * position. Commit fetches the account binding info, and success(AuthInfo) opens a WithDrawDialog.
 * The dialog's callbacks either start authentication or binding, or send the selected amount's id
 * for withdrawal. The other results come back as toasts, and a successful withdrawal closes the
 * screen.
 */
package com.dradebex.ui.activity.mine.wallet.withdraw

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fish.tudou.R
import com.dradebex.beans.AuthInfo
import com.dradebex.beans.WithDrawData
import com.dradebex.dialog.CommonDialog
import com.dradebex.dialog.WithDrawDialog
import com.dradebex.ex.toast
import com.dradebex.ex.userInfo
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.WebViewActivity
import com.dradebex.ui.activity.mine.auth.AuthActivity
import com.dradebex.ui.activity.mine.wallet.bind.BindActivity

class WithDrawActivity : MVPBaseActivity<WithDrawContract.View, WithDrawPresenter>(), WithDrawContract.View {
    override fun isShowTitle(): Boolean {
        return false
    }


    /**
     * Parsed from the "balance" string extra in initView and used only for display.
     */
    var balance: Double = 0.toDouble()
    /**
     * Index of the selected amount in mAdapter; it starts at 0, so the first cell is highlighted
     * and chosen before any tap.
     */
    var position: Int = 0
    var mAdapter: BaseQuickAdapter<WithDrawData, BaseViewHolder> = object : BaseQuickAdapter<WithDrawData, BaseViewHolder>(R.layout.item_withdraw) {
        override fun convert(holder: BaseViewHolder, item: WithDrawData) {
            holder.setText(R.id.tv_amount, "${item.amount}元")
            // Compares against the holder's adapter position, so with position 2 only the third
            // cell gets bg_item_recharge and every other cell gets the plain rounded background.
            if (position == holder.position) {
                holder.getView<LinearLayout>(R.id.root)
                    .setBackgroundResource(R.mipmap.bg_item_recharge)
            } else {
                holder.getView<LinearLayout>(R.id.root)
                    .setBackgroundResource(R.drawable.corner_4dp_f4f5f5)
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_withdraw

    override fun initView() {
        (intent.getStringExtra("balance")).let {
            balance = it.toDouble()
        }
        findViewById<TextView>(R.id.tv_balance).run {
            text = balance.toString()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            mPresenter.getAlipayBind()
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).run {
            layoutManager = GridLayoutManager(context, 3)
            adapter = mAdapter
            mAdapter.setOnItemClickListener { _, _, position ->
                this@WithDrawActivity.position = position
                // Rebinds every row so the old highlight is cleared and the new one is drawn;
                // refreshing only the tapped row would leave the previous cell highlighted.
                mAdapter.notifyDataSetChanged()
            }
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            val webIntent = Intent(this, WebViewActivity::class.java)
            webIntent.putExtra("WEBVIEW_URL", "http://www.app.example/agreement/withdrawAgreement.html")
            webIntent.putExtra("WEBVIEW_TITLE", "提现说明")
            // A negative request code means no result is delivered back to this activity.
            startActivityForResult(webIntent, -1, null)
        }
    }

    override fun initData() {
        mPresenter.getData()
    }

    override fun fail(msg: String) {
        toast(msg)
    }

    override fun success(data: List<WithDrawData>) {
        mAdapter.setNewData(data)
    }

    override fun success(data: AuthInfo) {
        WithDrawDialog(context, data, object : WithDrawDialog.OnCallListener {
            override fun onCancle() {
                CommonDialog.getInstance().init(this@WithDrawActivity)
                    .setTitle("你确定要解除绑定吗？")
                    .setMessage("")
                    .setCancel("取消")
                    .setDone("确认")
                    .setOnDoneClickListener {
                        mPresenter.cancelAlipay()
                    }
            }

            override fun onCommit() {
                // Status 0 sends the user to set up an account first; any other status withdraws
                // the currently selected amount.
                if (data?.status == 0) {
                    // Anchor values 0, 2 and 4 route to AuthActivity; any other value goes
                    // straight to BindActivity.
                    if (userInfo.anchor == 0 || userInfo.anchor == 2 || userInfo.anchor == 4) {
                        toast("请先进行实名认证")
                        startActivityForResult(Intent(this@WithDrawActivity, AuthActivity::class.java), -1, null)
                    } else {
                        startActivityForResult(Intent(this@WithDrawActivity, BindActivity::class.java), -1, null)
                    }
                } else {
                    // Returns without a request if position is out of range, for example when the
                    // amount list is still empty.
                    val withDrawData = mAdapter.data.getOrNull(position) ?: return
                    mPresenter.withdraw(withDrawData.id)
                }
            }

        }).show()
    }

    override fun success() {
        toast("解除绑定成功")
    }

    override fun withdrawSuccess() {
        toast("提现成功,将在三个工作日内到账")
        finish()
    }

    override fun bindSuccess() {
        toast("绑定成功")
    }

}
