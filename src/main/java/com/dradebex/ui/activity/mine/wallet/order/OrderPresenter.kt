/*
 * Requests one page of bills, twenty per page, from the bills endpoint with the user token, and
 * hands that page's content list to the view's success. Errors that carry a message go to fail.
 */
package com.dradebex.ui.activity.mine.wallet.order

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.OrderBean
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class OrderPresenter : BasePresenterImpl<OrderContract.View>(), OrderContract.Presenter {

    override fun getData(pageNo: Int) {

        val paramMap = LinkedHashMap<String, Any>()
        paramMap["pageNo"] = pageNo.toString()
        // OrderActivity treats any page shorter than 20 as the last one, so the two values must
        // change together.
        paramMap["pageSize"] = 20

        RetrofitClient.getInstance().createBaseApi()
                .get("https://api.app.example/v2/mall/bills", paramMap, OrderBean::class.java, userToken)
                .subscribe(object : BaseSubscriber<OrderBean>(view) {
                    override fun onNext(t: OrderBean?) {
                        if (t != null) {
                            view?.success(t.content)
                        }
                    }

                    override fun onError(ex: ResponseThrowable) {
                        ex.message?.let {
                            view?.fail(it)
                        }
                    }
                })
    }

}
