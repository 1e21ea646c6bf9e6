/*
 * Fetches user profiles for a list of ids over HTTP and removes one user from the blacklist over
 * the IM socket, reporting each outcome to the bound view. getData sends the joined ids in the URL
 * path and passes either the ChatUser list or the error text to the view. removeBlack sends a
 * protobuf BlacklistReq, parses the BlacklistResp in the socket callback and, on success, posts
 * removeSuccess through the shared handler.
 */
package com.dradebex.ui.activity.mine.setting.black

import com.fish.tudou.protobuf.IMBaseDefine
import com.fish.tudou.protobuf.IMBuddy
import com.google.protobuf.CodedInputStream
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.ChatUser
import com.dradebex.ex.getUserID
import com.dradebex.imservice.callback.Packetlistener
import com.dradebex.imservice.manager.IMSocketManager
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.HandlerUtils
import com.dradebex.utils.SPUtil
import java.io.IOException

class BlackListPresenter : BasePresenterImpl<BlackListContract.View>(), BlackListContract.Presenter {
    /**
     * The list must hold at least one id, since list[0] is read unconditionally; for [3, 8, 15]
     * the loop builds "3,8,15".
     */
    override fun getData(list: List<Int>) {
        var queryIds = "${list[0]}"
        for (index in 1 until list.size) {
            queryIds += ",${list[index]}"
        }

        // The token is read from SPUtil under the key "token" and passed along with the request.
        RetrofitClient.getInstance().createBaseApi()
                .getList("https://api.service.example/v2/community/ucenter/users/common/$queryIds",ChatUser::class.java,SPUtil.getString("token"))
                .subscribe(object : BaseSubscriber<List<ChatUser>>(view) {
                    // Errors are reported to the view so it can stop refreshing and show a message.
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let { view?.fail(it) }
                    }

                    override fun onNext(t: List<ChatUser>?) {
                        // A null body is dropped without calling the view.
                        t?.let { view?.success(it) }
                    }
                })
    }

    override fun removeBlack(uid: Int) {
        val builder = IMBuddy.BlacklistReq.newBuilder()
        builder.userId = getUserID()
        builder.action = IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_REMOVE
        // Only this one uid is listed, so each request removes exactly one user, sent on behalf of
        // the current user from getUserID().
        builder.addUserIdList(uid)
        val blacklistReq = builder.build()
        val sid = 2
        val cid = 556
        IMSocketManager.instance().sendRequest(blacklistReq, sid, cid, object : Packetlistener<Any>() {
            override fun onSuccess(response: Any?) {
                try {
                    val blacklistResp = IMBuddy.BlacklistResp.parseFrom(response as CodedInputStream?)
                    val result = blacklistResp.result
                    // Any result other than RESULT_OK, or an IOException while parsing, leaves the
                    // view untouched.
                    if (result == IMBaseDefine.Result.RESULT_OK) {
                        HandlerUtils.getHandler().post{
                            view?.removeSuccess(uid)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }

            override fun onFaild() {

            }

            override fun onTimeout() {

            }
        })
    }
}
