/*
 * Pairs a presenter that fetches the wallet balance with a view that receives either the balance
 * or a failure message.
 */
package com.dradebex.ui.activity.mine.wallet

import com.dradebex.beans.WalletBalance
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class WalletContract {

    interface Presenter : BasePresenter<WalletContract.View> {
        fun getBalance()
    }


    interface View : BaseView {
        fun getBalance(balance: WalletBalance)
        fun fail(msg: String)
    }
}
