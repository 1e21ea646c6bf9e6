/*
 * Fetches one page of praise notifications for the view. The type picks one of two endpoints, the
 * page number and a fixed page size go into the query map, and the user's token goes with the
 * request. A BaseSubscriber hands the reply to the view's success or fail.
 */
package com.dradebex.ui.fragment.chat.praise

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.PraiseData
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class PraisePresenter : BasePresenterImpl<PraiseContract.View>(), PraiseContract.Presenter {

    override fun getData(type: Int, pageNo: Int) {
        // Type 0 selects the daily endpoint, and any other value selects the video endpoint.
        val url: String = when (type) {
            0 -> {
                "https://api.service.example/v2/community/msg/praise/daily"
            }
            else -> {
                "https://api.service.example/v2/community/msg/praise/video"
            }
        }
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["pageNo"] = pageNo.toString()
        // This must stay equal to the 20 that MsgPraiseFragment compares against to find the last
        // page.
        hashMap["pageSize"] = 20
        RetrofitClient.getInstance().createBaseApi()
                .getList(url, hashMap, PraiseData::class.java, userToken).subscribe(
                        object : BaseSubscriber<List<PraiseData>?>(view){
                            override fun onNext(t: List<PraiseData>?) {
                                // A null list calls neither view callback.
                                t?.let { view?.success(it as MutableList<PraiseData>) }
                            }
                            override fun onError(e: ResponseThrowable) {
                                e.message?.let { view?.fail(it) }
                            }
                        }
                )

    }

}
