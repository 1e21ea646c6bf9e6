/*
 * Uploads a recorded voice payload in three chained steps: fetch an upload address from
 * DownloadUtil, send the bytes there through MoGuHttpClient, then post the returned reference as
 * the user's audio field to the profile endpoint. Each step starts only from the previous step's
 * success callback. A failure in the first step shows a toast directly. Later failures, and the
 * final result, reach the view through fail and updateSuccess.
 */
package com.dradebex.ui.activity.mine.audio

import com.dradebex.bean.ImageUploadInfo
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.UserInfo
import com.dradebex.ex.getUserToken
import com.dradebex.imservice.callback.Packetlistener
import com.dradebex.imservice.manager.IMLoginManager
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import com.dradebex.utils.DownloadUtil
import com.dradebex.utils.MoGuHttpClient
import com.dradebex.utils.ToastUtils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class AudioRecordPresenter : BasePresenterImpl<AudioRecordContract.View>(), AudioRecordContract.Presenter {
    override fun uploadVoice(filebyte: ByteArray) {
        DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
            override fun success(body: ImageUploadInfo?) {
                if (body != null){
                    // The upload target is publicUrl and fid joined by a slash, so publicUrl P and
                    // fid F give P/F.
                    val url = body.publicUrl.toString() + "/" + body.fid
                    httpVoiceUpLoad(url, filebyte)
                }
                else{
                    ToastUtils.show("获取上传地址失败")
                }

            }

            override fun fail() {
                ToastUtils.show("获取上传地址失败")
            }
        })
    }

    fun httpVoiceUpLoad(url : String, filebyte: ByteArray) {
        val httpClient = MoGuHttpClient()
        // The file name is the current time in milliseconds with an .spx extension.
        httpClient.uploadFile(url, filebyte, "${System.currentTimeMillis()}.spx", object :Packetlistener<Any>(){
            override fun onSuccess(response: Any) {
                // Whatever the upload returns is converted to a string and used as the audio
                // reference in the profile update.
                updateInfo(response.toString())

            }

            override fun onFaild() {
                getView()?.fail("上传失败")
            }
            override fun onTimeout() {
                getView()?.fail("上传失败")
            }

        })
    }

    fun updateInfo(url: String) {
        IMLoginManager.instance().task(10)
        val map = mutableMapOf<String, String>()
        map["audio"] = url

        val post_map = mutableMapOf<String, String>()
        // The request body is a JSON object whose only key, params, holds the AES-encrypted JSON
        // of the audio map.
        post_map["params"] = AESCrypt.encrypt(JSONObject(map).toString())

        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(post_map).toString())
        RetrofitClient.getInstance().createBaseApi().json("http://api.example/v2/community/ucenter/user/info", body, UserInfo::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<UserInfo>(getView()) {
                /**
                 * 网络错误
                 */
                override fun onError(e: ResponseThrowable) {
                    // An error with no message is dropped, so the view is not told about it.
                    e.message?.let {
                        getView()?.fail(it)
                    }
                }
                override fun onNext(t: UserInfo?) {
                    // A null user info is ignored, which leaves the screen open with no result
                    // set.
                    t?.let {
                        getView()?.updateSuccess(it)
                    }
                }
            })

    }
}
