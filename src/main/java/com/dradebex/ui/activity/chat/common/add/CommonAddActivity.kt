/*
 * Lets the user type a new phrase, shows a live character counter, and sends the text to the
 * presenter on save. A successful save closes the screen, and the list screen then reloads when it
 * resumes.
 */
package com.dradebex.ui.activity.chat.common.add

import android.text.Editable
import android.text.TextWatcher
import com.fish.tudou.R
import com.dradebex.ex.toast
import com.dradebex.mvp.MVPBaseActivity
import kotlinx.android.synthetic.main.activity_common_add.*

class CommonAddActivity : MVPBaseActivity<CommonAddContract.View, CommonAddPresenter>(), CommonAddContract.View {


    override fun getLayoutRes(): Int {
        return R.layout.activity_common_add
    }

    override fun initView() {
        toolbarTitle.text = "自定义常用语"
        setRightTitle("保存")
        rightTitle.setTextColor(resources.getColor(R.color.main_color))
        rightTitle.setOnClickListener {
            val content = et_content.text.toString()
            // Only blank input is rejected; any other text is sent unchanged, so "  hi " keeps its
            // surrounding spaces.
            if (content.isBlank()) {
                return@setOnClickListener
            }
            mPresenter.add(et_content.text.toString())
        }

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 50, e.g. "12/50" after twelve characters. The
                // count is only displayed and is not enforced here.
                tv_num.text = "${s?.length}/50"
            }
        })
    }

    override fun initData() {

    }

    override fun fail(msg: String) {
        toast(this, msg)
    }

    override fun success() {
        finish()
    }
}
