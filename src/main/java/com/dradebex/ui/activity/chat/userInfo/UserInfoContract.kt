/*
 * Declares the pair of MVP interfaces for the user profile screen: the presenter issues one
 * request per method and reports each outcome through the view, with the overloaded success
 * callbacks told apart by argument type.
 */
package com.dradebex.ui.activity.chat.userInfo

import com.dradebex.beans.UserEvaluateBean
import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class UserInfoContract{
    interface View: BaseView {
        fun success(data: UserInfo)
        fun success(data: List<String>)
        fun success(data: String)
        fun success(data: UserEvaluateBean)
        fun followSuccess()
        fun unfollowSuccess()
        fun addBlackSuccess()
        fun removeBlackSuccess()
        fun fail(msg: String)

    }
    interface Presenter : BasePresenter<View> {
        fun getUserInfo(uid: Int)
        fun getPreView(uid: Int)
        fun getEvaluate(uid: Int)
        fun follow(uid: Int)
        fun unfollow(uid: Int)
        fun addBlack(uid: Int)
        fun removeBlack(uid: Int)
        fun getData()
    }
}
