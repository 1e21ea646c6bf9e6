/*
 * Pairs a presenter that logs in from a token with a view receiving either a failure message or
 * the user.
 */
package com.dradebex.ui.activity.enter.login

import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class FirstLoginContract {
    interface Presenter : BasePresenter<View> {
       fun auto(token:String)
    }

    interface View : BaseView {
        fun fail(msg: String)
        fun loginSuccess(data: UserInfo?)
    }
}
