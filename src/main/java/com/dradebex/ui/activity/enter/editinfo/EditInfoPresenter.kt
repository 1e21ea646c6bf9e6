/*
 * Finishes profile setup as a chain of asynchronous calls, each started from the previous one's
 * success callback: fetch an upload target, upload the avatar file, register the profile to get a
 * token, look up the city by IP, then log in with token and city. No fields hold state; every
 * value travels as an argument, so reqloadlUrl is the single entry point. Upload failures only
 * show a toast, register and login errors reach the view through fail, and a failed city lookup
 * falls back to an empty location.
 */
package com.dradebex.ui.activity.enter.editinfo

import android.os.Build

import com.dradebex.app.IMApplication
import com.dradebex.bean.ImageUploadInfo
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.UserInfo
import com.dradebex.imservice.callback.Packetlistener
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import com.dradebex.utils.AppUtils
import com.dradebex.utils.BirthdayToAgeUtil
import com.dradebex.utils.DownloadUtil
import com.dradebex.utils.FileUtil
import com.dradebex.utils.MoGuHttpClient
import com.dradebex.utils.SPUtil
import com.dradebex.utils.ToastUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject
import com.dradebex.net.ServerSetting

class EditInfoPresenter : BasePresenterImpl<EditInfoContract.View>(), EditInfoContract.Presenter {
    override fun reqloadlUrl(
        path: String,
        phone: String,
        nick: String,
        sex: Int,
        birthday: String,
        inviteCode: String
    ) {

        // Only a non-null upload target continues the chain; a null body and the fail callback
        // both end it with the same toast and no view callback.
        DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
            override fun fail() {
                ToastUtils.show("获取上传地址失败")
            }

            override fun success(body: ImageUploadInfo?) {
                if (body != null) {
                    val url = body.publicUrl.toString() + "/" + body.fid
                    httpImageupLoad(url, path, phone, nick, sex, birthday, inviteCode)
                } else {
                    ToastUtils.show("获取上传地址失败")
                }
            }
        })

    }

    /**
     * Reads the whole file at path into memory and posts the bytes to url, passing path along with
     * them.
     */
    private fun httpImageupLoad(
        url: String,
        path: String,
        phone: String,
        nick: String,
        sex: Int,
        birthday: String,
        inviteCode: String
    ) {
        var httpClient: MoGuHttpClient = MoGuHttpClient()
        httpClient.uploadImage5(
            url,
            FileUtil.File2byte(path),
            path,
            object : Packetlistener<Any>() {
                override fun onSuccess(response: Any) {
                    // This local path shadows the file path parameter: it is the upload response
                    // text, which register stores as the avatar.
                    val path: String = response.toString()
                    register(path, phone, nick, sex, birthday, inviteCode)
                }

                override fun onFaild() {
                    ToastUtils.show("获取上传地址失败")
                }

                override fun onTimeout() {
                    ToastUtils.show("获取上传地址失败")
                }
            })
    }

    /**
     * The profile fields are turned into JSON, AES-encrypted and wrapped as the single params
     * field, so the body looks like {"params": "<ciphertext>"}.
     */
    private fun register(
        avatar: String,
        phone: String,
        nick: String,
        sex: Int,
        birthday: String,
        inviteCode: String
    ) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["phone"] = phone
        map["nick"] = nick
        map["sex"] = sex
        map["avatar"] = avatar
        // Age is derived from the same birthday string that is also sent unchanged.
        map["age"] = BirthdayToAgeUtil.BirthdayToAge(birthday)
        map["birthday"] = birthday
        map["inviteCode"] = inviteCode
        val map_json: MutableMap<String, String> = mutableMapOf()
        map_json["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body: RequestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(map_json as Map<*, *>).toString()
        )
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.community.example/v2/community/ucenter/user", body, String::class.java)
            .subscribe(object : BaseSubscriber<String>(view) {
                // The response string is used as the login token; a null response stops the chain
                // without notifying the view.
                override fun onNext(t: String?) {
                    if (t != null) {
                        auto(t)
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    // An error with a null message is dropped, so the view may get neither fail
                    // nor loginSuccess.
                    e.message?.let { view?.fail(it) }
                }
            })
    }

    // Looks up the city from the client's IP, then logs in with it
    fun auto(token: String) {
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
                    // A missing body, unparsable JSON or absent city key all land in the catch and
                    // log in with an empty city instead of failing.
                    val bodyStr: String = response.body?.string() ?: throw NullPointerException()
                    var city: String = JSONObject(bodyStr).getString("city")
                    // When the lookup returns an empty JSON array for city, getString yields the
                    // text [], which is sent as an empty location.
                    if (city == "[]") city = ""
                    auto2(city, token)
                } catch (e: Exception) {
                    auto2("", token)
                }
            }
        })
    }

    /**
     * The token is saved under the key token before the request, so it stays stored even if login
     * fails.
     */
    fun auto2(city: String, token: String) {
        SPUtil.putString("token", token)
        val map: MutableMap<String, Any> = mutableMapOf()
        map["ip"] = AppUtils.getIPAddress(IMApplication.getContext())
        map["platform"] = 1
        map["latitude"] = "0"
        map["longitude"] = "0"
        map["model"] = Build.MODEL
        map["version"] = AppUtils.getVerName(IMApplication.getContext())
        map["location"] = city
        val map_json: MutableMap<String, String> = mutableMapOf()
        map_json["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body: RequestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(map_json as Map<*, *>).toString()
        )
        // The token is also handed to the login call, and any non-null UserInfo goes straight to
        // the view.
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.community.example/v2/community/ucenter/auto", body, UserInfo::class.java, token)
            .subscribe(object : BaseSubscriber<UserInfo>(view) {
                override fun onNext(t: UserInfo?) {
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
