/*
 * Loads the invite screen's data from the distribution endpoints: a list of banner strings, and
 * distribution details either unpaged or paged. Each method builds a request through
 * RetrofitClient's base API with the user token. It subscribes a BaseSubscriber built from the
 * current view. A non-null result goes to the view's success overload for a list or a
 * DistributionBean, and an error's message goes to fail. Null results and errors without a message
 * reach neither callback.
 */
package com.dradebex.ui.activity.mine.invite

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.DistributionBean
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class InvitePresenter : BasePresenterImpl<InviteContract.View>(), InviteContract.Presenter {

    override fun getBanners() {
        // getList takes String as the element class, and its result is consumed as a List<String>.
        RetrofitClient.getInstance().createBaseApi().getList("https://api.app.example/v2/mall/distribution/banners",
                String::class.java,
                getUserToken())
                .subscribe(object : BaseSubscriber<List<String>>(getView()) {
                    override fun onNext(t: List<String>?) {
                        // A null body is dropped, so the view gets neither success nor fail. When
                        // getView() returns null, the result is also discarded.
                        t?.let {
                            getView()?.success(it)
                        }
                    }

                    override fun onError(e: ResponseThrowable) {
                        // Only errors that carry a message are reported. Others end silently.
                        e.message?.let {
                            getView()?.fail(it)
                        }
                    }
                })
    }

    override fun getDistribution() {
        // Same URL as the paged overload, but with no query map, so pageNo and pageSize are not
        // sent.
        RetrofitClient.getInstance().createBaseApi().get("https://api.app.example/v2/mall/distribution",
                DistributionBean::class.java,
                getUserToken())
                .subscribe(object : BaseSubscriber<DistributionBean>(getView()) {
                    override fun onNext(t: DistributionBean?) {
                        t?.let {
                            getView()?.success(it)
                        }
                    }

                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {
                            getView()?.fail(it)
                        }
                    }
                })
    }

    override fun getDistribution(pageNo: Int, pageSize: Int) {
        // Page values are stored as strings, not Ints. For example, pageNo 2 and pageSize 20 are
        // sent as "2" and "20".
        val map = mutableMapOf<String, Any>()
        map.put("pageNo",pageNo.toString())
        map.put("pageSize",pageSize.toString())
        RetrofitClient.getInstance().createBaseApi().get("https://api.app.example/v2/mall/distribution",map,
                        DistributionBean::class.java,
                        getUserToken())
                .subscribe(object : BaseSubscriber<DistributionBean>(getView()) {
                    override fun onNext(t: DistributionBean?) {
                        t?.let {
                            getView()?.success(it)
                        }
                    }

                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {
                            getView()?.fail(it)
                        }
                    }
                })
    }
}
