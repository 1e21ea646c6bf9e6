/*
 * Fetches one page of income records from the mall incomes endpoint with the user token. It hands
 * the reply's content list to the view, or the error message to fail.
 */
package com.dradebex.ui.fragment.mine.wallet.profit

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.BillBean
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class ProfitPresenter : BasePresenterImpl<ProfitContract.View>(), ProfitContract.Presenter {

    override fun getData(pageNo: Int) {
        val param = LinkedHashMap<String, Any>()
        // pageNo is sent as a string and pageSize as the number 20, which ProfitFragment uses to
        // detect the last page.
        param["pageNo"] = pageNo.toString()
        param["pageSize"] = 20
        RetrofitClient.getInstance().createBaseApi()
                .get("https://api.app.example/v2/mall/incomes", param, BillBean::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<BillBean>(view) {
                    override fun onError(e: ResponseThrowable) {
                        // An error without a message never reaches the view, so fail and its
                        // refresh reset are skipped.
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: BillBean?) {
                        t?.let { view?.success(t.content) }
                    }
                })
    }
}
