/*
 * Fetches the wallet balance through the shared Retrofit client and passes the result or the error
 * message to the attached view.
 */
package com.dradebex.ui.activity.mine.wallet

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.WalletBalance
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class WalletPresenter : BasePresenterImpl<WalletContract.View>(), WalletContract.Presenter {
    override fun getBalance() {
        RetrofitClient.getInstance().createBaseApi()
                .get("https://api.wallet-service.example/v2/mall/wallet",
                        WalletBalance::class.java,
                        getUserToken())
                .subscribe(object : BaseSubscriber<WalletBalance>(view) {
                    override fun onNext(t: WalletBalance?) {
                        // A null item is dropped, and view may be null once detached, so neither
                        // case reaches the view.
                        t?.let {
                            view?.getBalance(it)
                        }
                    }

                    override fun onError(e: ResponseThrowable) {
                        // Errors with no message are not passed on.
                        e.message?.let { view?.fail(it) }
                    }

                })
    }
}
