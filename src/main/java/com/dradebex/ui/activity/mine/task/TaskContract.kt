/*
 * Pairs the task screen's success and failure callbacks with the presenter's single load request.
 */
package com.dradebex.ui.activity.mine.task

import com.dradebex.beans.TaskBean
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class TaskContract {
    interface View : BaseView {
        fun fail(msg: String)
        fun success(data: TaskBean)
    }

    interface Presenter : BasePresenter<View> {
        fun getData()
    }
}
