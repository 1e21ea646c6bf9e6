/*
 * Fetches one page of the topic ranking with the user token and hands the result to the attached
 * view. A non-null list goes to success and an error's message goes to fail. Null results, null
 * messages or a missing view produce no callback.
 */
package com.dradebex.ui.activity.dynamic.topic

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.TopicRankData
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class TopicPresenter: BasePresenterImpl<TopicContract.View>(), TopicContract.Presenter {
    override fun getData(pageNo: Int) {
        val map = mutableMapOf<String, Any>()
        map["pageNo"] = pageNo.toString()
        // TopicActivity treats fewer than 20 rows as the last page, so this size and that check
        // must change together.
        map["pageSize"] = 20
        RetrofitClient.getInstance().createBaseApi()
                .getList("https://api.app.example/v2/community/topic/rank", map, TopicRankData::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<List<TopicRankData>>(view, false) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: List<TopicRankData>?) {
                        t?.let { view?.success(it) }
                    }

                })
    }
}
