/*
 * Submits a new phrase to the server as a JSON body, along with the user token. The body's single
 * field holds the encrypted phrase parameters. The presenter then tells the view that the phrase
 * was saved or why saving failed.
 */
package com.dradebex.ui.activity.chat.common.add

import com.dradebex.beans.BaseSubscriber
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class CommonAddPresenter : BasePresenterImpl<CommonAddContract.View>(), CommonAddContract.Presenter {
    override fun add(words: String) {
        val params = mutableMapOf<String, String>()
        params["words"] = words
        // The request body carries the AES-encrypted JSON parameters
        val requestParams = mutableMapOf<String, String>()
        // For "hello" the inner JSON is {"words":"hello"}. That string is encrypted and placed
        // under "params", so the body sent is {"params": <ciphertext>}.
        requestParams["params"] = AESCrypt.encrypt(JSONObject(params).toString())
        val requestBody = RequestBody.create(
                "application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(requestParams).toString())
        RetrofitClient.getInstance().createBaseApi().json("https://api.chat.example/v2/community/msg/common", requestBody, String::class.java, userToken)
                .subscribe(object : BaseSubscriber<String>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e?.message?.let {
                            view?.fail(it)
                        }
                    }

                    override fun onNext(t: String?) {
                        // Any non-null reply counts as success without being read. A null reply,
                        // or an error without a message, leaves the screen open with no feedback.
                        t?.let {
                            view?.success()
                        }
                    }
                })
    }
}
