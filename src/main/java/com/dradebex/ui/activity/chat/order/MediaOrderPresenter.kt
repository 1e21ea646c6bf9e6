/*
 * Drives the order screen's network calls: it loads a user's profile and an order's bill, submits
 * a review or a "not" review for the order, and follows a user. Each request goes through
 * RetrofitClient's base API with the current user token. Each result is received by a
 * BaseSubscriber tied to the view, which passes non-null results to the matching view callback and
 * error messages to view.fail. The two review calls encrypt their JSON fields before posting, and
 * a follow also broadcasts a FollowEvent on EventBus.
 */
package com.dradebex.ui.activity.chat.order

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.OrderData
import com.dradebex.beans.UserInfo
import com.dradebex.events.FollowEvent
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import de.greenrobot.event.EventBus
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class MediaOrderPresenter:BasePresenterImpl<MediaOrderContract.View>(),MediaOrderContract.Presenter{

    override fun getUserInfo(uid: Int) {
        RetrofitClient.getInstance().createBaseApi().get("https://api.app.example/v2/community/ucenter/user/${uid}",UserInfo::class.java, getUserToken()).subscribe(object:BaseSubscriber<UserInfo>(view){
            override fun onError(e: ResponseThrowable) {
                // The view hears of the error only if it carries a message; a null message
                // produces no callback.
                e.message?.let {
                    view?.fail(it)
                }
            }

            override fun onNext(t: UserInfo?) {
                // A null UserInfo produces no callback at all, so the view may wait with no
                // success and no fail.
                t?.let {
                    view?.successInfo(it)
                }
            }

        })
    }
    override fun getData(orderNo:String) {
        RetrofitClient.getInstance().createBaseApi().get("https://api.app.example/v2/mall/bills/$orderNo",OrderData::class.java, getUserToken()).subscribe(object:BaseSubscriber<OrderData>(view){
            override fun onError(e: ResponseThrowable) {
                e.message?.let {
                    view?.fail(it)
                }
            }

            override fun onNext(t: OrderData?) {
                t?.let {
                    view?.success(it)
                }
            }

        })
    }

    /**
     * Posts toUid, giftConsume and orderNo to the ".../view/not" endpoint; neither outcome is
     * passed to the view.
     */
    override fun notEvaluate(toUid: Int, giftConsume: Int, orderNo: String) {
        var params = mutableMapOf<String, Any>()
        params["toUid"] = toUid
        params["giftConsume"] = giftConsume
        params["orderNo"] = orderNo


        var postMap = mutableMapOf<String,Any>()
        // The field map is first turned into JSON, for example
        // {"toUid":5,"giftConsume":0,"orderNo":"A1"}. That text is encrypted and sent as a string
        // under "params", so the body becomes {"params":"<ciphertext>"}.
        postMap.put("params",AESCrypt.encrypt(JSONObject(params).toString()))
        // The JSON body is sent with a UTF-8 content type.
        val requestBody = okhttp3.RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(),JSONObject(postMap).toString())
        RetrofitClient.getInstance().createBaseApi().json("https://api.app.example/v2/community/view/not",requestBody, String::class.java, getUserToken()).subscribe(object:BaseSubscriber<String>(view){
            override fun onError(e: ResponseThrowable) {

            }

            override fun onNext(t: String?) {

            }

        })
    }


    /**
     * Builds the same encrypted "params" body as notEvaluate, here with the review text and praise
     * value, and posts it to ".../view".
     */
    override fun evaluate(toUid: Int, content: String, praise: Int, orderNo: String) {
        var params = mutableMapOf<String, Any>()
        params["toUid"] = toUid
        params["content"] = content
        params["praise"] = praise
        params["orderNo"] = orderNo


        var postMap = mutableMapOf<String, Any>()
        postMap.put("params", AESCrypt.encrypt(JSONObject(params).toString()))
        val requestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(postMap).toString()
        )
        RetrofitClient.getInstance().createBaseApi().json("https://api.app.example/v2/community/view",requestBody, String::class.java, getUserToken()).subscribe(object:BaseSubscriber<String>(view){
            override fun onError(e: ResponseThrowable) {
                e.message?.let {
                    view?.fail(it)
                }
            }
            override fun onNext(t: String?) {
                t?.let {
                    // Success is reported only for a non-null reply, and the reply's content is
                    // ignored.
                    view?.evaluateSuccess()

                }
            }
        })
    }

    override fun follow(uid: Int) {
        RetrofitClient.getInstance().createBaseApi().post("https://api.app.example/v2/community/ucenter/follow/user/${uid}",String::class.java, getUserToken()).subscribe(object:BaseSubscriber<String>(view,true){
            override fun onError(e: ResponseThrowable) {
                e.message?.let {
                    view?.fail(it)
                }
            }

            override fun onNext(t: String?) {
                t?.let {
                    view?.followSuccess()
                }
                // The event is posted even when the reply is null, after any followSuccess call.
                // It carries the followed uid and myFollow = 1, so other EventBus subscribers can
                // update their follow state.
                var event = FollowEvent()
                event.event = FollowEvent.Event.USER_FOLLOW_CHANGE
                event.uid = uid
                event.myFollow = 1
                EventBus.getDefault().post(event)
            }

        })
    }

}
