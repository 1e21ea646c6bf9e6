/*
 * Loads pages of follower, following or visitor lists, and follows or unfollows users, reporting
 * results to the attached view. Each call builds a request through RetrofitClient with the user
 * token and subscribes a BaseSubscriber. Its onError passes non-null messages to view.fail, and
 * its onNext forwards data to a view callback. Follow and unfollow also broadcast a FollowEvent on
 * the default EventBus, so other subscribers can update their follow state.
 */
package com.dradebex.ui.activity.mine.fans

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.FansData
import com.dradebex.events.FollowEvent
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import de.greenrobot.event.EventBus

class MyFansPresenter : BasePresenterImpl<MyFansContract.View>(), MyFansContract.Presenter {

    override fun getData(type: Int, pageNo: Int) {

        // The type argument picks the endpoint: 0 is followers, 1 is following and 2 is visitors.
        val url = when (type) {
            0 -> "https://api.chatapp.example/v2/community/ucenter/followers"
            1 -> "https://api.chatapp.example/v2/community/ucenter/following"
            2 -> "https://api.chatapp.example/v2/community/ucenter/visitors"
            else -> ""
        }

        // LinkedHashMap keeps the query parameters in insertion order; pageNo is sent as a string,
        // while pageSize is a fixed Int of 20 per page.
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap.put("pageNo", pageNo.toString())
        paramsMap.put("pageSize", 20)

        RetrofitClient.instance.createBaseApi()
            .get(url, paramsMap, FansData::class.java, userToken)
            .subscribe(object : BaseSubscriber<FansData>(view) {
                override fun onError(e: ResponseThrowable) {

                    // Errors without a message are dropped, so the view gets no fail call for
                    // them.
                    e.message?.let {
                        view?.fail(it)
                    }

                }

                override fun onNext(data: FansData?) {
                    // Only the content list of a non-null response reaches the view.
                    data?.let {
                        view?.success(data.content)
                    }

                }

            })
    }

    override fun follow(uid: Int) {

        RetrofitClient.instance.createBaseApi()
            .post("https://api.chatapp.example/v2/community/ucenter/follow/user/" + uid, String::class.java, userToken)
            .subscribe(object : BaseSubscriber<String>(view, true) {
                override fun onError(e: ResponseThrowable) {

                    e.message?.let {
                        view?.fail(it)
                    }

                }

                override fun onNext(data: String?) {
                    data?.let {
                        view?.followSuccess(uid)
                    }

                    // The event is posted whenever onNext runs, regardless of the null check
                    // above; myFollow 1 marks uid as now followed.
                    val event=FollowEvent()
                    event.event=FollowEvent.Event.USER_FOLLOW_CHANGE
                    event.uid=uid
                    event.myFollow=1
                    EventBus.getDefault().post(event)

                }

            })

    }

    override fun unfollow(uid: Int) {
        RetrofitClient.instance.createBaseApi()
            .post("https://api.chatapp.example/v2/community/ucenter/unfollow/user/" + uid, String::class.java, userToken)
            .subscribe(object : BaseSubscriber<String>(view, true) {
                override fun onError(e: ResponseThrowable) {

                    e.message?.let {
                        view?.fail(it)
                    }

                }

                override fun onNext(data: String?) {
                    data?.let {
                        view?.unfollowSuccess(uid)
                    }

                    val event=FollowEvent()
                    event.event=FollowEvent.Event.USER_FOLLOW_CHANGE
                    event.uid=uid
                    // myFollow 0 marks uid as no longer followed, mirroring follow().
                    event.myFollow=0
                    EventBus.getDefault().post(event)
                }

            })
    }
}
