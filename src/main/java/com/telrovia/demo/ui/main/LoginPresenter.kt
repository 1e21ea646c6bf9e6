/*
 * Runs SMS-code login for the login screen: sendMsg asks for a code, and login posts the
 * AES-encrypted phone and code, treating any non-blank reply as a token. auto then looks up a city
 * over OkHttp, falling back to an empty city on any failure, and hands off to auto2. auto2 stores
 * the token and posts encrypted device details to get the UserInfo. Every result or error goes to
 * the attached view through a null-safe call, so nothing is delivered once the view is gone.
 */
package com.telrovia.demo.ui.main

import android.os.Build

import com.dradebex.app.IMApplication
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.UserInfo
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import com.dradebex.utils.AppUtils
import com.dradebex.utils.SPUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject
import com.dradebex.net.ServerSetting

class LoginPresenter : BasePresenterImpl<LoginContract.View>(), LoginContract.Presenter {

    override fun sendMsg(phone: String) {
        val params = mutableMapOf<String, Any>()
        params["phone"] = phone
        params["command"] = 6
        RetrofitClient.getInstance()
            .createBaseApi()
            .get(
                "https://api.community.example/v2/community/ucenter/sms",
                params,
                String::class.java
            )
            .subscribe(object : BaseSubscriber<String>(view, true) {
                // A null body produces no callback at all, so the view hears neither success nor
                // failure.
                override fun onNext(data: String?) {
                    data?.let {
                        view?.sendSuccess()
                    }
                }

                // An error whose message is null is dropped without reaching the view; the same
                // holds in the other two subscribers.
                override fun onError(t: ResponseThrowable) {
                    t.message?.let {
                        view?.fail(it)
                    }
                }
            })
    }

    override fun login(phone: String, code: String) {
        val params = mutableMapOf<String, Any>()
        params["field"] = phone
        params["smsCode"] = code
        val map = mutableMapOf<String, Any>()
        // The credentials are serialized to JSON, encrypted, and sent as the single "params" field
        // of an outer JSON object, and auto2 builds its body the same way.
        map["params"] = AESCrypt.encrypt(JSONObject(params).toString())
        val body = JSONObject(map).toString()
            .toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
        RetrofitClient.getInstance()
            .createBaseApi()
            .json("https://api.community.example/v2/community/ucenter", body, String::class.java)
            .subscribe(object : BaseSubscriber<String>(view, true) {
                override fun onNext(data: String?) {
                    // A null or blank reply still counts as success with no user, while any other
                    // string is taken as the token for auto.
                    if (data.isNullOrBlank()) {
                        view?.loginSuccess(null)
                    } else {
                        auto(data)
                    }
                }

                override fun onError(t: ResponseThrowable) {
                    t.message?.let {
                        view?.fail(it)
                    }
                }
            })
    }

    // Resolves the city from the client IP, then logs in with the token
    fun auto(token: String) {
        val okHttpClient = ServerSetting.client()
        val request = Request.Builder()
            .url("https://restapi.amap.com/v3/ip?key=YOUR_AMAP_KEY")
            .get()
            .build()
        val call = okHttpClient.newCall(request)
        // enqueue runs these callbacks on an OkHttp background thread, so auto2 and its request
        // start off the main thread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // 定位失败
                auto2("", token)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A missing body is turned into an exception so that it takes the same
                    // empty-city fallback as unreadable JSON or a missing "city" key, for which
                    // getString throws.
                    val responseBody = response.body ?: throw NullPointerException()
                    auto2(JSONObject(responseBody.string()).getString("city"), token)
                } catch (e: Exception) {
                    // 解析失败
                    auto2("", token)
                }
            }
        })
    }


    fun auto2(city: String, token: String) {
        // The token is saved before the request, so it stays stored even if the auto login then
        // fails.
        SPUtil.putString("token", token)
        val params = mutableMapOf<String, Any>()
        params["ip"] = AppUtils.getIPAddress(IMApplication.getContext())
        params["platform"] = 1
        params["latitude"] = "0"
        params["longitude"] = "0"
        params["model"] = Build.MODEL
        params["version"] = AppUtils.getVerName(IMApplication.getContext())
        // A city value of exactly "[]" is sent as an empty location; any other value, including
        // the empty fallback, is passed through unchanged.
        params["location"] = if (city == "[]") "" else city
        val map = mutableMapOf<String, Any>()
        map["params"] = AESCrypt.encrypt(JSONObject(params).toString())
        val body = JSONObject(map).toString()
            .toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
        // The token is passed to this call as well as being stored above.
        RetrofitClient.getInstance()
            .createBaseApi()
            .json(
                "https://api.community.example/v2/community/ucenter/auto",
                body,
                UserInfo::class.java,
                token
            )
            .subscribe(object : BaseSubscriber<UserInfo>(view) {
                // A null UserInfo produces no callback.
                override fun onNext(data: UserInfo?) {
                    data?.let {
                        view?.loginSuccess(it)
                    }
                }

                override fun onError(t: ResponseThrowable) {
                    t.message?.let {
                        view?.fail(it)
                    }
                }
            })
    }
}
