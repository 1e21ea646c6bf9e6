/*
 * The presenter fetches one numbered page of bills and answers through success with its rows, or
 * through fail with a message.
 */
package com.dradebex.ui.activity.mine.wallet.order

import com.dradebex.beans.OrderData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class OrderContract {
    interface View : BaseView {
        fun success(data: MutableList<OrderData>)
        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getData(pageNo: Int)
    }
}
