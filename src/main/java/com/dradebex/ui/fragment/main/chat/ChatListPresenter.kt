/*
 * Loads one page of voice-chat users for a type. It sends type, pageNo as a string and a fixed
 * pageSize of 20 through the base API with the user token. The list goes to view.success, and an
 * error message goes to view.fail. A null list or an error without a message is dropped.
 */
package com.dradebex.ui.fragment.main.chat

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.VideoChatData
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class ChatListPresenter : BasePresenterImpl<ChatListContract.View>(), ChatListContract.Presenter {
    override fun getData(type: Int, pageNo: Int) {
        RetrofitClient.getInstance()
            .createBaseApi()
            .getList("http://api.community-app.example/v2/community/ucenter/anchors/audioset",
                mutableMapOf<String, Any>(
                    "type" to type,
                    "pageNo" to pageNo.toString(),
                    "pageSize" to 20
                ),
                VideoChatData::class.java,
                getUserToken())
            .subscribe(object : BaseSubscriber<MutableList<VideoChatData>>(view) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { view?.fail(it) }
                }

                override fun onNext(t: MutableList<VideoChatData>?) {
                    t?.let { view?.success(it) }
                }
            })
    }

}
