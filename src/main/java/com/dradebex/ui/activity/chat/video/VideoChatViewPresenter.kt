/*
 * Sends wallet, gift and call-billing requests for a video chat screen and passes their results to
 * the attached view. Gift and call requests wrap a JSON map in a single encrypted "params" field
 * and post it as JSON, while balance and user info use GET calls, and every request carries the
 * user token. The call-billing methods share state through the IMAudioCallManager singleton.
 * mediaStart stores the returned order number there, and mediaPer and mediaEnd read it, so
 * mediaStart must succeed before they send anything.
 */
package com.dradebex.ui.activity.chat.video

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.ConsumeBean
import com.dradebex.beans.GiftData
import com.dradebex.beans.UserInfo
import com.dradebex.beans.WalletBalance
import com.dradebex.ex.getUserToken
import com.dradebex.imservice.manager.IMAudioCallManager
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import com.dradebex.db.entity.MessageEntity
import com.dradebex.events.MessageEvent

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import de.greenrobot.event.EventBus

/**
 * Each request subscribes with a BaseSubscriber built from the current view and false. A result
 * reaches the view only when both the response and the view are non-null, so a detached view
 * quietly drops it.
 */
class VideoChatViewPresenter : BasePresenterImpl<VideoChatViewContract.View>(), VideoChatViewContract.Presenter {
    override fun getBalance() {
        RetrofitClient.getInstance().createBaseApi().get(
            "https://api.videochat.example/v2/mall/wallet",
            WalletBalance::class.java,
            getUserToken()
        )
            .subscribe(object : BaseSubscriber<WalletBalance>(view, false) {
                override fun onNext(t: WalletBalance?) {
                    t?.let {
                        view?.apply {
                            getBalance(it)
                        }
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
            })
    }

    override fun consume(toUid: Int, giftData: GiftData) {
        // The fixed fields type 3 and num 1 make each call spend one unit of the given gift on
        // toUid. linkedMapOf keeps insertion order, so the JSON fields are written in this order.
        val postMap = linkedMapOf(
            "type" to 3,
            "toUid" to toUid,
            "giftId" to giftData.id,
            "num" to 1

        )
        // The request parameters are sent AES-encrypted in a single "params" field
        val paramsMap = linkedMapOf(
            "params" to AESCrypt.encrypt(JSONObject(postMap).toString())
        )
        // The cast lets JSONObject take the Kotlin map through its Map constructor. The body
        // becomes the JSON text {"params": "<encrypted text>"} with a UTF-8 JSON media type.
        val body = JSONObject(paramsMap as Map<*, *>?).toString()
            .toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.videochat.example/v2/mall/consume/gift", body, ConsumeBean::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<ConsumeBean>(view, false) {
                override fun onNext(t: ConsumeBean?) {
                    t?.let {
                        view?.apply {
                            // giftData and toUid are captured from the call's arguments and passed
                            // back, so the view knows which gift and recipient this result belongs
                            // to.
                            consumeSuccess(it, giftData, toUid)
                        }
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
            })
    }

    override fun getUserInfo(uid: Int) {
        RetrofitClient.getInstance().createBaseApi().get(
            "https://api.videochat.example/v2/community/ucenter/user/" + uid,
            UserInfo::class.java,
            getUserToken()
        )
            .subscribe(object : BaseSubscriber<UserInfo>(view, false) {
                override fun onNext(t: UserInfo?) {
                    t?.let {
                        view?.apply {
                            success(it)
                        }
                    }
                }

                override fun onError(e: ResponseThrowable) {
                }
            })
    }

    override fun mediaStart(type: Int) {
        // The recipient comes from the call manager's toId, not from a parameter, so it must be
        // set before the call starts.
        val postMap = linkedMapOf(
            "type" to type,
            "toUid" to IMAudioCallManager.instance().toId
        )
        val paramsMap = linkedMapOf(
            "params" to AESCrypt.encrypt(JSONObject(postMap).toString())
        )
        val body = JSONObject(paramsMap as Map<*, *>?).toString()
            .toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.videochat.example/v2/mall/consume/media/start", body, ConsumeBean::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<ConsumeBean>(view, false) {
                override fun onNext(t: ConsumeBean?) {
                    t?.let {
                        // mediaPer and mediaEnd later send the order number stored here. A null
                        // response skips the assignment and leaves any earlier order number in
                        // place.
                        IMAudioCallManager.instance().orderNo = it.orderNo
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
            })
    }

    override fun mediaPer() {
        // With no order number from mediaStart there is nothing to bill, so no request is sent.
        // isNullOrBlank also rejects an empty or whitespace-only order number.
        if (IMAudioCallManager.instance().orderNo.isNullOrBlank() == true)
            return
        val postMap = linkedMapOf(
            "orderNo" to IMAudioCallManager.instance().orderNo
        )
        val paramsMap = linkedMapOf(
            "params" to AESCrypt.encrypt(JSONObject(postMap).toString())
        )
        val body = JSONObject(paramsMap as Map<*, *>?).toString()
            .toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.videochat.example/v2/mall/consume/media/per", body, ConsumeBean::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<ConsumeBean>(view, false) {
                override fun onNext(t: ConsumeBean?) {
                }

                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }
            })
    }

    override fun mediaEnd(isEvaluate: Boolean) {
        // Same guard as in mediaPer: ending a call without an order number sends nothing and posts
        // no event.
        if (IMAudioCallManager.instance().orderNo.isNullOrBlank() == true)
            return
        // When isEvaluate is false the amount is 0, whatever the manager's giftAmount holds.
        val giftAmount: Int = if (isEvaluate) IMAudioCallManager.instance().giftAmount else 0
        // orderNo and toId are copied into locals before the asynchronous request. The event
        // posted in onNext therefore carries the values from when mediaEnd was called, even if the
        // manager changes them meanwhile.
        val orderNo = IMAudioCallManager.instance().orderNo
        val postMap = linkedMapOf(
            "orderNo" to IMAudioCallManager.instance().orderNo
        )
        val paramsMap = linkedMapOf(
            "params" to AESCrypt.encrypt(JSONObject(postMap).toString())
        )
        val toId = IMAudioCallManager.instance().toId

        val body = JSONObject(paramsMap as Map<*, *>?).toString()
            .toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.videochat.example/v2/mall/consume/media/end", body, ConsumeBean::class.java, getUserToken())
            .subscribe(object : BaseSubscriber<ConsumeBean>(view, false) {
                override fun onNext(t: ConsumeBean?) {
                    // Only evaluated calls notify other components, and this happens whenever
                    // onNext runs, whatever the response holds. A MessageEvent of type
                    // AUDIO_TO_ORDER goes to the default EventBus, reusing MessageEntity fields to
                    // carry the order number in content, the gift amount in msgId and the peer in
                    // toId.
                    if (isEvaluate) {
                        val event = MessageEvent()
                        val msg = MessageEntity()
                        msg.content = orderNo
                        msg.msgId = giftAmount
                        msg.toId = toId
                        event.messageEntity = msg
                        event.event = MessageEvent.Event.AUDIO_TO_ORDER
                        EventBus.getDefault().post(event)
                    }
                }

                override fun onError(e: ResponseThrowable) {
                    // A failure posts no event and only reports the message to the view, if one is
                    // attached.
                    e.message?.let {
                        view?.fail(it)
                    }
                }
            })
    }
}
