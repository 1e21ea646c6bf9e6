/*
 * Sends the feed's network requests and turns each reply into one view callback. Every request
 * carries the user token, and each subscriber is built with the view. Non-null results go to the
 * matching success method, while errors reach fail only when they carry a message. Because every
 * callback uses view?, a reply that arrives after the view is gone is dropped.
 */
package com.dradebex.ui.fragment.dynamic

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

class DynamicPresenter: BasePresenterImpl<DynamicContract.View>(), DynamicContract.Presenter {

    /**
     * Requests one page of 20 items for the given feed type; pageNo is sent as a string, while
     * type and pageSize stay numbers.
     */
    override fun getData(type:Int,pageNo:Int){
        val params= mutableMapOf<String,Any>()
        params["type"]=type
        params["pageNo"]=pageNo.toString()
        params["pageSize"]=20
        RetrofitClient.getInstance().createBaseApi().get("https://api.app.example/v2/community/daily/perfect",params, DynamicBean::class.java,getUserToken())
                .subscribe(object :BaseSubscriber<DynamicBean>(view){
                    override fun onNext(t: DynamicBean?) {
                        // A null body produces no callback at all, neither success nor fail.
                        t?.let { view?.success(it) }
                    }
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }
                })
    }
    /**
     * Loads the hot topic list with no paging; the result reaches the List<TopicData> overload of
     * success.
     */
    override fun getTopic(){
        RetrofitClient.getInstance().createBaseApi().getList("https://api.app.example/v2/community/topic/hot",TopicData::class.java,getUserToken())
                .subscribe(object :BaseSubscriber<List<TopicData>>(view){
                    override fun onNext(t: List<TopicData>?) {
                        t?.let { view?.success(it) }
                    }
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }
                })
    }
    /**
     * Pages the same way as getData but filters by userId. Its page also goes to
     * success(DynamicBean), so the view cannot tell the two requests apart by callback.
     */
    override fun getUserData(userId:Int,pageNo:Int){
        val params= mutableMapOf<String,Any>()
        params["userId"]=userId
        params["pageNo"]=pageNo.toString()
        params["pageSize"]=20
        RetrofitClient.getInstance().createBaseApi().get("https://api.app.example/v2/community/daily",params, DynamicBean::class.java,getUserToken())
                .subscribe(object :BaseSubscriber<DynamicBean>(view){
                    override fun onNext(t: DynamicBean?) {
                        t?.let { view?.success(it) }
                    }
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }
                })
    }
    override fun delete(dailyId:String)
    {
        // The item id is placed in the request path; the reply body only has to be non-null to
        // trigger deleteSuccess.
        RetrofitClient.getInstance().createBaseApi().post("https://api.app.example/v2/community/daily/$dailyId/remove",String::class.java,getUserToken())
                .subscribe(object :BaseSubscriber<String>(view){
                    override fun onNext(t: String?) {
                        t?.let { view?.deleteSuccess(dailyId) }
                    }
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                })
    }

    override fun praise(dailyUid:String,dailyId:String,praise:Int) {
        val map = mutableMapOf<String,Any>()
        map["dailyUid"]=dailyUid
        map["dailyId"]=dailyId
        // praise is the current state and the request asks for its opposite: 0 sends 1, and 1 or
        // any other value sends 0.
        map["praise"]=if(praise==0) 1 else 0
        val params = mutableMapOf<String,Any>()
        // The three fields are serialized to JSON, encrypted with AESCrypt, and sent as the only
        // field of an outer JSON object, shaped like {"params": "<cipher text>"}.
        params["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(params).toString())
        RetrofitClient.getInstance().
                createBaseApi().
                json("https://api.app.example/v2/community/praise/daily", body,
                String::class.java,getUserToken()).
                subscribe(object :BaseSubscriber<String>(view){
                    override fun onNext(t: String?) {
                        // Reports the new state, computed the same way as the request, so the view
                        // can update the like without reloading.
                        t?.let { view?.praiseSuccess(dailyId,if(praise==0) 1 else 0) }
                    }
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }
                })
    }


}
