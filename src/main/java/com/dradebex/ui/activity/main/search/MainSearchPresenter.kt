/*
 * Turns a search string or a plain request into calls on the view: search asks the server for
 * matching entries and passes the list to success, while getData fetches a list of phrases and
 * shows one picked at random. Both requests carry the user token, go through the same base API and
 * subscriber type, and route every error message to fail. Results reach the view only through its
 * nullable reference, so nothing is shown if the view is null.
 */
package com.dradebex.ui.activity.main.search

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.CommonData
import com.dradebex.beans.VideoChatData
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class MainSearchPresenter : BasePresenterImpl<MainSearchContract.View>(),
    MainSearchContract.Presenter {



    /**
     * Always asks for page 1 with a page size of 50, so no more than the first 50 matches can be
     * reached from here.
     */
    override fun search(searchStr: String) {
        val params = mutableMapOf<String, Any>()
        params["searchStr"] = searchStr
        params["pageNo"] = 1
        params["pageSize"] = 50
        RetrofitClient.getInstance().createBaseApi()
            .getList("https://api.videochat.example/v2/community/ucenter/anchors/search", params, VideoChatData::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<List<VideoChatData>>(getView()) {
                // A null list is dropped, but an empty list still goes to success, so the view
                // must handle having no results.
                override fun onNext(t: List<VideoChatData>?) {
                    t?.apply { view?.success(this) }
                }

                override fun onError(e: ResponseThrowable) {
                    // Errors whose message is null are never passed to the view.
                    e.message?.apply { view?.fail(this) }
                }

            })
    }




    override fun getData() {
        RetrofitClient.getInstance().createBaseApi()
            .getList( "https://api.videochat.example/v2/community/msg/common",CommonData::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<List<CommonData>>(getView()) {
                override fun onNext(t: List<CommonData>?) {
                    // shows one randomly picked phrase from the list
                    t?.apply {
                        if (t.isNotEmpty()) {
                            // With 3 phrases the range is 0..2, so any of the three can be chosen;
                            // the isNotEmpty check matters because random on an empty range
                            // throws.
                            val position=(0..(t.size - 1)).random()
                            view?.success(t[position].words)
                        }
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    e.message?.apply { view?.fail(this) }
                }

            })
    }
}
