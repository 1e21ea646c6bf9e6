/*
 * Pairs the cancellation presenter's two requests, cancel and sendMsg, with the three view
 * callbacks that report their results.
 */
package com.dradebex.ui.activity.mine.setting.cancel

import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class CancelContract {
    interface Presenter : BasePresenter<View> {

        fun cancel(smsCode: String, content: String)

        fun sendMsg()

    }

    interface View : BaseView {
        fun fail(msg: String)

        fun success()

        fun sendSuccess()
    }
}
