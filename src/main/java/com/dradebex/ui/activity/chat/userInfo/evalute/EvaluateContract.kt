/*
 * Pairs the review list view with its presenter: getData asks for one page by user, type and page
 * number, and the answer comes back through success or fail.
 */
package com.dradebex.ui.activity.chat.userInfo.evalute

import com.dradebex.beans.UserEvaluateBean
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class EvaluateContract {
    interface View: BaseView {
        fun success(data: UserEvaluateBean)
        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getData(uid: Int, type: Int, pageNo: Int)
    }


}
