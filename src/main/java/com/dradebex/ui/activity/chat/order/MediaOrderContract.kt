/*
 * Pairs the requests that MediaOrderActivity makes of its presenter with the callbacks through
 * which results and failures come back to it.
 */
package com.dradebex.ui.activity.chat.order

import com.dradebex.beans.OrderData
import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class MediaOrderContract {

    interface View : BaseView {
        fun fail(msg: String)
        fun success(data : OrderData)
        fun evaluateSuccess()
        fun successInfo(data: UserInfo)
        fun followSuccess()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * praise carries 1 for good or 0 for bad, as the activity sends it.
         */
        fun evaluate(toUid: Int, content : String,praise:Int,orderNo: String)
        fun getData(orderNo: String)
        fun getUserInfo(uid: Int)
        fun follow(uid: Int)
        fun notEvaluate(toUid: Int, giftConsume: Int, orderNo: String)
    }
}
