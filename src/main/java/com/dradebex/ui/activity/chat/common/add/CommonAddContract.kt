/*
 * Pairs the add-phrase screen with a presenter that submits one phrase and reports either success
 * or a failure message.
 */
package com.dradebex.ui.activity.chat.common.add

import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class CommonAddContract {
    interface View : BaseView {
        fun fail(msg: String)
        fun success()
    }

    interface Presenter : BasePresenter<View> {
        fun add(words: String)

    }
}
