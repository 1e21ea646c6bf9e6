/*
 * Fetches topics for the picker screen through the shared Retrofit client and passes the results
 * to the attached view. getTopic requests the hot list with only the user token, while search
 * sends the query with fixed paging. Each request subscribes with a BaseSubscriber built from the
 * current view. Callbacks go through getView()?., so nothing is delivered while no view is
 * attached.
 */
package com.dradebex.ui.activity.dynamic.topic.select

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.TopicData
import com.dradebex.beans.TopicRankData
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class SelectTopicPresenter : BasePresenterImpl<SelectTopicContract.View>(), SelectTopicContract.Presenter {
    override fun getTopic() {
        RetrofitClient.getInstance()
                .createBaseApi().getList("https://api.topics.example/v2/community/topic/hot", TopicData::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<MutableList<TopicData>?>(getView()) {
                    // A null list is ignored, so the view gets neither success nor fail.
                    override fun onNext(t: MutableList<TopicData>?) {
                        if (t != null) {
                            getView()?.success(t)
                        }
                    }

                    // Errors without a message are dropped, leaving the screen unchanged.
                    override fun onError(e: ResponseThrowable) {
                        if (e.message != null) {
                            getView()?.fail(e.message!!)
                        }
                    }
                })
    }

    override fun search(searchStr: String) {
        val params = mutableMapOf<String, Any>()
        params["searchStr"] = searchStr
        // Requests page 1 with a page size of 50; no later pages are fetched here.
        params["pageNo"] = 1
        params["pageSize"] = 50
        RetrofitClient.getInstance()
                .createBaseApi().getList("https://api.topics.example/v2/community/topic", params, TopicRankData::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<MutableList<TopicRankData>?>(getView()) {
                    // As in getTopic, a null list or an error without a message produces no view
                    // callback.
                    override fun onNext(t: MutableList<TopicRankData>?) {
                        if (t != null) {
                            getView()?.searchSuccess(t)
                        }
                    }

                    override fun onError(e: ResponseThrowable) {
                        if (e.message != null) {
                            getView()?.fail(e.message!!)
                        }
                    }
                })

    }
}
