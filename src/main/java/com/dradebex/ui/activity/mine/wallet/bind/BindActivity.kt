/*
 * Binds an account for the user: it loads the user's auth info to show their name, enables the
 * submit button only while the account field has text, and hands the typed account to the
 * presenter. The presenter answers through getData, fail or bindSuccess, and on success the screen
 * shows a toast and closes.
 */
package com.dradebex.ui.activity.mine.wallet.bind

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.fish.tudou.R
import com.dradebex.beans.AuthInfo
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import kotlinx.android.synthetic.main.activity_auth_bind.*

class BindActivity : MVPBaseActivity<BindContract.View, BindPresenter>(), BindContract.View {

    override fun getLayoutRes(): Int {
        return R.layout.activity_auth_bind
    }

    override fun initView() {
        toolbarTitle.text = "支付宝绑定"
    }

    override fun initData() {
        et_number.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Reads the field itself rather than s; clearing the field greys and disables the
                // button, so an emptied field cannot be submitted.
                if (TextUtils.isEmpty(et_number.text.toString())){
                    tv_commit.setBackgroundResource(R.drawable.corner_30dp_dcdcdc)
                    tv_commit.isEnabled = false
                }else{
                    tv_commit.setBackgroundResource(R.drawable.corner_30dp_25d4d0)
                    tv_commit.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?,
                                       start: Int,
                                       before: Int,
                                       count: Int) {
            }

        })
        tv_commit.setOnClickListener {
            mPresenter.bind(et_number.text.toString())
        }
        // Requested after both listeners are attached; the result comes back through getData,
        // which fills tv_name.
        mPresenter.getData()
    }

    override fun fail(msg: String) {
        toast(this, msg)
    }

    override fun getData(data: AuthInfo) {
        tv_name.text = data.name
    }

    override fun bindSuccess() {
        toast(this, "绑定成功")
        finish()
    }
}
