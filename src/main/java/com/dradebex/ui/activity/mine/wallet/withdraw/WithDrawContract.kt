/*
 * Declares the interfaces linking WithDrawActivity and WithDrawPresenter: the presenter exposes
 * four network actions, and the view receives each outcome through a matching callback.
 */
package com.dradebex.ui.activity.mine.wallet.withdraw

import com.dradebex.beans.AuthInfo
import com.dradebex.beans.WithDrawData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class WithDrawContract {
    interface Presenter : BasePresenter<View> {
        fun getData()
        fun getAlipayBind()
        fun withdraw(withdrawId:Int)
        fun cancelAlipay()
    }

    interface View : BaseView {
        fun fail(msg: String)
        fun success(data: List<WithDrawData>)
        fun success(data: AuthInfo)
        fun success()
        fun withdrawSuccess()
        fun bindSuccess()
    }

}
