/*
 * Runs a two-step phone login screen. The first panel takes a phone number and agreement consent,
 * and the confirm button asks the presenter to send a code. The presenter's sendSuccess callback
 * then swaps to the code panel and starts a resend countdown. A full four-character code is sent
 * with the phone to the presenter's login, and loginSuccess routes to profile setup or the main
 * screen. The agreement flag, together with the phone check, decides whether confirm is enabled in
 * the text watcher, the agreement toggle and onBackPressed.
 */
package com.dradebex.ui.activity.enter.login

import android.content.Intent
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager

import com.fish.tudou.R
import com.dradebex.app.IMApplication
import com.dradebex.beans.UserInfo
import com.dradebex.db.DBInterface
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import com.dradebex.ui.activity.WebViewActivity
import com.dradebex.ui.activity.enter.editinfo.EditInfoActivity
import com.dradebex.ui.activity.main.MainActivity
import com.dradebex.utils.CountDownUtil
import com.dradebex.utils.SPUtil
import com.dradebex.utils.Utils
import com.luck.picture.lib.tools.DoubleUtils
import com.tuo.customview.VerificationCodeView
import com.telrovia.demo.ex.setDrawableLeft
import com.telrovia.demo.ui.main.LoginContract
import com.telrovia.demo.ui.main.LoginPresenter
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录页面
 */
class LoginActivity : MVPBaseActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {

    override fun isShowTitle(): Boolean = false

    override fun initView() {
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val s_content = SpannableStringBuilder()
        s_content.append("我已阅读并同意愈见用户协议和隐私政策")
        // Span offsets come from prefix lengths: the prefix before the first link is 9 characters
        // and 13 with it, so indices 9 to 12 are colored; the second pair gives 14 to 17 of the
        // 18-character text.
        s_content.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color))
                , "我已阅读并同意愈见".length
                , "我已阅读并同意愈见用户协议".length
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s_content.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color))
                , "我已阅读并同意愈见用户协议和".length
                , "我已阅读并同意愈见用户协议和隐私政策".length
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val span11 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
                intent.putExtra("WEBVIEW_URL", "http://www.app.example/agreement/agreement.html")
                intent.putExtra("WEBVIEW_TITLE", "用户协议")
                startActivityForResult(intent, -1, null)
            }

            // Calling super keeps the default ClickableSpan link styling.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
            }
        }
        val span21 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
                intent.putExtra("WEBVIEW_URL", "http://www.app.example/agreement/userPrivacy.html")
                intent.putExtra("WEBVIEW_TITLE", "隐私政策")
                startActivityForResult(intent, -1, null)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
            }
        }
        // These clickable spans use the same offsets as the color spans, so the tappable ranges
        // match the colored ones.
        s_content.setSpan(span11, "我已阅读并同意愈见".length, "我已阅读并同意愈见用户协议".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s_content.setSpan(span21, "我已阅读并同意愈见用户协议和".length, "我已阅读并同意愈见用户协议和隐私政策".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_agreement.text = s_content
    }

    // Consent flag, false until the agreement text is tapped; confirm is enabled only while this
    // is true and Utils.isPhoneNumber accepts the field.
    var agreement = false
    override fun initData() {

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val phone = et_phone.text.toString()
                // The clear icon appears only while the field has text; INVISIBLE keeps its layout
                // space.
                img_close.visibility = if (phone.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                // Re-checked on every edit, so changing or clearing the number disables confirm
                // again.
                if (Utils.isPhoneNumber(phone) && agreement) {
                    tv_confirm.isEnabled = true
                    tv_confirm.setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                } else {
                    tv_confirm.isEnabled = false
                    tv_confirm.setBackgroundResource(R.drawable.corner_30dp_dcdcdc)
                }
            }

        })

        iv_back.setOnClickListener {
            onBackPressed()
        }

        tv_confirm.setOnClickListener {
            // Guards against rapid repeated taps sending several code requests.
            if (!DoubleUtils.isFastDoubleClick()) {
                mPresenter?.sendMsg(et_phone.text.toString())
            }
        }

        //长度为4的code回调
        icv.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                // Only a complete four-character entry triggers login, paired with the phone
                // number still held in et_phone.
                if (icv.inputContent.length == 4) {
                    mPresenter?.login(et_phone.text.toString(), icv.inputContent)
                }
            }

            override fun deleteContent() {

            }

        })

        // Resend makes the same presenter call as confirm; the countdown callbacks in sendSuccess
        // keep it disabled until the countdown finishes.
        tv_send_code.setOnClickListener {
            mPresenter?.sendMsg(et_phone.text.toString())
        }

        //协议
        tv_agreement.setOnClickListener {
            // Turning consent off always disables confirm; turning it on enables confirm only if
            // the current number is valid.
            if (agreement) {
                tv_agreement.setDrawableLeft(R.mipmap.icon_circle)
                agreement = false
                tv_confirm.isEnabled = false
                tv_confirm.setBackgroundResource(R.drawable.corner_30dp_dcdcdc)
            } else {
                tv_agreement.setDrawableLeft(R.mipmap.icon_circle_select)
                agreement = true
                if (Utils.isPhoneNumber(et_phone.text.toString())) {
                    tv_confirm.isEnabled = true
                    tv_confirm.setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                }
            }
        }

        img_close.setOnClickListener {
            et_phone.setText("")
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_login

    override fun onBackPressed() {
        // A visible layout2 means the code panel is showing, so back returns to the phone panel
        // instead of closing the screen.
        if (layout2.visibility == View.VISIBLE) {
            layout1.visibility = View.VISIBLE
            // sendSuccess disabled confirm, so its state is recomputed from the number and the
            // consent flag.
            if (Utils.isPhoneNumber(et_phone.text.toString()) && agreement) {
                tv_confirm.isEnabled = true
                tv_confirm.setBackgroundResource(R.drawable.corner_30dp_25d4d0)
            } else {
                tv_confirm.isEnabled = false
                tv_confirm.setBackgroundResource(R.drawable.corner_30dp_dcdcdc)
            }
            icv.clearInputContent()
            layout2.visibility = View.GONE
            iv_back.visibility = View.GONE
            // Calls the same countdown cleanup that onDestroy uses when the user leaves the code
            // panel.
            countDownUtil.onDestroy()
        } else {
            finish()
        }
    }

    override fun sendSuccess() {
        // The header shows the number the code was sent to.
        text.text = "已发送验证码至${et_phone.text.toString()}"
        layout1.visibility = View.GONE
        tv_confirm.isEnabled = false
        layout2.visibility = View.VISIBLE
        iv_back.visibility = View.VISIBLE
        // The end time is 60000 ms after now. Each tick shows the remaining seconds, for example
        // 重新发送(42), and keeps resend disabled. onFinish restores the label and re-enables it.
        countDownUtil.start(System.currentTimeMillis() + 60000, object : CountDownUtil.OnCountDownCallBack {
            override fun onProcess(day: Int, hour: Int, minute: Int, second: Int) {
                tv_send_code.text = "重新发送($second)"
                tv_send_code.setBackgroundResource(R.drawable.corner_30dp_dcdcdc)
                tv_send_code.isEnabled = false
            }

            override fun onFinish() {
                tv_send_code.setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                tv_send_code.text = "重新发送"
                tv_send_code.isEnabled = true
            }
        })
    }

    // A single instance is reused by every sendSuccess call and cleaned up in onBackPressed and
    // onDestroy.
    var countDownUtil: CountDownUtil = CountDownUtil()

    override fun onDestroy() {
        countDownUtil.onDestroy()
        super.onDestroy()
    }

    // A null userinfo leads to EditInfoActivity with the phone number as an extra. Otherwise the
    // user data is stored and the database is set up before MainActivity opens. Both branches
    // finish this screen, so back does not return to login.
    override fun loginSuccess(userinfo: UserInfo?) {
        if (userinfo == null) {
            val intent = Intent(this, EditInfoActivity::class.java)
            intent.putExtra("phone", et_phone.text.toString())
            startActivityForResult(intent, -1, null)
            finish()
        } else {
            SPUtil.putData(userinfo)
            // The database helper is initialized with the logged-in user's id before MainActivity
            // starts.
            DBInterface.instance().initDbHelp(IMApplication.getContext(), userinfo.id)
            val intent = Intent(this, MainActivity::class.java)
            startActivityForResult(intent, -1, null)
            finish()
        }
    }

    // Presenter failures are shown to the user as a toast.
    override fun fail(msg: String) {
        toast(msg)
    }
}
