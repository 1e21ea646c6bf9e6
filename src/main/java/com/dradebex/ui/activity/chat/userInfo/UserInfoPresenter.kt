/*
 * Implements the user profile presenter by sending HTTP requests through RetrofitClient for
 * profile, preview, evaluation, follow and common-phrase data, and protobuf blacklist requests
 * over IMSocketManager. Each HTTP request is authorised with getUserToken and feeds its result
 * back to the attached view, which may be null, so every callback goes through view?. HTTP errors
 * with a message reach view.fail; socket replies are parsed as BlacklistResp and only a RESULT_OK
 * result is reported, posted to the HandlerUtils handler. Follow changes are also broadcast on the
 * default EventBus as FollowEvent.
 */
package com.dradebex.ui.activity.chat.userInfo

import com.fish.tudou.protobuf.IMBaseDefine
import com.fish.tudou.protobuf.IMBuddy
import com.google.protobuf.CodedInputStream
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.CommonData
import com.dradebex.beans.UserEvaluateBean
import com.dradebex.beans.UserInfo
import com.dradebex.events.FollowEvent
import com.dradebex.ex.getUserID
import com.dradebex.ex.getUserToken
import com.dradebex.imservice.callback.Packetlistener
import com.dradebex.imservice.manager.IMLoginManager
import com.dradebex.imservice.manager.IMSocketManager
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.HandlerUtils
import de.greenrobot.event.EventBus
import java.io.IOException

class UserInfoPresenter : BasePresenterImpl<UserInfoContract.View>(), UserInfoContract.Presenter{
    /**
     * Fetches the profile for uid; a null body is dropped rather than passed on.
     */
    override fun getUserInfo(uid: Int) {
        RetrofitClient.getInstance().createBaseApi().get("https://api.service.example/v2/community/ucenter/user/" + uid,
                UserInfo::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<UserInfo>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {view?.fail(it) }
                    }

                    override fun onNext(t: UserInfo?) {
                        t?.let { view?.success(t) }
                    }
                })
    }

    /**
     * Loads preview entries for uid, sent in the parameter map under userId, and delivers them as
     * a list of strings.
     */
    override fun getPreView(uid: Int) {
        val map = mutableMapOf<String, Any>()
        map["userId"] = uid
        RetrofitClient.getInstance().createBaseApi().getList("https://api.service.example/v2/community/daily/preview", map,
                String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<List<String>>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {view?.fail(it) }
                    }

                    override fun onNext(t: List<String>?) {
                        t?.let { view?.success(t) }
                    }
                })
    }

    /**
     * Requests the first page of evaluations for uid with a page size of 2.
     */
    override fun getEvaluate(uid: Int) {
        val map = mutableMapOf<String, Any>()
        map["pageNo"] = 1
        map["pageSize"] = 2
        RetrofitClient.getInstance().createBaseApi().get("https://api.service.example/v2/community/view/" + uid,
                map,
                UserEvaluateBean::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<UserEvaluateBean>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {view?.fail(it) }
                    }

                    override fun onNext(t: UserEvaluateBean?) {
                        t?.let { view?.success(t) }
                    }
                })
    }

    override fun follow(uid: Int) {
        // Calls task(9) on IMLoginManager before the follow request is sent, whatever the
        // request's outcome.
        IMLoginManager.instance().task(9)
        RetrofitClient.getInstance().createBaseApi().post("https://api.service.example/v2/community/ucenter/follow/user/" + uid,
                String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String>(view, true) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {view?.fail(it) }
                    }

                    // The FollowEvent is posted even when the body is null, while followSuccess
                    // needs a non-null body; myFollow is 1 here and 0 in unfollow.
                    override fun onNext(t: String?) {
                        t?.let { view?.followSuccess() }
                        EventBus.getDefault().post(FollowEvent().apply {
                            event = FollowEvent.Event.USER_FOLLOW_CHANGE
                            this.uid = uid
                            myFollow = 1
                        })
                    }
                })
    }

    /**
     * Same shape as follow but without the IMLoginManager task call; subscribers receive myFollow
     * 0 for uid.
     */
    override fun unfollow(uid: Int) {
        RetrofitClient.getInstance().createBaseApi().post("https://api.service.example/v2/community/ucenter/unfollow/user/" + uid,
                String::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<String>(view, true) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {view?.fail(it) }
                    }

                    override fun onNext(t: String?) {
                        t?.let { view?.unfollowSuccess() }
                        EventBus.getDefault().post(FollowEvent().apply {
                            event = FollowEvent.Event.USER_FOLLOW_CHANGE
                            this.uid = uid
                            myFollow = 0
                        })
                    }
                })
    }

    override fun addBlack(uid: Int) {
        // The request names the logged-in user as owner and uid as the single entry in the user id
        // list.
        val loginId = getUserID()
        val blacklistReq = IMBuddy.BlacklistReq.newBuilder().setUserId(loginId)
                .setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_ADD)
                .addUserIdList(uid)
                .build()
        // Service and command ids for the request; removeBlack sends the same pair and differs
        // only in the action.
        val sid = 2
        val cid = 556
        IMSocketManager.instance().sendRequest(blacklistReq, sid, cid, object : Packetlistener<Any>() {
            override fun onSuccess(response: Any?) {
                try {
                    // The listener's response is cast to CodedInputStream before parsing; an
                    // IOException is only printed, so the view hears nothing.
                    val blacklistRsp = IMBuddy.BlacklistResp.parseFrom(response as CodedInputStream)
                    val code = blacklistRsp.result
                    if (code == IMBaseDefine.Result.RESULT_OK) {
                        // The view callback runs on the HandlerUtils handler rather than inside
                        // the listener; non-OK results, failures and timeouts produce no callback.
                        HandlerUtils.getHandler().post { view?.addBlackSuccess() }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onFaild() {}
            override fun onTimeout() {}
        })
    }

    /**
     * Same request as addBlack with the remove action; only a RESULT_OK reply triggers
     * removeBlackSuccess.
     */
    override fun removeBlack(uid: Int) {
        val loginId = getUserID()
        val blacklistReq = IMBuddy.BlacklistReq.newBuilder().setUserId(loginId)
                .setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_REMOVE)
                .addUserIdList(uid)
                .build()
        val sid = 2
        val cid = 556
        IMSocketManager.instance().sendRequest(blacklistReq, sid, cid, object : Packetlistener<Any>() {
            override fun onSuccess(response: Any?) {
                try {
                    val blacklistRsp = IMBuddy.BlacklistResp.parseFrom(response as CodedInputStream)
                    val code = blacklistRsp.result
                    if (code == IMBaseDefine.Result.RESULT_OK) {
                        HandlerUtils.getHandler().post { view?.removeBlackSuccess() }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onFaild() {}
            override fun onTimeout() {}
        })
    }

    /**
     * Fetches the common phrase list and hands one randomly chosen entry's words to the
     * single-string success overload; a null or empty list yields no callback.
     */
    override fun getData() {
        RetrofitClient.getInstance().createBaseApi().getList("https://api.service.example/v2/community/msg/common", CommonData::class.java,
                getUserToken())
                .subscribe(object : BaseSubscriber<List<CommonData>>(view) {
                    override fun onError(e: ResponseThrowable) {
                        e.message?.let {view?.fail(it) }
                    }
                    override fun onNext(t: List<CommonData>?) {
                        if (t != null && t.isNotEmpty()){
                            // Picks an index uniformly from 0 to size - 1: with 3 entries the
                            // range is 0..2.
                            val random = (0..(t.size -1)).random()
                            view?.success(t[random].words)
                        }
                    }
                })
    }
}
