/*
 * Pairs the recharge view and presenter: the presenter loads amount options or places an order,
 * and the view receives the list, the order data or an error.
 */
package com.dradebex.ui.fragment.mine.wallet.recharge

import com.dradebex.beans.RechargeBean
import com.dradebex.beans.RechargeData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class RechargeContract {
    interface View : BaseView {
        fun fail(msg: String)
        fun success(data: MutableList<RechargeBean>)
        fun success(data: RechargeData)
    }

    interface Presenter : BasePresenter<View> {
        fun getData()
        fun recharge(rechargeId: Int)
    }
}
