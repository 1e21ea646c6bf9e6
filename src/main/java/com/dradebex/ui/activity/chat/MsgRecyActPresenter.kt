/*
 * Connects the chat screen's view to two backends: HTTP calls through RetrofitClient, each sent
 * with userToken, and protobuf requests over the IM socket through IMSocketManager. Each call ends
 * in a view callback, and HTTP errors that carry a message go to view.fail. Gift consumption and
 * media verification send their parameters AES-encrypted inside a JSON wrapper. verify runs two
 * steps: a socket permission check first, then the HTTP verification, which runs only when the
 * check passes. Adding and removing a blacklist entry build the same request and differ only in
 * the action and the callback.
 */
package com.dradebex.ui.activity.chat

import com.fish.tudou.protobuf.IMBaseDefine
import com.fish.tudou.protobuf.IMBuddy
import com.fish.tudou.protobuf.IMMessage
import com.google.protobuf.CodedInputStream
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.ConsumeBean
import com.dradebex.beans.GiftData
import com.dradebex.beans.UserInfo
import com.dradebex.beans.WalletBalance
import com.dradebex.ex.userID
import com.dradebex.ex.userToken
import com.dradebex.imservice.callback.Packetlistener
import com.dradebex.imservice.manager.IMSocketManager
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import com.dradebex.utils.HandlerUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException

class MsgRecyActPresenter : BasePresenterImpl<MessageRecyActContract.View>(),MessageRecyActContract.Presenter {
    /**
     * Fetches the profile for uid. An error whose message is null, or a null body, leaves the view
     * without any callback.
     */
    override fun getUserInfo(uid: Int) {
        RetrofitClient.getInstance().createBaseApi().get("https://api.chatapp.example/v2/community/ucenter/user/$uid", UserInfo::class.java,userToken)
            .subscribe(object :BaseSubscriber<UserInfo>(view){
                override fun onError(e: ResponseThrowable) {
                    e.message?.let{
                        view?.fail(it)
                    }
                }

                override fun onNext(t: UserInfo?) {
                    t?.let {
                        view?.success(it)
                    }
                }

            })
    }

    /**
     * Both branches receive the same WalletBalance, and isEnough only selects which view method
     * gets it, so the caller decides how the result is used.
     */
    override fun getBalance(isEnough:Boolean) {
        RetrofitClient.getInstance().createBaseApi().get("https://api.chatapp.example/v2/mall/wallet", WalletBalance::class.java,userToken)
            .subscribe(object :BaseSubscriber<WalletBalance>(view){
                override fun onError(e: ResponseThrowable) {
                    e.message?.let{
                        view?.fail(it)
                    }
                }

                override fun onNext(t: WalletBalance?) {
                    t?.let {
                        if(isEnough)view?.getBalanceEnough(it)
                        else view?.getBalance(it)
                    }
                }

            })
    }

    override fun consume(toUid: Int, data: GiftData) {
        // Always charges a single gift (num 1) with type 3 for the target user.
        val params  = mapOf("type" to 3,"toUid" to toUid,"giftId" to data.id,"num" to 1)
        // The wire body is a JSON object whose only key is "params", holding the encrypted text of
        // the params JSON. For toUid 42 and gift id 7, the plaintext is an object with type 3,
        // toUid 42, giftId 7 and num 1; JSONObject does not fix the key order.
        val body = mapOf("params" to AESCrypt.encrypt(JSONObject(params).toString()))
        val requestBody = JSONObject(body).toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
        RetrofitClient.getInstance().createBaseApi().json("https://api.chatapp.example/v2/mall/consume/gift", requestBody, ConsumeBean::class.java,userToken)
            .subscribe(object :BaseSubscriber<ConsumeBean>(view){
                override fun onError(e: ResponseThrowable) {
                    e.message?.let{
                        view?.fail(it)
                    }
                }
                override fun onNext(t: ConsumeBean?) {
                    t?.let {
                        // The original GiftData is handed back with the response so the view knows
                        // which gift this charge belongs to.
                        view?.consumeSuccess(t,data)
                    }
                }

            })
    }

    override fun verify(type: Int, toUid: Int) {
        // The request asks whether the logged-in userID may message toUid in a single (one-to-one)
        // session.
        val builder = IMMessage.CanSendMsgReq.newBuilder().apply {
            setUserId(userID)
            setToSessionId(toUid)
            setSessionType(IMBaseDefine.SessionType.SESSION_TYPE_SINGLE)
        }.build()
        // service id / command id of the "can send message" request
        val sid = 3
        val cid = 791
        IMSocketManager.instance().sendRequest(
            builder,
            sid,
            cid,
            object : Packetlistener<Any>() {
                override fun onSuccess(response: Any?) {
                    try {
                        // The socket delivers the reply as a CodedInputStream. A parse IOException
                        // is only printed, so the view gets no callback in that case.
                        val resp = IMMessage.CanSendMsgResp.parseFrom(response as CodedInputStream)
                        // Only retCode 0 continues to the HTTP step. Any other code reports a
                        // fixed failure message to the view without calling the server.
                        if(resp.retCode == 0){
                            // Uses the same encrypted "params" wrapper as consume, but passes the
                            // caller's type through instead of a fixed value.
                            val params  = mapOf("type" to type,"toUid" to toUid)
                            val body = mapOf("params" to AESCrypt.encrypt(JSONObject(params).toString()))
                            val requestBody = JSONObject(body).toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
                            RetrofitClient.getInstance().createBaseApi().json("https://api.chatapp.example/v2/mall/consume/media/verify", requestBody, ConsumeBean::class.java,userToken)
                                .subscribe(object :BaseSubscriber<ConsumeBean>(view){
                                    override fun onError(e: ResponseThrowable) {
                                        e.message?.let{
                                            view?.fail(it)
                                        }
                                    }
                                    override fun onNext(t: ConsumeBean?) {
                                        t?.let {
                                            // type is echoed back next to needPaid so the view can
                                            // tell which verification this answer belongs to.
                                            view?.verifySuccess(type,it.needPaid)
                                        }
                                    }
                                })
                        }else view?.fail("您已被对方加入黑名单")
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                // A socket-level failure and a timeout each report their own fixed message. This
                // differs from the blacklist calls, which stay silent in both cases.
                override fun onFaild() {
                    view?.fail("网络错误")
                }

                override fun onTimeout() {
                    view?.fail("网络连接超时")
                }
            })
    }

    override fun addBlack(uid: Int) {
        val loginId: Int = userID
        // The user list holds exactly one id, so each call changes one blacklist entry for the
        // logged-in user.
        val build = IMBuddy.BlacklistReq.newBuilder().apply {
            setUserId(loginId)
            setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_ADD)
            addUserIdList(uid)
        }.build()
        // service id / command id of the blacklist request
        val sid = 2
        val cid = 556
        IMSocketManager.instance().sendRequest(build,
            sid,
            cid,object : Packetlistener<Any>() {
                override fun onSuccess(response: Any?) {
                    try {
                        val blacklistResp = IMBuddy.BlacklistResp.parseFrom(response as CodedInputStream?)
                        val text = blacklistResp.result
                        // Only RESULT_OK reaches the view. The callback is posted through the
                        // shared handler rather than invoked directly inside the listener.
                        if(text == IMBaseDefine.Result.RESULT_OK)HandlerUtils.getHandler().post {
                            view?.addBlackSuccess()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                // Failure and timeout produce no view callback, so the view only ever hears about
                // a successful add.
                override fun onFaild() {}
                override fun onTimeout() {}
            })
    }

    override fun removeBlack(uid: Int) {
        val loginId: Int = userID
        // Same request as addBlack except for the REMOVE action. Its reply is handled the same way
        // and ends in removeBlackSuccess.
        val build = IMBuddy.BlacklistReq.newBuilder().apply {
            setUserId(loginId)
            setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_REMOVE)
            addUserIdList(uid)
        }.build()
        // service id / command id of the blacklist request
        val sid = 2
        val cid = 556
        IMSocketManager.instance().sendRequest(build,
            sid,
            cid,object : Packetlistener<Any>() {
                override fun onSuccess(response: Any?) {
                    try {
                        val blacklistResp = IMBuddy.BlacklistResp.parseFrom(response as CodedInputStream?)
                        val text = blacklistResp.result
                        // As with adding, only RESULT_OK is posted to the view. Other results,
                        // socket failures and timeouts are not reported.
                        if(text == IMBaseDefine.Result.RESULT_OK)HandlerUtils.getHandler().post {
                            view?.removeBlackSuccess()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onFaild() {}
                override fun onTimeout() {}
            })
    }
}
