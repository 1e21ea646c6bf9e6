/*
 * Builds a paged list request from type, pageNo and a fixed page size, sends it with the user
 * token, and passes the returned list or error message to the view.
 */
package com.dradebex.ui.fragment.main.video

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.VideoChatData
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class VideoListPresenter : BasePresenterImpl<VideoListContract.View>(), VideoListContract.Presenter {
    override fun getData(type: Int, pageNo: Int) {
        val map = mutableMapOf<String, Any>()
        map["type"] = type
        map["pageNo"] = pageNo.toString()
        // The fragment treats fewer than 20 results as the last page, so this size and that check
        // must change together.
        map["pageSize"] = 20
        RetrofitClient.getInstance().createBaseApi()
            .getList("https://api.app.example/v2/community/ucenter/anchors/videoset", map, VideoChatData::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<List<VideoChatData>>(view) {
                // Errors with no message and null lists are not passed on, and the safe calls skip
                // delivery when no view is attached.
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { this@VideoListPresenter.view?.fail(it) }
                }

                override fun onNext(t: List<VideoChatData>?) {
                    t?.let { this@VideoListPresenter.view?.success(it) }
                }
            })
    }

}
