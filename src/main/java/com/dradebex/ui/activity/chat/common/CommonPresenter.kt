/*
 * Loads and deletes saved chat phrases through the shared Retrofit client, sending the user token
 * with each request. Results go back to the attached view. Each call subscribes once, with a
 * BaseSubscriber built from the current view handling the outcome.
 */
package com.dradebex.ui.activity.chat.common

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.CommonData
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class CommonPresenter : BasePresenterImpl<CommonContract.View>(), CommonContract.Presenter{
    override fun getData() {
        RetrofitClient.getInstance().createBaseApi().getList("https://api.chat.example/v2/community/msg/common", CommonData::class.java, userToken)
                .subscribe(object : BaseSubscriber<MutableList<CommonData>>(view) {
                    override fun onError(e: ResponseThrowable) {
                        // An error with no message is dropped, so the view is not told of the
                        // failure.
                        e.message?.let {
                            view?.fail(it)
                        }
                    }

                    override fun onNext(t: MutableList<CommonData>?) {
                        t?.let {
                            // A null list is ignored, leaving the adapter's current rows in place.
                            view?.success(it)
                        }
                    }
                })
    }

    override fun delete(id: Int) {
        RetrofitClient.getInstance().createBaseApi().post("https://api.chat.example/v2/community/msg/common/$id/remove", String::class.java, userToken)
                .subscribe(object : BaseSubscriber<String>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {
                            view?.fail(it)
                        }
                    }

                    override fun onNext(t: String?) {
                        t?.let {
                            // The reply body is not inspected, and any non-null reply counts as
                            // success. The view receives the id that was requested, for example 42
                            // for a call to .../common/42/remove.
                            view?.success(id)
                        }
                    }
                })
    }
}
