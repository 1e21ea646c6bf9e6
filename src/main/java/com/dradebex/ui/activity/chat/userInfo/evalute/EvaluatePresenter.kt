/*
 * Fetches one page of reviews for a user. It sends the review type as praise, the page number as a
 * string and a page size of 20 in a GET request signed with the user token. The reply goes to the
 * attached view, if there is one.
 */
package com.dradebex.ui.activity.chat.userInfo.evalute

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.UserEvaluateBean
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class EvaluatePresenter : BasePresenterImpl<EvaluateContract.View>(),EvaluateContract.Presenter {
    override fun getData(uid: Int, type: Int, pageNo: Int) {
        val map = mutableMapOf<String,Any>()
        map["praise"] = type
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = 20

        // The uid is appended to the endpoint path.
        RetrofitClient.getInstance().createBaseApi().get("https://api.chatservice.example/v2/community/view/" + uid, map, UserEvaluateBean::class.java, userToken)
                .subscribe(object : BaseSubscriber<UserEvaluateBean>(view) {
                    override fun onError(e: ResponseThrowable) {
                        // An error with no message reaches no view, so the fragment's spinner is
                        // not stopped for it.
                        e.message?.let { this@EvaluatePresenter.view?.fail(it) }
                    }

                    override fun onNext(t: UserEvaluateBean?) {
                        t?.let { this@EvaluatePresenter.view?.success(it) }
                    }
                })
    }
}
