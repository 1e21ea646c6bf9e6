/*
 * Sends the audio and video flags to the anchor settings endpoint with the user token. The flags
 * go through JSON, then AESCrypt, then an outer JSON body posted as application/json. The
 * subscriber passes a non-null response to the view's success and an error message to fail.
 */
package com.dradebex.ui.activity.mine.profit

import com.dradebex.beans.BaseSubscriber
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class MyProfitPresenter :
    BasePresenterImpl<MyProfitContract.View>(), MyProfitContract.Presenter {
    override fun set(audioSet: Int, videoSet: Int) {
        val params = mutableMapOf<String, Any>()
        // The flags stay Ints. For example, audioSet 1 and videoSet 0 give a JSON object with
        // those two numeric fields before encryption.
        params["audioSet"] = audioSet
        params["videoSet"] = videoSet
        // The settings are sent AES-encrypted as JSON under the "params" key
        val reqBody = mutableMapOf<String, Any>()
        reqBody["params"] = AESCrypt.encrypt(JSONObject(params).toString())
        val body = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(reqBody).toString()
        )
        RetrofitClient.getInstance()
            .createBaseApi()
            .json("https://api.app.example/v2/community/ucenter/set/anchor", body, String::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<String>(getView(), true) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        getView()?.fail(it)
                    }
                }

                override fun onNext(t: String?) {
                    // The response text itself is ignored. Only its being non-null triggers
                    // success.
                    t?.let { getView()?.success() }
                }
            })
    }
}
