/*
 * Submits feedback in two stages: each picked image is first uploaded on its own, then a single
 * encrypted JSON request posts the collected image references along with the text. feedback drives
 * the uploads and collects their responses in ps, and the last successful upload triggers upload.
 * upload reports the outcome to the view through fail or success.
 */
package com.dradebex.ui.activity.mine.setting.feedback

import com.dradebex.beans.BaseSubscriber
import com.dradebex.bean.ImageUploadInfo
import com.dradebex.ex.getUserToken
import com.dradebex.imservice.callback.Packetlistener
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import com.dradebex.utils.DownloadUtil
import com.dradebex.utils.FileUtil
import com.dradebex.utils.MoGuHttpClient
import com.dradebex.utils.ToastUtils
import com.yanzhenjie.album.AlbumFile

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class FeedBackPresenter : BasePresenterImpl<FeedBackContract.View>(), FeedBackContract.Presenter {
    /**
     * Upload responses for the current submission, kept as strings and appended in the order
     * callbacks arrive; cleared at the start of each feedback call and sent as urls.
     */
    var ps: MutableList<Any> = mutableListOf()

    fun upload(content: String, model: String) {

        val map = mutableMapOf<String, Any>()
        map["toUid"] = 0
        map["urls"] = ps
        map["content"] = content
        map["model"] = model
        val postMap = mutableMapOf<String, Any>()
        // The whole payload is JSON-encoded, AES-encrypted, and sent as the single params field of
        // an outer JSON object.
        postMap["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        val body =
            RequestBody.create(
                "application/json;charset=utf-8".toMediaTypeOrNull(),
                JSONObject(postMap).toString()
            )

        RetrofitClient.getInstance().createBaseApi()
            .json(
                "https://api.service.example/v2/community/suggest",
                body,
                String::class.java,
                getUserToken()
            )
            .subscribe(object : BaseSubscriber<String>(view) {
                // Only errors that carry a message reach the view; others show nothing here.
                override fun onError(e: ResponseThrowable) {

                    e.message?.let {

                        view?.fail(it)
                    }
                }

                // A non-null response counts as success; a null body triggers neither callback.
                override fun onNext(t: String?) {
                    t?.let {
                        view?.success()

                    }
                }
            })
    }

    override fun feedback(list: List<AlbumFile?>, content: String, model: String) {

        val photos = mutableListOf<String>()

        // Null entries are skipped, so photos can be shorter than list.
        list.forEach {

            it?.let {

                photos.add(it!!.path)
            }

        }
        ps.clear()
        // Each photo gets its own upload-address request. With no photos the loop never runs and
        // upload is never called; the activity requires at least one image.
        for (i in 0 until photos.size) {

            DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
                override fun fail() {

                    ToastUtils.show("获取上传地址失败")
                }

                override fun success(body: ImageUploadInfo?) {

                    body?.let {

                        // The target is the public URL joined to the file id with a slash.
                        val url = it.publicUrl.toString() + "/" + body.fid
                        val client = MoGuHttpClient()

                        client.uploadImage5(
                            url,
                            FileUtil.File2byte(photos[i]),
                            photos[i],
                            object : Packetlistener<Any>() {
                                override fun onSuccess(response: Any) {
                                    // With 3 photos, the third successful response makes ps.size 3
                                    // and triggers the submit; if any upload fails or times out,
                                    // the count never reaches photos.size and nothing is
                                    // submitted.
                                    ps.add(response.toString())

                                    // submit once every image has been uploaded
                                    if (ps.size == photos.size) {
                                        upload(content, model)
                                    }
                                }

                                override fun onFaild() {

                                    ToastUtils.show("获取上传地址失败")
                                }

                                override fun onTimeout() {

                                    ToastUtils.show("获取上传地址失败")
                                }

                            }
                        )
                    }

                }
            })
        }
    }


}
