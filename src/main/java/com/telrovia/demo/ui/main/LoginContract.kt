/*
 * Defines the login screen's MVP contract: the presenter requests SMS codes and logs in, then
 * reports back through the view's success or fail callbacks.
 */
package com.telrovia.demo.ui.main

import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class LoginContract {
    interface View : BaseView {
        fun sendSuccess()
        fun loginSuccess(data: UserInfo?)
        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {
        fun sendMsg(phone: String)
        fun login(phone: String, code: String)
    }
}
