/*
 * Fetches the user's experience data with the stored user token and passes the parsed ExpBean to
 * the attached view. Failures go to the view's fail callback with the error message.
 */
package com.dradebex.ui.activity.mine.wealth

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.ExpBean
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class WealthPresenter : BasePresenterImpl<WealthContract.View>(), WealthContract.Presenter {

    override fun getData() {
        RetrofitClient.getInstance()
                .createBaseApi()
                .get("https://api.app.example/v2/mall/wallet/exp", ExpBean::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<ExpBean>(getView()) {
                    override fun onError(e: ResponseThrowable) {
                        // An error with a null message is dropped, so the view gets no fail call.
                        e.message?.let { msg -> getView()?.fail(msg) }
                    }

                    override fun onNext(t: ExpBean?) {
                        // A null result is ignored, and nothing is shown if getView() returns
                        // null.
                        t?.let { exp -> getView()?.success(exp) }
                    }

                })
    }

}
