/*
 * Publishes a community post of photos, a video or plain text, uploading any media first and then
 * posting the resulting urls. Each upload asks DownloadUtil for a slot, builds the target from its
 * publicUrl and fid, and sends the file bytes through MoGuHttpClient; the returned string is taken
 * as the uploaded file's url. Photos upload concurrently and are gathered in ps by index until
 * every one is back, while a video uploads first and its thumbnail after it. All three publish
 * methods encrypt a JSON payload, post it to one endpoint and report to the view's matching
 * success callback or fail.
 */
package com.dradebex.ui.activity.dynamic

import com.alibaba.fastjson.JSONArray
import com.dradebex.beans.BaseSubscriber
import com.dradebex.bean.ImageUploadInfo
import com.dradebex.ex.getUserToken
import com.dradebex.imservice.callback.Packetlistener
import com.dradebex.imservice.manager.IMLoginManager
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import com.dradebex.utils.DownloadUtil
import com.dradebex.utils.FileUtil
import com.dradebex.utils.MoGuHttpClient
import com.yanzhenjie.album.AlbumFile
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class PublishPresenter : BasePresenterImpl<PublishContract.View>(), PublishContract.Presenter {
    /**
     * Uploaded photo urls keyed by each photo's position in the batch; cleared at the start of
     * every uploadPhotos call and filled as uploads complete.
     */
    var ps = LinkedHashMap<Int, String>()
    /**
     * Called from uploadPhotos once ps has an entry for every index; photos is used only for its
     * size and urls are read from ps in index order, so uploads finishing as 2, 0, 1 still post
     * ps[0], ps[1], ps[2] in that order.
     */
    fun publishPhotos(photos: List<String>, content: String, location: String, tid: Int) {
        IMLoginManager.instance().task(18)
        val newPhotos: ArrayList<Any> = ArrayList()
        for (i in 0 until photos.size) {
            newPhotos.add(ps[i].toString())
        }
        val map = LinkedHashMap<String, Any>()
        // The url list is sent as a JSON string inside the payload rather than as a nested array.
        map["photos"] = (JSONArray(newPhotos).toJSONString())
        map["content"] = content
        map["location"] = location
        map["tid"] = tid

        val postMap = LinkedHashMap<String, Any>()
        // The fields are serialized, encrypted with AESCrypt and wrapped under the single key
        // params, so the request body carries only that encrypted string, with the user token
        // passed alongside.
        postMap["params"] = (AESCrypt.encrypt(JSONObject(map).toString()))
        val requestBody = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(postMap).toString())
        RetrofitClient.getInstance().createBaseApi().json("https://api.publisher.example/v2/community/daily", requestBody, String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String?>(getView()) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { getView()?.fail(it) }
                    }

                    override fun onNext(t: String?) {
                        // Success is reported only for a non-null response; a null response
                        // triggers neither callback.
                        t?.let { getView()?.publishPhotoSuccess() }
                    }
                })
    }

    fun publishVideo(url: String, thumbnailUrl: String, content: String, location: String, tid: Int) {
        IMLoginManager.instance().task(18)
        val map = LinkedHashMap<String, Any>()
        map["video"] = url
        map["content"] = content
        map["location"] = location
        // The thumbnail url goes under the photos key, the same key photo posts use for their url
        // list.
        map["photos"] = thumbnailUrl
        map["tid"] = tid

        val postMap = LinkedHashMap<String, Any>()
        postMap["params"] = (AESCrypt.encrypt(JSONObject(map).toString()))
        val requestBody = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(postMap).toString())
        RetrofitClient.getInstance().createBaseApi().json("https://api.publisher.example/v2/community/daily", requestBody, String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String?>(getView()) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { getView()?.fail(it) }
                    }

                    override fun onNext(t: String?) {
                        t?.let { getView()?.publishVideoSuccess() }
                    }
                })
    }

    /**
     * Same request shape as publishPhotos with only content, location and tid, and no upload step
     * before it.
     */
    override fun publishText(content: String, location: String, tid: Int) {
        IMLoginManager.instance().task(18)
        val map = LinkedHashMap<String, Any>()
        map["content"] = content
        map["location"] = location
        map["tid"] = tid

        val postMap = LinkedHashMap<String, Any>()
        postMap["params"] = (AESCrypt.encrypt(JSONObject(map).toString()))
        val requestBody = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(postMap).toString())
        RetrofitClient.getInstance().createBaseApi().json("https://api.publisher.example/v2/community/daily", requestBody, String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String?>(getView()) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { getView()?.fail(it) }
                    }

                    override fun onNext(t: String?) {
                        t?.let { getView()?.publishTextSuccess() }
                    }
                })
    }

    /**
     * Second stage of a video post: path is already the uploaded video url from uoloadVideo, and
     * only the file at thumbnailPath is uploaded before publishVideo runs with both urls. If the
     * slot body is null, no callback reaches the view.
     */
    fun uploadThumbnailVideo(path: String, thumbnailPath: String, content: String, location: String, tid: Int) {
        DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
            override fun fail() {
                getView()?.fail("获取上传地址失败")
            }

            override fun success(body: ImageUploadInfo?) {
                body?.let {
                    // The upload target is the slot's publicUrl joined to its fid with a slash.
                    val url = it.publicUrl.toString() + "/" + it.fid
                    val client = MoGuHttpClient()
                    val bytes = FileUtil.File2byte(thumbnailPath)
                    client.uploadVideothumb(url, bytes, thumbnailPath, object : Packetlistener<Any>() {
                        override fun onSuccess(response: Any?) {
                            // The response is taken as the thumbnail's url.
                            publishVideo(path, response.toString(), content, location, tid)
                        }

                        override fun onFaild() {
                            getView()?.fail("获取上传地址失败")
                        }

                        override fun onTimeout() {
                            getView()?.fail("获取上传地址失败")
                        }
                    })
                }

            }
        })
    }

    /**
     * First stage of a video post: requests a slot, uploads the video file's bytes, then passes
     * the returned url to uploadThumbnailVideo; a failed slot request, a null slot, a failed
     * upload or a timeout each report the same message to the view.
     */
    override fun uoloadVideo(path: String, thumbnailPath: String, content: String, location: String, tid: Int) {

        DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
            override fun fail() {
                getView()?.fail("获取上传地址失败")
            }

            override fun success(body: ImageUploadInfo?) {
                body?.let {
                    val url = it.publicUrl.toString() + "/" + it.fid
                    val client = MoGuHttpClient()
                    val bytes = FileUtil.File2byte(path)
                    client.uploadVideothumb(url, bytes, path, object : Packetlistener<Any>() {
                        override fun onSuccess(response: Any) {
                            // The uploaded video url replaces the local path for the next stage.
                            uploadThumbnailVideo(response.toString(), thumbnailPath, content, location, tid)
                        }

                        override fun onFaild() {
                            getView()?.fail("获取上传地址失败")
                        }

                        override fun onTimeout() {
                            getView()?.fail("获取上传地址失败")
                        }
                    })
                } ?: run {
                    getView()?.fail("获取上传地址失败")
                }
            }
        })
    }

    /**
     * Null entries are skipped, so indexes count only non-null files; an empty list starts no
     * upload and never publishes.
     */
    override fun uploadPhotos(list: List<AlbumFile?>, content: String, location: String, tid: Int) {
        val photos = mutableListOf<String>()
        list.forEach {
            it?.let {
                photos.add(it.path)
            }
        }
        // Clearing first keeps urls from an earlier batch out of the completion count below.
        ps.clear()
        for (i in 0 until photos.size) {
            // Each photo gets its own slot request, so uploads run concurrently and may complete
            // in any order.
            DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
                override fun fail() {
                    getView()?.fail("获取上传地址失败")
                }

                override fun success(body: ImageUploadInfo?) {
                    body?.let {
                        val url = it.publicUrl.toString() + "/" + it.fid
                        val client = MoGuHttpClient()
                        val bytes = FileUtil.File2byte(photos[i])
                        client.uploadImage5(url, bytes, photos[i], object : Packetlistener<Any>() {
                            override fun onSuccess(response: Any) {
                                // Storing by index keeps each url tied to its photo whatever order
                                // the callbacks arrive in.
                                ps[i] = response.toString()
                                // publish once every photo has an uploaded url
                                if (ps.size == photos.size) {
                                    publishPhotos(photos, content, location, tid)
                                }
                            }

                            override fun onFaild() {
                                // A failing photo reports to the view but leaves ps short of
                                // photos.size, so this batch is not published; several failures
                                // produce several fail calls.
                                getView()?.fail("获取上传地址失败")
                            }

                            override fun onTimeout() {
                                getView()?.fail("获取上传地址失败")
                            }
                        })
                    }
                }
            })
        }
    }
}
