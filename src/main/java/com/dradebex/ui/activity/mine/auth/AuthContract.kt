/*
 * Declares the callbacks an authentication view receives and the requests it makes of its
 * presenter; success is overloaded by argument type.
 */
package com.dradebex.ui.activity.mine.auth

import com.dradebex.beans.AuthStatus
import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class AuthContract {
    interface View : BaseView {
        fun successToken(data: String)
        fun success(data: AuthStatus)
        fun success(data: String)
        fun success()
        fun changeAvatarSuccess(data: UserInfo)
        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getToken()
        fun getResult()
        fun getData()
        /**
         * AuthApplyActivity passes its targetUrl extra here.
         */
        fun reqloadlUrl(path: String)
    }

}
