/*
 * Pairs the blacklist screen's callbacks with presenter requests: getData loads users for a list
 * of ids and removeBlack unblocks one uid, while the view receives results through success, fail
 * and removeSuccess.
 */
package com.dradebex.ui.activity.mine.setting.black

import com.dradebex.beans.ChatUser
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class BlackListContract {

    interface View : BaseView {

        fun fail(msg: String)

        fun success(list: List<ChatUser>)

        fun removeSuccess(uid: Int)
    }

    interface Presenter : BasePresenter<View> {

        fun getData(list: List<Int>)

        fun removeBlack(uid: Int)
    }
}
