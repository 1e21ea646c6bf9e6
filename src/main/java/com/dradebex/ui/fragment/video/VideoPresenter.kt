/*
 * Implements the video feed presenter. Each method builds a backend request through the shared
 * Retrofit client with the user's token, subscribes to it, and reports the outcome to the attached
 * view. A successful response is forwarded only when the body is non-null and a view is attached,
 * and errors pass their message to fail. Praise and gift requests are posted as JSON whose single
 * params field holds the AES-encrypted JSON of the real fields.
 */
package com.dradebex.ui.fragment.video

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.ConsumeBean
import com.dradebex.beans.GiftData
import com.dradebex.beans.VideoBean
import com.dradebex.beans.WalletBalance
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt

import java.util.LinkedHashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class VideoPresenter : BasePresenterImpl<VideoContract.View>(), VideoContract.Presenter {
    override fun getData(type: Int, pageNo: Int) {
        // pageNo is sent as a string while type and pageSize stay numbers; the page size is fixed
        // at 10.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["type"] = type
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = 10

        RetrofitClient.getInstance().createBaseApi()
            .get(
                "https://api.videoapp.example/v2/community/video/perfect",
                map,
                VideoBean::class.java,
                getUserToken()
            )
            .subscribe(object : BaseSubscriber<VideoBean>(getView()) {
                override fun onError(e: ResponseThrowable) {
                    // When the error has no message, fail is not called.
                    e.message?.let { getView()?.fail(it) }
                }

                override fun onNext(t: VideoBean?) {
                    // Only the content list of the response reaches the view.
                    t?.let { getView()?.success(it.content) }
                }
            })
    }

    override fun delete(dailyId: Int) {
        RetrofitClient.getInstance().createBaseApi()
            .post(
                "https://api.videoapp.example/v2/community/video/$dailyId/remove",
                String::class.java,
                getUserToken()
            )
            .subscribe(object : BaseSubscriber<String>(getView()) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { getView()?.fail(it) }
                }

                // The body is not inspected: any non-null response counts as removed, and the id
                // reported back is the one passed in.
                override fun onNext(t: String?) {
                    t?.let {
                        getView()?.deleteSuccess(dailyId)
                    }
                }
            })
    }

    override fun follow(uid: Int) {
        RetrofitClient.getInstance().createBaseApi()
            .post("https://api.videoapp.example/v2/community/ucenter/follow/user/$uid",
                String::class.java,
                getUserToken()
            )
            .subscribe(object : BaseSubscriber<String>(getView(), true) {
                // As in delete, any non-null body counts as success, and the view gets the uid
                // from the call.
                override fun onNext(t: String?) {
                    t?.let {
                        getView()?.followSuccess(uid)
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    e.message?.let { getView()?.fail(it) }
                }
            })
    }

    override fun praise(dailyUid: String, dailyId: Int, praise: Int) {
        // The request carries the toggled praise state
        val map = LinkedHashMap<String, Any>()
        map["dailyUid"] = dailyUid
        map["dailyId"] = dailyId
        // Any value other than 0 becomes 0. For example, praise 0 sends 1, while praise 1 (or 5)
        // sends 0.
        map["praise"] = if (praise == 0) 1 else 0

        val postMap = LinkedHashMap<String, Any>()
        // The plain JSON, for example {"dailyUid":"…","dailyId":7,"praise":1}, is encrypted and
        // becomes the only field of the posted body.
        postMap["params"] = AESCrypt.encrypt(JSONObject(map).toString())

        RetrofitClient.getInstance().createBaseApi()
            .json(
                "https://api.videoapp.example/v2/community/praise/video"
                , RequestBody.create(
                    "application/json;charset=utf-8".toMediaTypeOrNull(),
                    JSONObject(postMap).toString()
                )
                , String::class.java
                , getUserToken()
            )
            .subscribe(object : BaseSubscriber<String>(getView()) {
                override fun onNext(t: String?) {
                    t?.let {
                        // Recomputes the same toggled value, so the view receives the new state
                        // rather than the one passed in.
                        getView()?.praiseSuccess(dailyId, if (praise == 0) 1 else 0)
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    e.message?.let { getView()?.fail(it) }
                }
            })

    }

    /**
     * The request carries only the token; uid is not sent and is only echoed back to the view's
     * getBalance.
     */
    override fun getBalance(uid: Int) {
        RetrofitClient.getInstance().createBaseApi()
            .get(
                "https://api.videoapp.example/v2/mall/wallet",
                WalletBalance::class.java,
                getUserToken()
            )
            .subscribe(object : BaseSubscriber<WalletBalance>(getView()) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { getView()?.fail(it) }
                }

                override fun onNext(t: WalletBalance?) {
                    t?.let { getView()?.getBalance(uid, it) }
                }
            })
    }

    override fun consume(toUid: Int, data: GiftData) {
        val map = LinkedHashMap<String, Any>()
        // Each call requests one unit (num 1) of the gift whose id comes from data, with a fixed
        // type of 3.
        map["type"] = 3
        map["toUid"] = toUid
        map["giftId"] = data.id
        map["num"] = 1

        val postMap = LinkedHashMap<String, Any>()
        postMap["params"] = AESCrypt.encrypt(JSONObject(map).toString())

        RetrofitClient.getInstance().createBaseApi()
            .json(
                "https://api.videoapp.example/v2/mall/consume/gift"
                , RequestBody.create(
                    "application/json;charset=utf-8".toMediaTypeOrNull(),
                    JSONObject(postMap).toString()
                )
                , ConsumeBean::class.java
                , getUserToken()
            )
            .subscribe(object : BaseSubscriber<ConsumeBean>(getView()) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { getView()?.fail(it) }
                }

                override fun onNext(t: ConsumeBean?) {
                    // The view receives the server result together with the gift and recipient
                    // from the call, so it can tell which send succeeded.
                    t?.let { getView()?.consumeSuccess(it, data, toUid) }
                }
            })
    }
}
