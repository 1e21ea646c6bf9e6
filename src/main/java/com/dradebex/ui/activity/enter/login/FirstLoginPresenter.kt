/*
 * Logs in with a token in two asynchronous steps: an IP lookup supplies a city name, then auto2
 * posts the encrypted device details with that city and the token. Both the lookup's failure and
 * any parse error still call auto2 with an empty city, so login goes ahead without a location.
 * Errors from the login request reach the view through fail, and a returned user through
 * loginSuccess.
 */
package com.dradebex.ui.activity.enter.login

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
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject
import com.dradebex.net.ServerSetting

class FirstLoginPresenter : BasePresenterImpl<FirstLoginContract.View>(),
    FirstLoginContract.Presenter {
    // Looks up the city from the client's IP, then logs in with it
    override fun auto(token: String) {
        val okHttpClient = ServerSetting.client()
        val request = Request.Builder()
            .url("https://restapi.amap.com/v3/ip?key=YOUR_AMAP_KEY")
            .get()
            .build()
        val call = okHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                auto2("", token)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val bodyStr: String = response.body?.string() ?: throw NullPointerException()
                    // A missing body, bad JSON or absent city key all fall to the catch, which
                    // logs in with an empty city.
                    var city: String = JSONObject(bodyStr).getString("city")
                    auto2(city, token)
                } catch (e: Exception) {
                    auto2("", token)
                }

            }
        })

    }

    fun auto2(city: String, token: String) {
        // The token is persisted before the request is sent, so it stays stored even when login
        // fails.
        SPUtil.putString("token", token)
        val map: MutableMap<String, Any> = mutableMapOf()
        map["ip"] = AppUtils.getIPAddress(IMApplication.getContext())
        map["platform"] = 1
        map["latitude"] = "0"
        map["longitude"] = "0"
        map["model"] = Build.MODEL
        map["version"] = AppUtils.getVerName(IMApplication.getContext())
        // The [] check sits here rather than in the callback, so any direct caller of auto2 also
        // gets an empty location when the lookup returned an empty array for city.
        map["location"] = if (city == "[]") "" else city
        val map_json: MutableMap<String, String> = mutableMapOf()
        map_json["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body: RequestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(map_json as Map<*, *>).toString()
        )
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.community.example/v2/community/ucenter/auto", body, UserInfo::class.java, token)
            .subscribe(object : BaseSubscriber<UserInfo>(view) {
                override fun onNext(t: UserInfo?) {
                    // A null user ends silently, as does an error with a null message below.
                    if (t != null) {
                        view?.loginSuccess(t)
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    e.message?.let { view?.fail(it) }
                }
            })
    }
}
