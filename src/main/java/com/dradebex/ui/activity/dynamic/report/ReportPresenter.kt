/*
 * Uploads each selected image, then posts the encrypted report. `report` gathers the paths and
 * clears `ps`. For each path it asks `DownloadUtil` for an upload address, then sends the file
 * bytes through `MoGuHttpClient`, and each successful upload appends its response string to `ps`.
 * Once `ps` holds as many entries as there are paths, `upload` posts the target ids, the URL list
 * and the content with the user token, and routes the result to the view.
 */
package com.dradebex.ui.activity.dynamic.report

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
import com.dradebex.utils.ToastUtils
import com.yanzhenjie.album.AlbumFile
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class ReportPresenter :BasePresenterImpl<ReportContract.View>(), ReportContract.Presenter {

    /**
     * Holds upload responses in completion order; it is shared between the upload callbacks and
     * `upload`, and is reset for each report.
     */
    var ps: MutableList<Any> = ArrayList()
    fun upload(content:String, toUid:Int,toDailyId:Int){
        val upload = LinkedHashMap<String, Any>()
        upload["toUid"] = toUid
        upload["toDailyId"] = toDailyId
        upload["urls"] = ps
        upload["content"] = content
        val postData = LinkedHashMap<String, String?>()
        // The report map is serialized to JSON, encrypted, and wrapped as the single "params"
        // field of the outer JSON.
        postData["params"] = AESCrypt.encrypt(JSONObject(upload as Map<*, *>).toString())
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(postData as Map<*, *>).toString())
        RetrofitClient.getInstance()
            .createBaseApi()
            .json("https://api.app-server.example/v2/community/report",body,String::class.java,getUserToken())
            .subscribe(object : BaseSubscriber<String>(view, false){
                // `success` is only called when the response string is non-null.
                override fun onNext(t: String?) {
                    t?.let {
                        view?.success()
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    // `fail` is only called when the error carries a message.
                    e.message?.let {
                        view?.fail(it)
                    }
                }

            })
    }

    override fun report(list: List<AlbumFile>, content:String,toUid:Int,toDailyId:Int) {

        val serverUrl = ArrayList<String>()

        // Null entries are skipped, so only real paths count toward the total.
        for (element in list) {
            element?.let {
                serverUrl.add(element.path)
            }
        }

        // This count drives both the loop and the completion check; with 3 images, 3 uploads
        // start, and `upload` runs after the third success.
        val fileSize: Int = serverUrl.size

        ps.clear()

        for (i in 0 until fileSize) {
            DownloadUtil.get().reqloadlUrl(object : DownloadUtil.UploadCallBack {
                override fun success(body: ImageUploadInfo?) {
                    body?.let {
                        // The upload target is built as `publicUrl`, then "/", then `fid`.
                        val url = body.publicUrl.toString() + "/" + body.fid
                        MoGuHttpClient().uploadImage5(url, FileUtil.File2byte(serverUrl[i]), serverUrl[i], object : Packetlistener<Any>() {
                            override fun onSuccess(response: Any) {
                                ps.add(response.toString())
                                // Submit the report once every image has been uploaded
                                if (ps.size == serverUrl.size){
                                   upload(content,toUid,toDailyId)
                                }
                            }

                            // On failure or timeout, only a toast is shown and nothing is added to
                            // `ps`.
                            override fun onFaild() {
                                ToastUtils.show("获取上传地址失败")
                            }

                            override fun onTimeout() {
                                ToastUtils.show("获取上传地址失败")
                            }
                        })
                    }
                }

                override fun fail() {
                    ToastUtils.show("获取上传地址失败")
                }
            })
        }
    }

}
