/*
 * Sends the two account-cancellation requests and reports their results to the view. cancel
 * encrypts the phone, SMS code and reason with AESCrypt, wraps them as a JSON body and posts it
 * with the user token. sendMsg asks the SMS endpoint to send a code to the stored phone. Each
 * forwards error text to view.fail and a non-null body to success or sendSuccess.
 */
package com.dradebex.ui.activity.mine.setting.cancel

import com.dradebex.beans.BaseSubscriber
import com.dradebex.ex.getUserInfo
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class CancelPresenter : BasePresenterImpl<CancelContract.View>(), CancelContract.Presenter {

    override fun cancel(smsCode: String, content: String) {
        val map = mutableMapOf<String, Any>()
        map["phone"] = getUserInfo().phone
        map["smsCode"] = smsCode
        map["content"] = content

        // The outer object holds only the ciphertext of the inner JSON, under the key "params".
        val mapJson = mutableMapOf<String, Any>()
        mapJson["params"] = AESCrypt.encrypt(JSONObject(map).toString())

        // The content type is declared as JSON in UTF-8 to match the string built above.
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(mapJson).toString())

        RetrofitClient.getInstance().createBaseApi()
                .json("https://api.service.example/v2/community/ucenter/cancel/account", body, String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String>(view, true) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {
                            view?.fail(it)
                        }
                    }

                    // The content of the response string is not checked; any non-null body counts
                    // as a completed cancellation.
                    override fun onNext(t: String?) {
                        t?.let {
                            view?.success()
                        }
                    }
                })
    }

    override fun sendMsg() {
        val map = mutableMapOf<String, Any>()
        map["phone"] = getUserInfo().phone
        // Unlike cancel, this map is sent without encryption and without a user token.
        map["command"] = 9

        RetrofitClient.getInstance().createBaseApi()
                .get("https://api.service.example/v2/community/ucenter/sms", map, String::class.java)
                .subscribe(object : BaseSubscriber<String>(view, true) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {
                            view?.fail(it)
                        }
                    }

                    override fun onNext(t: String?) {
                        t?.let {
                            view?.sendSuccess()
                        }
                    }
                })
    }

}
