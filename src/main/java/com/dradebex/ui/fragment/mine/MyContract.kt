/*
 * Declares the presenter and view pair for loading one user's profile by numeric uid.
 */
package com.dradebex.ui.fragment.mine

import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class MyContract {
    interface Presenter : BasePresenter<View> {
        fun getUserInfo(uid: Int)
    }

    interface View : BaseView {
        fun success(data: UserInfo)
    }
}
