/*
 * Sends the detail screen's network requests through the shared Retrofit client, each with the
 * user token, and forwards the results to the attached view. Deletes are plain posts with the ids
 * in the URL path. Comment lists are GET requests of 20 items per page. Comment and praise bodies
 * are built as a JSON map, encrypted whole and sent under a single "params" key. Each subscriber
 * calls fail only when the error has a message, and reports success only for a non-null response.
 * Because the view is reached with ?., a null view gets no callback.
 */
package com.dradebex.ui.activity.dynamic.detail

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.CommentBean
import com.dradebex.ex.getUserToken
import com.dradebex.imservice.manager.IMLoginManager
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class DynamicDetailPresenter : BasePresenterImpl<DynamicDetailContract.View>(), DynamicDetailContract.Presenter {
    override fun delete(dailyId: String) {
        RetrofitClient.getInstance().createBaseApi()
                .post("https://api.community-app.example/v2/community/daily/$dailyId/remove", String::class.java,getUserToken())
                .subscribe(object : BaseSubscriber<String>(view) {
                    // An error with a null message reaches no view callback at all.
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {
                            view?.fail(it)
                        }
                    }

                    // Any non-null body counts as success; its content is not read.
                    override fun onNext(t: String?) {
                        t?.let {
                            view?.deleteSuccess()
                        }
                    }
                })
    }

    override fun deleteComment(dailyUid: Int, commentId: Int) {
        RetrofitClient.getInstance().createBaseApi()
                .post("https://api.community-app.example/v2/community/comment/$dailyUid/$commentId/remove", String::class.java,getUserToken())
                .subscribe(object : BaseSubscriber<String>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {
                            view?.fail(it)
                        }
                    }

                    override fun onNext(t: String?) {
                        t?.let {
                        // Passes back the commentId captured from the call's argument, since the
                        // response body is never used to identify the comment.
                        view?.deleteCommentSuccess(commentId)
                        }
                    }
                })
    }

    override fun praise(dailyUid: String, dailyId: String, praise: Int) {
        val params = LinkedHashMap<String, Any>()
        params["dailyUid"] = dailyUid
        params["dailyId"] = dailyId
        // Toggle: request the opposite of the current praise state
        params["praise"] = if(praise==0) 1 else 0
        // The encrypted JSON of params becomes the only field of the outer body, giving a shape
        // like {"params": "<ciphertext>"}.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["params"] = AESCrypt.encrypt(JSONObject(params).toString())
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(map).toString())
        RetrofitClient.getInstance().createBaseApi()
                .json("https://api.community-app.example/v2/community/praise/daily", body, String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String>(view) {

                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: String?) {
                        t?.let {
                            // Recomputes the same flipped value that was sent, so praise 0 reports
                            // 1 and praise 1 reports 0. Any other input, for example 2, also
                            // reports 0.
                            view?.praiseSuccess(if(praise==0) 1 else 0)

                        }
                    }
                })
    }

    override fun comment(dailyUid:Int,dailyId: Int, parentId: Int, toUid: Int, content: String) {
        // Runs before the request is built, so it happens whether or not the comment later
        // succeeds.
        IMLoginManager.instance().task(17)
        val params = LinkedHashMap<String, Any>()
        params["dailyUid"] = dailyUid
        params["dailyId"] = dailyId
        params["parentId"] = parentId
        // The toUid argument is sent under the key toId.
        params["toId"] = toUid
        params["content"] = content
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["params"] = AESCrypt.encrypt(JSONObject(params).toString())
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(map).toString())
        // Unlike the other calls here, this subscriber is built with a second argument, true.
        RetrofitClient.getInstance().createBaseApi()
                .json("https://api.community-app.example/v2/community/comment", body, String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String>(view,true) {

                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: String?) {
                        t?.let {
                            view?.commentSuccess()
                        }
                    }
                })
    }

    override fun getCommentChild(dailyUid: Int,commentId: Int, pageNo: Int) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        // pageNo is sent as a string while pageSize stays the Int 20.
        params["pageNo"] = pageNo.toString()
        params["pageSize"] = 20
        RetrofitClient.getInstance().createBaseApi()
                .get("https://api.community-app.example/v2/community/comment/daily/$dailyUid/$commentId/replies",
                        params, CommentBean::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<CommentBean>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {
                            view?.fail(it)
                        }
                    }

                    override fun onNext(t: CommentBean?) {
                        t?.let {
                            // Hands back the request's commentId with the page content, so replies
                            // are matched to their parent, not taken from the response.
                            view?.commentChild(commentId,it.content)
                        }
                    }
                })
    }

    /**
     * Uses the same paging as getCommentChild, but for the daily's top-level comments. Only the
     * content list reaches the view.
     */
    override fun getComment(dailyUid:Int,dailyId: Int, pageNo: Int) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["pageNo"] = pageNo.toString()
        params["pageSize"] = 20
        RetrofitClient.getInstance().createBaseApi()
                .get("https://api.community-app.example/v2/community/comment/daily/$dailyUid/$dailyId",
                        params, CommentBean::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<CommentBean>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {
                            view?.fail(it)
                        }
                    }

                    override fun onNext(t: CommentBean?) {
                        t?.let {
                            view?.comment(it.content)
                        }
                    }
                })
    }
}
