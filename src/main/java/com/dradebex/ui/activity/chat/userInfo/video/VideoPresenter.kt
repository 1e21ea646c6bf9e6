/*
 * Implements the video-page presenter by sending requests with the user token through the shared
 * Retrofit client and passing results to the attached view. Each call builds its request and
 * subscribes with a BaseSubscriber built from the view. A non-null response goes to the matching
 * success callback, and an error message goes to fail. The like and gift calls encrypt their JSON
 * parameters and post them as a body. Follow also posts a FollowEvent on the EventBus. Because
 * view is read with a safe call, no callback runs when view is null.
 */
package com.dradebex.ui.activity.chat.userInfo.video

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.ConsumeBean
import com.dradebex.beans.GiftData
import com.dradebex.beans.VideoBean
import com.dradebex.beans.WalletBalance
import com.dradebex.events.FollowEvent
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import de.greenrobot.event.EventBus
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class VideoPresenter : BasePresenterImpl<VideoContract.View>(), VideoContract.Presenter {
    override fun getData(userId: Int, pageNo: Int) {
        val params = mutableMapOf<String, Any>()
        params["userId"] = userId
        // pageNo is sent as a string while pageSize is sent as a fixed number, so each page holds
        // up to 10 videos.
        params["pageNo"] = pageNo.toString()
        params["pageSize"] = 10
        val client = RetrofitClient.getInstance().createBaseApi()
        client.get("https://api.app.example/v2/community/video", params, VideoBean::class.java, userToken)
            .subscribe(object : BaseSubscriber<VideoBean?>(view) {
                override fun onNext(data: VideoBean?) {
                    // A null body triggers no callback at all, so the view gets neither success
                    // nor fail.
                    data?.let {
                        view?.success(it.content)
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    // An error whose message is null is dropped without telling the view.
                    e.message?.let {
                        view?.fail(it)
                    }
                }
            })
    }

    override fun delete(dailyId: Int) {
        val client = RetrofitClient.getInstance().createBaseApi()
        val url = "https://api.app.example/v2/community/video/$dailyId/remove"
        client.post(url, String::class.java, userToken).subscribe(object :
            BaseSubscriber<String?>(view) {
            override fun onNext(data: String?) {
                // The response content is ignored beyond a null check, and the view gets back the
                // id it asked to delete.
                data?.let { view?.deleteSuccess(dailyId) }
            }

            override fun onError(e: ResponseThrowable) {
                e.message?.let { view?.fail(it) }
            }
        })

    }

    override fun follow(uid: Int) {
        val client = RetrofitClient.getInstance().createBaseApi()
        val url = "https://api.app.example/v2/community/ucenter/follow/user/$uid"
        client.post(url, String::class.java, userToken).subscribe(object :
            BaseSubscriber<String?>(view, true) {
            override fun onNext(data: String?) {
                data?.let { view?.followSuccess(uid) }
                // The event is posted on every onNext, even when data is null and followSuccess
                // was skipped. myFollow = 1 marks the user as now followed.
                val event = FollowEvent()
                event.event = FollowEvent.Event.USER_FOLLOW_CHANGE
                event.uid = uid
                event.myFollow = 1
                EventBus.getDefault().post(event)
            }

            override fun onError(e: ResponseThrowable) {
                e.message?.let { view?.fail(it) }
            }
        })
    }

    override fun praise(dailyUid: String, dailyId: Int, praise: Int) {
        val maps = mutableMapOf<String, Any?>()
        maps["dailyUid"] = dailyUid
        maps["dailyId"] = dailyId
        // The caller passes the current state, and the request sends the opposite value. For
        // example, 0 sends 1, while 1 (or any other non-zero value) sends 0.
        maps["praise"] = if (praise == 0) 1 else 0
        var post = mutableMapOf<String, Any?>()
        // The parameter JSON is encrypted as a whole and sent under the single key "params" in the
        // outer JSON body.
        post["params"] = AESCrypt.encrypt(JSONObject(maps).toString())
        val body =
            RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(post).toString())
        val client = RetrofitClient.getInstance().createBaseApi()
        client.json("https://api.app.example/v2/community/praise/video", body, String::class.java, userToken).subscribe(object :
            BaseSubscriber<String?>(view) {
            override fun onNext(data: String?) {
                // The view gets the same toggled value that was sent, not a value read from the
                // response.
                data?.let { view?.praiseSuccess(dailyId, if (praise == 0) 1 else 0) }
            }

            override fun onError(e: ResponseThrowable) {
                e.message?.let { view?.fail(it) }
            }
        })
    }

    override fun getBalance(uid: Int) {
        val client = RetrofitClient.getInstance().createBaseApi()
        val url = "https://api.app.example/v2/mall/wallet"
        // uid is not sent with this request; it is only handed back to the view with the balance.
        client.get(url, WalletBalance::class.java, userToken).subscribe(object :
            BaseSubscriber<WalletBalance?>(view) {
            override fun onNext(data: WalletBalance?) {
                data?.let {
                    view?.getBalance(uid, it)
                }
            }

            override fun onError(e: ResponseThrowable) {
                e.message?.let { view?.fail(it) }
            }
        })
    }

    override fun consume(toUid: Int, data: GiftData) {
        val maps = mutableMapOf<String, Any?>()
        maps["type"] = 3
        maps["toUid"] = toUid
        maps["giftId"] = data.id
        // Each call sends exactly one of the chosen gift, identified by data.id, with the fixed
        // type 3.
        maps["num"] = 1
        var post = mutableMapOf<String, Any?>()
        post["params"] = AESCrypt.encrypt(JSONObject(maps).toString())
        val body =
            RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(post).toString())
        val client = RetrofitClient.getInstance().createBaseApi()
        client.json("https://api.app.example/v2/mall/consume/gift", body, ConsumeBean::class.java, userToken).subscribe(object :
            BaseSubscriber<ConsumeBean?>(view) {
            // The parameter is named axxData so that the outer GiftData data stays reachable. The
            // view gets the server result together with the original gift and the recipient id.
            override fun onNext(axxData: ConsumeBean?) {
                axxData?.let {
                    view?.consumeSuccess(it,data, toUid)
                }
            }

            override fun onError(e: ResponseThrowable) {
                e.message?.let { view?.fail(it) }
            }
        })
    }

}
