/*
 * Performs the network calls behind the topic detail screen: topic header, paged posts, post
 * removal and like toggling. Each method builds its request with the user token, subscribes
 * through BaseSubscriber and reports to the attached view. A null view or null result is ignored,
 * and an error without a message produces no callback. The header and post pages are separate
 * requests with separate callbacks.
 */
package com.dradebex.ui.activity.dynamic.topic.detail

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.DynamicBean
import com.dradebex.beans.TopicData
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class TopicDetailPresenter: BasePresenterImpl<TopicDetailContract.View>(), TopicDetailContract.Presenter {
    override fun getData(tid: Int, pageNo: Int) {
        val map = mutableMapOf<String, Any>()
        // type and pageSize are fixed, and only pageNo and tid vary between calls.
        map["type"] = 0
        map["tid"] = tid
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = 20
        RetrofitClient.getInstance().createBaseApi()
                .get("https://api.app.example/v2/community/daily/perfect", map, DynamicBean::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<DynamicBean>(view, false) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: DynamicBean?) {
                        // Only the content list of the response is forwarded; the rest of
                        // DynamicBean is dropped.
                        t?.let { view?.success(t.content) }
                    }

                })
    }

    override fun getDetail(tid: Int) {
        RetrofitClient.getInstance().createBaseApi()
                .get("https://api.app.example/v2/community/topic/$tid", TopicData::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<TopicData>(view, false) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: TopicData?) {
                        t?.let { view?.success(it) }
                    }

                })
    }

    override fun delete(dailyId: String) {
        RetrofitClient.getInstance().createBaseApi()
                .post("https://api.app.example/v2/community/daily/$dailyId/remove", String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String>(view, false) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: String?) {
                        // The response body is not used beyond being non-null. The requested
                        // dailyId is echoed back so the view can remove the matching row.
                        t?.let { view?.deleteSuccess(dailyId) }
                    }

                })
    }

    /**
     * praise is the current like state. The request sends the flipped value: 0 becomes 1, and any
     * other value, such as 1, becomes 0.
     */
    override fun praise(dailyUid: String, dailyId: String, praise: Int) {
        val map = mutableMapOf<String, Any>()
        map["dailyUid"] = dailyUid
        map["dailyId"] = dailyId
        map["praise"] = if (praise == 0) 1 else 0
        val post_map = mutableMapOf<String, Any>()
        // The three fields are serialized to JSON, encrypted with AESCrypt and wrapped as a single
        // "params" field in the JSON body.
        post_map["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(post_map).toString())
        RetrofitClient.getInstance().createBaseApi()
                .json("https://api.app.example/v2/community/praise/daily", body, String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String>(view, false) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: String?) {
                        // The view receives the flipped value again, recomputed from the captured
                        // argument, which gives the new state after the toggle.
                        t?.let { view?.praiseSuccess(dailyId, if (praise == 0) 1 else 0) }
                    }

                })
    }

}
