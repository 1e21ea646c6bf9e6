/*
 * Drives the real-person verification and avatar flows for an AuthContract.View, reporting results
 * through its success, successToken, changeAvatarSuccess and fail callbacks. The token, result and
 * status reads are single authenticated GETs. The photo path chains callbacks: reqloadlUrl gets an
 * upload target from DownloadUtil, httpImageupLoad sends the file there, anchor asks the server to
 * compare that image with the stored avatar, and real_anchor registers it only when the comparison
 * returns "1". Every POST body is an AES-encrypted JSON object wrapped under a "params" key, and
 * every Retrofit call carries userToken.
 */
package com.dradebex.ui.activity.mine.auth

import com.dradebex.bean.ImageUploadInfo
import com.dradebex.beans.AuthStatus
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.UserInfo
import com.dradebex.ex.userInfo
import com.dradebex.ex.userToken
import com.dradebex.imservice.callback.Packetlistener
import com.dradebex.imservice.manager.IMLoginManager
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import com.dradebex.utils.DownloadUtil
import com.dradebex.utils.FileUtil
import com.dradebex.utils.MoGuHttpClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class AuthPresenter : BasePresenterImpl<AuthContract.View>(),AuthContract.Presenter{

    /**
     * Fetches the verification token as a raw string and hands it to successToken; an error whose
     * message is null reaches no view callback, because fail is only called with a non-null
     * message.
     */
    override fun getToken() {
        RetrofitClient.getInstance().createBaseApi()
            .get("https://api.app.example/v2/community/ucenter/real/token",
                String::class.java,userToken)
            .subscribe(object :BaseSubscriber<String>(view,true){
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
                override fun onNext(t: String?) {
                    t?.let{
                        view?.successToken(it)
                    }
                }
            })
    }

    /**
     * Calls IMLoginManager's task with 12 before requesting the verification result; the response
     * body is not passed on, and any non-null body just triggers the no-argument success().
     */
    override fun getResult(){
        IMLoginManager.instance().task(12)
        RetrofitClient.getInstance().createBaseApi()
            .get("https://api.app.example/v2/community/ucenter/real/result",
                String::class.java,userToken)
            .subscribe(object :BaseSubscriber<String>(view,true){
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
                override fun onNext(t: String?) {
                    t?.let{
                        view?.success()
                    }
                }
            })
    }

    /**
     * Loads the current state parsed as AuthStatus and passes it to success(AuthStatus); unlike
     * the string requests, it builds BaseSubscriber with false as the second argument.
     */
    override fun getData(){
        RetrofitClient.getInstance().createBaseApi()
            .get("https://api.app.example/v2/community/ucenter/real/status",
                AuthStatus::class.java,userToken)
            .subscribe(object :BaseSubscriber<AuthStatus>(view,false){
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
                override fun onNext(t: AuthStatus?) {
                    t?.let{
                        view?.success(it)
                    }
                }
            })
    }

    /**
     * Starts the verification photo chain: once DownloadUtil supplies an upload target, the image
     * at path goes to httpImageupLoad, and if no target can be obtained the chain ends with fail.
     */
    override fun reqloadlUrl(path:String){
        DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack{
            override fun success(body: ImageUploadInfo?) {
                body?.let {
                    // The upload target is publicUrl and fid joined by a slash, so publicUrl "a"
                    // with fid "b" gives "a/b".
                    val httpurl =it.publicUrl.toString() + "/" +it.fid
                    httpImageupLoad(httpurl,path)
                }
            }
            override fun fail() {
                view?.fail("获取上传地址失败")
            }
        })
    }

    /**
     * Uses the same upload-target and upload steps as the verification chain, but the string
     * returned by the upload is saved as the user's avatar through updateAvatar instead of being
     * face-compared.
     */
    fun uploadlAvatar(path:String){
        DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack{
            override fun success(body: ImageUploadInfo?) {
                body?.let {
                    val httpurl =it.publicUrl.toString() + "/" +it.fid
                    val client = MoGuHttpClient()
                    client.uploadImage5(httpurl, FileUtil.File2byte(path), path, object : Packetlistener<Any>(){
                        override fun onSuccess(response: Any) {
                            // The upload response's string form is used as the stored image
                            // location; this local value shadows the method parameter.
                            val path = response.toString()
                            updateAvatar(path)
                        }

                        // Failure and timeout both send the same upload-failed message.
                        override fun onFaild() {
                            view?.fail("上传失败")
                        }

                        override fun onTimeout() {
                            view?.fail("上传失败")
                        }
                    })
                }
            }
            override fun fail() {
                view?.fail("获取上传地址失败")
            }
        })
    }

    /**
     * Builds {"avatar": path}, encrypts its JSON text with AESCrypt and posts it as {"params":
     * ciphertext}; the UserInfo the server returns goes to changeAvatarSuccess.
     */
    fun updateAvatar(path:String){
        val map:MutableMap<String,String> = mutableMapOf()
        map["avatar"]= path
        val post_map:MutableMap<String,String> = mutableMapOf()
        post_map["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(post_map).toString()
        )
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.app.example/v2/community/ucenter/user/info",
                body,UserInfo::class.java,userToken)
            .subscribe(object :BaseSubscriber<UserInfo>(view,false){
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
                override fun onNext(t: UserInfo?) {
                    t?.let{
                        view?.changeAvatarSuccess(it)
                    }
                }
            })
    }

    /**
     * Reads the whole file at path into memory with FileUtil.File2byte and posts it to url; on
     * success the response text, taken as the uploaded image's location, is passed to anchor.
     */
    private fun httpImageupLoad(url :String,path:String) {
        val client = MoGuHttpClient()
        client.uploadImage5(url, FileUtil.File2byte(path), path, object : Packetlistener<Any>() {
            override fun onSuccess(response: Any) {
                anchor(response.toString())
            }

            override fun onFaild() {
                view?.fail("上传失败")
            }
            override fun onTimeout() {
                view?.fail("上传失败")
            }
        })
    }

    /**
     * Asks the server to compare the current profile avatar (sourceUrl, read from userInfo) with
     * the newly uploaded image (targetUrl).
     */
    private fun anchor(avatar:String){
        val map:MutableMap<String,String> = mutableMapOf()
        map["sourceUrl"]= userInfo.avatar
        map["targetUrl"]= avatar
        val map_json:MutableMap<String,String> = mutableMapOf()
        map_json["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(map_json)
            .toString())
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.app.example/v2/community/ucenter/real/compare/faces",body,String::class.java,userToken)
            .subscribe(object :BaseSubscriber<String>(view,true){
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
                override fun onNext(t: String?) {
                    t?.let {
                        // Only the exact reply "1" continues to real_anchor; any other reply, such
                        // as "0", goes straight to success(String), so the view must interpret
                        // that value itself.
                        if(it=="1"){
                            real_anchor(avatar)
                        }else{
                            view?.success(it)
                        }
                    }
                }
            })
    }

    /**
     * Final step after a matching comparison: sends the profile avatar and the new image URL,
     * encrypted under params. Any non-null reply is reported as success("1"), so the view sees the
     * same value as a passed comparison.
     */
    fun real_anchor(avatar: String){
        val map:MutableMap<String,String> = mutableMapOf()
        map["avatar"] =userInfo.avatar
        map["url"] = avatar
        val map_json:MutableMap<String,String> = mutableMapOf()
        map_json["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(map_json).toString()
        )
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.app.example/v2/community/ucenter/real/anchor",
                body,String::class.java,userToken)
            .subscribe(object :BaseSubscriber<String>(view,true){
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
                override fun onNext(t: String?) {
                    t?.let{
                        view?.success("1")
                    }
                }
            })
    }
}
