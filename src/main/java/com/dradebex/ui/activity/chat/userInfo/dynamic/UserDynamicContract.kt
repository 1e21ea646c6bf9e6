/*
 * Declares the contract for loading a user's videos one page at a time: the presenter fetches, and
 * the view receives the list or an error message.
 */
package com.dradebex.ui.activity.chat.userInfo.dynamic

import com.dradebex.beans.VideoData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class UserDynamicContract {
    interface View : BaseView {
        fun success(data: List<VideoData>)
        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getData(userId: Int, pageNo: Int)
    }
}
