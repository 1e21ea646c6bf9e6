/*
 * Profile-editing presenter that sends user changes to one user-info endpoint and reports each
 * result to the view. Every request serializes the changed fields to JSON, encrypts that string
 * with AESCrypt, and posts it with the user token as the only "params" field of a JSON body.
 * Success goes to a view callback chosen per kind of change, and error messages go to view.fail.
 * An avatar change is a chain: reqloadlUrl fetches an upload target, httpImageupLoad sends the
 * file bytes there, and onHandleIntent posts the returned value as the avatar. uploadPhotos runs
 * the same upload per local photo before updateUserPhotos posts the whole list.
 */
package com.dradebex.ui.activity.mine

import com.dradebex.bean.ImageUploadInfo
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.UserInfo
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
import com.dradebex.utils.ToastUtils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class InformationPresenter : BasePresenterImpl<InformationContract.View>(),
    InformationContract.Presenter {


    override fun reqloadlUrl(path: String) {
        DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
            override fun success(body: ImageUploadInfo?) {
                if (body != null){
                    val uploadUrl = body.publicUrl.toString() + "/" + body.fid
                    httpImageupLoad(uploadUrl,path)
                }else{
                    ToastUtils.show("获取上传地址失败")
                }
            }

            override fun fail() {
                ToastUtils.show("获取上传地址失败")
            }
        })
    }

    override fun updateInfo(map: MutableMap<String, Any>) {
        // Task code 11 is issued before the request is sent, whatever its outcome.
        IMLoginManager.instance().task(11)
        val post_map = linkedMapOf<String, Any>()
        // The server receives only {"params": "<ciphertext>"}, so the plain field names and values
        // never appear in the body.
        post_map.put("params", AESCrypt.encrypt(JSONObject(map).toString()))
        val body = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(post_map).toString()
        )
        RetrofitClient.getInstance()
            .createBaseApi()
            .json(
                "https://api.app.example/v2/community/ucenter/user/info",
                body,
                UserInfo::class.java,
                userToken
            )
            .subscribe(object :
                BaseSubscriber<UserInfo?>(getView()) {


                override fun onError(e: ResponseThrowable) {
                    // An error without a message is dropped without telling the view.
                    e.message?.let { view?.fail(it)}
                }

                override fun onNext(t: UserInfo?) {
                    // A null user body produces no view callback.
                    t?.let { view?.updateSuccess(it) }
                }

            })
    }

    /**
     * Reads the whole file into memory for the upload. The string form of the upload response
     * becomes the new avatar value.
     */
    private fun httpImageupLoad(uploadUrl:String,path:String){
        val httpClient1 = MoGuHttpClient()
        httpClient1.uploadImage5(
            uploadUrl,
            FileUtil.File2byte(path),
            path, object : Packetlistener<Any>() {
                override fun onSuccess(response: Any) {
                    onHandleIntent(response.toString())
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
     * Posts only the avatar field and reports success through changeAvatarSuccess rather than
     * updateSuccess.
     */
    private fun onHandleIntent(avatar: String) {
        val map = LinkedHashMap<String, Any>()
        map["avatar"] = avatar
        val post_map = linkedMapOf<String, Any>()
        post_map.put("params", AESCrypt.encrypt(JSONObject(map).toString()))
        val body = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(post_map).toString()
        )
        RetrofitClient.getInstance()
            .createBaseApi()
            .json(
                "https://api.app.example/v2/community/ucenter/user/info",
                body,
                UserInfo::class.java,
                userToken
            )
            .subscribe(object :
                BaseSubscriber<UserInfo?>(getView()) {


                override fun onError(e: ResponseThrowable) {
                    e.message?.let { view?.fail(it)}
                }

                override fun onNext(t: UserInfo?) {
                    t?.let { view?.changeAvatarSuccess(it) }
                }
            })
    }

    fun updateUserPhotos(photos: MutableList<String>) {
        // With 3 photos no task is issued. Code 13 is sent only for 4 or more.
        if (photos.size >= 4){
            IMLoginManager.instance().task(13)
        }
        val map = LinkedHashMap<String, Any>()
        map["photos"] = photos
        val post_map = linkedMapOf<String, Any>()
        post_map.put("params", AESCrypt.encrypt(JSONObject(map).toString()))
        val body = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            JSONObject(post_map).toString()
        )
        RetrofitClient.getInstance()
            .createBaseApi()
            .json(
                "https://api.app.example/v2/community/ucenter/user/info",
                body,
                UserInfo::class.java,
                userToken
            )
            .subscribe(object :
                BaseSubscriber<UserInfo?>(getView()) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { view?.fail(it)}
                }

                override fun onNext(t: UserInfo?) {
                    t?.let {  view?.updatePhotoSuccess(it) }
                }
            })
    }

    // Local photos are uploaded and replaced by their URLs; the list is submitted once every entry is a URL.
    override fun uploadPhotos(list: List<String>){
        val photos = mutableListOf<String>()
        list.forEach {
            if (it.isNotEmpty()){
                photos.add(it)
            }
        }
        // If no local file remains (including an empty list), the list is submitted straight away.
        if (photos.all { it.startsWith("http") }){
            updateUserPhotos(photos)
        }else {
            // One upload-target request is made per entry, including entries that are already
            // URLs. Each callback works only on its own index i.
            for (i in 0 until photos.size) {
                DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
                    override fun success(body: ImageUploadInfo?) {
                        if (body != null) {
                            var isAll = false
                            val uploadUrl = body.publicUrl.toString() + "/" + body.fid
                            if (!photos[i].startsWith("http")) {
                                isAll = false
                                val httpClient1 = MoGuHttpClient()
                                httpClient1.uploadImage5(
                                    uploadUrl,
                                    FileUtil.File2byte(photos[i]),
                                    photos[i], object : Packetlistener<Any>() {
                                        override fun onSuccess(response: Any) {
                                            // The entry is replaced in place, and the list is
                                            // never resized, so index i stays valid and later
                                            // callbacks see the URL.
                                            photos[i] = response.toString()
                                            var isget = true
                                            // For two local files, the first finished upload finds
                                            // the second still a path and submits nothing. The
                                            // second finished upload finds only URLs and submits
                                            // the list.
                                            photos.forEach {
                                                if (!it.startsWith("http")) {
                                                    isget = false
                                                    return@forEach
                                                }
                                            }
                                            if (isget) {
                                                updateUserPhotos(photos)
                                            }

                                        }

                                        // A failed upload leaves its entry as a local path, so no
                                        // later check in this batch finds an all-URL list and
                                        // nothing is submitted.
                                        override fun onFaild() {
                                            ToastUtils.show("获取上传地址失败")
                                        }

                                        override fun onTimeout() {
                                            ToastUtils.show("获取上传地址失败")
                                        }
                                    })
                            } else {
                                // An entry that is already a URL is kept as it is; the last finished
                                // upload submits the list.
                                isAll = false
                            }

                            if (isAll) {
                                updateUserPhotos(photos)
                            }
                        } else {
                            ToastUtils.show("获取上传地址失败")
                        }
                    }

                    override fun fail() {
                        ToastUtils.show("获取上传地址失败")
                    }
                })
            }
        }

    }




}
