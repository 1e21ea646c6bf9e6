/*
 * Runs one video search and hands the outcome to the view. search builds the query parameters,
 * requests a VideoData list with the user token, and passes back either the list or the error
 * message.
 */
package com.dradebex.ui.activity.video.search

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.VideoData
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class VideoSearchPresenter : BasePresenterImpl<VideoSearchContract.View>(), VideoSearchContract.Presenter {

    override fun search(select: Int, searchStr: String) {
        val data = mutableMapOf<String, Any>().apply {
            put("searchStr", searchStr)
            put("select", select)
            // Only the first page is requested, with a fixed size of 50, so no later pages are
            // fetched.
            put("pageNo", 1)
            put("pageSize", 50)
        }
        RetrofitClient.getInstance().createBaseApi().getList("https://api.app.example/v2/community/video/search", data, VideoData::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<MutableList<VideoData>>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                    // A null list, or an error without a message, gives the view no callback.
                    override fun onNext(t: MutableList<VideoData>?) {
                        if (t != null) {
                            view?.success(t)
                        }
                    }
                })
    }
}
