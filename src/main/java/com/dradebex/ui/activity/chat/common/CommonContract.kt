/*
 * Defines the calls between the phrase list screen and its presenter: load and delete requests,
 * plus success or failure results.
 */
package com.dradebex.ui.activity.chat.common

import com.dradebex.beans.CommonData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class CommonContract {
    interface View : BaseView {
        fun fail(msg: String)
        fun success(data: MutableList<CommonData>)
        fun success(id: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun getData()
        fun delete(id: Int)
    }
}
