/*
 * Defines the edit-info screen contract: the presenter takes an avatar file path plus profile
 * fields, and the view gets either a failure message or the logged-in user.
 */
package com.dradebex.ui.activity.enter.editinfo

import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class EditInfoContract {
    interface Presenter : BasePresenter<View> {
        fun reqloadlUrl(
            path: String,
            phone: String,
            nick: String,
            sex: Int,
            birthday: String,
            inviteCode: String
        )
    }

    interface View : BaseView {
        fun fail(msg: String)
        fun loginSuccess(data: UserInfo)
    }
}
