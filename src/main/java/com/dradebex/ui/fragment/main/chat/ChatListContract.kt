/*
 * Declares the paged chat-list contract: the presenter loads a type's page, and the view receives
 * rows or an error message.
 */
package com.dradebex.ui.fragment.main.chat

import com.dradebex.beans.VideoChatData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class ChatListContract {

    interface Presenter: BasePresenter<View> {
        fun getData(type: Int, pageNo: Int)
    }

    interface View : BaseView {
        fun fail(msg: String)
        fun success(data: MutableList<VideoChatData>)
    }
}
