/*
 * Publishes a community video in three chained asynchronous steps. Each upload first asks
 * DownloadUtil for a fresh upload location, sends the file bytes through a new MoGuHttpClient, and
 * on success calls the next step. The video's response string is passed through
 * uploadThumbnailVideo as its path argument and reaches publishVideo as the video url, alongside
 * the thumbnail's response. Any failed step reports a message to the view and ends the chain.
 * Nothing is kept between steps except the captured arguments.
 */
package com.dradebex.ui.activity.video

import com.dradebex.bean.ImageUploadInfo
import com.dradebex.beans.BaseSubscriber
import com.dradebex.ex.getUserToken
import com.dradebex.imservice.callback.Packetlistener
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

class VideoPublishPresenter : BasePresenterImpl<VideoPublishContract.View>(), VideoPublishContract.Presenter {

    // Uploads the video, then its thumbnail, then publishes both urls
    override fun uoloadVideo(path: String, thumbnailPath: String, content: String, location: String) {
        DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
            override fun fail() {
                view?.fail("获取上传地址失败")
            }

            override fun success(body: ImageUploadInfo?) {
                if (body != null) {
                    val url = body!!.publicUrl.toString() + "/" + body!!.fid
                    val mogu = MoGuHttpClient()
                    // The whole video file is read into memory as a byte array before it is sent,
                    // and its path is passed along with the bytes.
                    mogu.uploadVideothumb(url, FileUtil.File2byte(path), path, object : Packetlistener<Any>() {
                        override fun onSuccess(response: Any) {
                            // The server's response string is used as the video url. The view
                            // hears nothing until publishing succeeds or some step fails.
                            uploadThumbnailVideo(response.toString(), thumbnailPath, content, location)
                        }

                        override fun onFaild() {
                            view?.fail("上传失败")
                        }

                        override fun onTimeout() {
                            view?.fail("上传失败")
                        }
                    })
                } else {
                    view?.fail("获取上传地址失败")
                }
            }
        })
    }


    /**
     * This second step uploads the thumbnail file in the same way. path is already the uploaded
     * video's url and is only passed on.
     */
    fun uploadThumbnailVideo(path: String, thumbnailPath: String, content: String, location: String) {
        DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
            override fun fail() {
                view?.fail("获取上传地址失败")
            }

            override fun success(body: ImageUploadInfo?) {
                if (body != null) {
                    val url = body!!.publicUrl.toString() + "/" + body!!.fid
                    val mogu = MoGuHttpClient()
                    mogu.uploadVideothumb(url, FileUtil.File2byte(thumbnailPath), thumbnailPath, object : Packetlistener<Any>() {

                        override fun onSuccess(response: Any?) {
                            publishVideo(path, response.toString(), content, location)
                        }

                        override fun onFaild() {
                            view?.fail("上传失败")
                        }

                        override fun onTimeout() {
                            view?.fail("上传失败")
                        }
                    })
                } else {
                    view?.fail("获取上传地址失败")
                }
            }
        })
    }


    /**
     * This last step turns the four fields into JSON, AES-encrypts it, and sends it as the single
     * params value of the outer JSON body, together with the user token.
     */
    fun publishVideo(url: String, thumbnailUrl: String, content: String, location: String) {
        val data = mutableMapOf<String, String>().apply {
            put("video", url)
            put("content", content)
            put("location", location)
            put("photos", thumbnailUrl)
        }
        val map: MutableMap<String, String> = mutableMapOf<String, String>().apply {
            put("params", AESCrypt.encrypt(JSONObject(data).toString()))
        }
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(map).toString())
        RetrofitClient.getInstance().createBaseApi().json("https://api.app.example/v2/community/video", body, String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String>(view) {
                    override fun onError(e: ResponseThrowable) {
                        // An error with no message reaches the view as nothing at all.
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: String?) {
                        // A null body triggers no view callback, so the view gets neither success
                        // nor failure.
                        if (t != null) {
                            view?.publishVideoSuccess()
                        }
                    }
                })
    }
}
