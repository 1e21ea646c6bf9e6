/*
 * Lets the user request account cancellation: it shows the masked phone number, asks the presenter
 * for an SMS code, and submits the code with a reason. The presenter reports back through one of
 * three callbacks. sendSuccess starts a 60-second resend countdown on the send button, success
 * moves to CancelFinishActivity, and fail shows a toast.
 */
package com.dradebex.ui.activity.mine.setting.cancel

import android.content.Intent
import com.fish.tudou.R
import com.dradebex.ex.getUserInfo
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.mine.setting.CancelFinishActivity
import com.dradebex.utils.CountDownUtil
import kotlinx.android.synthetic.main.activity_cancel.*

class CancelActivity : MVPBaseActivity<CancelContract.View, CancelPresenter>(), CancelContract.View {
    override fun getLayoutRes() = R.layout.activity_cancel

    override fun initView() {
        toolbarTitle.text = "账户注销"

        getUserInfo().let {
            // The phone must have at least 7 characters; "12345678901" is shown as "123****8901".
            tv_phone.text = "${it.phone.substring(0,3)}****${it.phone.substring(7)}"
        }
    }

    override fun initData() {
        tv_commit.setOnClickListener {
            if (et_content.text.toString().isBlank()) {
                toast(this, "请输入原因")
                return@setOnClickListener
            }
            // A blank code returns silently, while a blank reason shows a toast.
            if (et_code.text.toString().isBlank()) {
                return@setOnClickListener
            }
            mPresenter.cancel(et_code.text.toString(), et_content.text.toString())
        }

        send_code.setOnClickListener {
            mPresenter.sendMsg()
        }
    }

    override fun fail(msg: String) {
        toast(this, msg)
    }

    override fun success() {
        startActivity(Intent(this@CancelActivity, CancelFinishActivity::class.java).apply {
        })
        // Finishing removes this form from the back stack, so going back does not return to it.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownUtil.onDestroy()
    }

    var countDownUtil = CountDownUtil()
    override fun sendSuccess() {
        // The deadline is now plus 60 000 ms. Each tick shows only the seconds field and keeps the
        // button disabled until onFinish enables it again.
        countDownUtil.start(System.currentTimeMillis() + 60 * 1000, object : CountDownUtil.OnCountDownCallBack {
            override fun onFinish() {
                send_code.setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                send_code.text = "重新发送"
                send_code.isEnabled = true
            }

            override fun onProcess(day: Int, hour: Int, minute: Int, second: Int) {
                send_code.text = "重新发送($second)"
                send_code.setBackgroundResource(R.drawable.corner_30dp_dcdcdc)
                send_code.isEnabled = false
            }
        })
    }
}
