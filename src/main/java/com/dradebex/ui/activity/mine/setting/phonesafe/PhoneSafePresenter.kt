/*
 * Sends a GET request with the user's token to the account-cancellation endpoint. The raw string
 * response goes to the view's success, and an error's message goes to fail.
 */
package com.dradebex.ui.activity.mine.setting.phonesafe

import com.dradebex.beans.BaseSubscriber
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class PhoneSafePresenter : BasePresenterImpl<PhoneSafeContract.View>(), PhoneSafeContract.Presenter {
    override fun getData() {
        RetrofitClient.getInstance().createBaseApi().get("https://api.app.example/v2/community/ucenter/cancel/account", String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String>(view) {
                    // Nothing reaches the view if the body or error message is null or the view is
                    // no longer attached.
                    override fun onNext(data: String?) {
                        data?.let { this@PhoneSafePresenter.view?.success(it) }
                    }

                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { this@PhoneSafePresenter.view?.fail(it) }
                    }
                })
    }
}
