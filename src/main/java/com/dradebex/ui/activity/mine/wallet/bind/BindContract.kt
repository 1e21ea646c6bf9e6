/*
 * Pairs the bind screen's callbacks with its presenter: getData and bind answer through getData,
 * fail or bindSuccess.
 */
package com.dradebex.ui.activity.mine.wallet.bind

import com.dradebex.beans.AuthInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class BindContract {
    interface View : BaseView {
        fun getData(data: AuthInfo)
        fun fail(msg: String)
        fun bindSuccess()
    }

    interface Presenter : BasePresenter<View> {
        fun getData()
        fun bind(account: String)
    }
}
