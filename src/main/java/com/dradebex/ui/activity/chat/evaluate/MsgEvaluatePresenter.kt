/*
 * Loads comment notifications page by page and posts replies, handing results back to the attached
 * view. Both requests go through the base API of RetrofitClient with the user token. Errors reach
 * the view's fail, and a page reaches success. A reply reaches commentSuccess. The reply body is
 * JSON that is encrypted and wrapped under a single "params" key.
 */
package com.dradebex.ui.activity.chat.evaluate

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.MsgCommentData
import com.dradebex.ex.getUserToken
import com.dradebex.imservice.manager.IMLoginManager
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt

import org.json.JSONObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * 评论消息
 */
class MsgEvaluatePresenter: BasePresenterImpl<MsgEvaluateContract.View>(), MsgEvaluateContract.Presenter{
    override fun getData(pageNo: Int) {
        // pageNo is sent as a string and pageSize as the number 20, which the activity relies on
        // to detect the last page.
        val map = LinkedHashMap<String, Any>()
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = 20
        RetrofitClient.getInstance().createBaseApi()
            .getList("https://api.app.example/v2/community/msg/comment", map, MsgCommentData::class.java,getUserToken())
            .subscribe(object : BaseSubscriber<List<MsgCommentData>>(getView()){
                override fun onError(e: ResponseThrowable) {
                    // Errors with no message are dropped, and nothing happens if no view is
                    // attached.
                    e.message?.run { getView()?.fail(this) }
                }

                override fun onNext(t: List<MsgCommentData>?) {
                    // A null list produces no callback, so the refresh indicator is left as it is.
                    t?.let { getView()?.success (it) }
                }
            })
    }

    override fun comment(dailyUid: Int,dailyId:Int,parentId:Int,toUid:Int,content: String) {
        IMLoginManager.instance().task(17)
        val map = LinkedHashMap<String, Any>()
        map["dailyUid"]=dailyUid
        map["dailyId"]=dailyId
        map["parentId"]=parentId
        // The toUid argument is sent under the key "toId".
        map["toId"]=toUid
        map["content"]=content
        val postMap = LinkedHashMap<String, Any>()
        // The whole parameter map is serialized to JSON, encrypted with AESCrypt, and sent as the
        // single "params" field of an outer JSON object.
        postMap["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body =RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(postMap).toString())
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.app.example/v2/community/comment",body,String::class.java,getUserToken())
            .subscribe(object : BaseSubscriber<String>(getView(),true){
                override fun onError(e: ResponseThrowable) {
                    e.message?.run { getView()?.fail(this) }
                }

                override fun onNext(t: String?) {
                    // Any non-null response string counts as success; its content is not
                    // inspected.
                    t?.let { getView()?.commentSuccess() }
                }

            })
    }
}
