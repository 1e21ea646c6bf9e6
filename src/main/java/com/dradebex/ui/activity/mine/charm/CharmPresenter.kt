/*
 * Fetches the charm and level data with the user's token and forwards the outcome to the attached
 * view.
 */
package com.dradebex.ui.activity.mine.charm

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.ExpBean
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class CharmPresenter: BasePresenterImpl<CharmContract.View>(), CharmContract.Presenter {

    override fun getData() {
        RetrofitClient.getInstance().createBaseApi()
            .get("https://api.app.example/v2/mall/wallet/exp", ExpBean::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<ExpBean>(view) {
                // Errors with no message, like null results in onNext, give the view no callback.
                // Both callbacks are also skipped when the view is null.
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { view?.fail(it) }
                }

                override fun onNext(t: ExpBean?) {
                    t?.let { view?.success(it) }
                }
            })
    }

}
