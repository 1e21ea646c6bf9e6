/*
 * Fetches one page of a user's videos and reports the outcome to the attached view. getData builds
 * the query map and sends a GET with the user token through the shared Retrofit client. The
 * subscriber then passes the response's content list to success, or the error message to fail.
 */
package com.dradebex.ui.activity.chat.userInfo.dynamic

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.VideoBean
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class UserDynamicPresenter : BasePresenterImpl<UserDynamicContract.View>(), UserDynamicContract.Presenter {
    override fun getData(userId: Int, pageNo: Int) {
        var params = mutableMapOf<String, Any>()
        params["userId"] = userId
        params["pageNo"] = pageNo.toString()
        // UserVideoFragment treats any page shorter than 20 as the last one, so this size and that
        // check must change together.
        params["pageSize"] = 20
        RetrofitClient
            .getInstance()
            .createBaseApi()
            .get("https://api.app.example/v2/community/video", params, VideoBean::class.java,getUserToken())
            .subscribe(object : BaseSubscriber<VideoBean>(view) {


                override fun onError(e: ResponseThrowable) {
                    // An error without a message is dropped, and nothing is called once the view
                    // is detached.
                    e.message?.let { view?.fail(it) }
                }

                override fun onNext(t: VideoBean?) {
                    // A null response produces no callback, so the view's refresh state is left as
                    // it was.
                    t?.let { view?.success(it.content) }
                }
            })

    }


}
