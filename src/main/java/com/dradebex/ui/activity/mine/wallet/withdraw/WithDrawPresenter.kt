/*
 * Issues the withdrawal screen's network calls through RetrofitClient's base API. Each call is
 * sent with the current userToken and subscribed with a BaseSubscriber bound to the view. A
 * failure maps to view.fail with the error message, and a success maps to one View callback: the
 * amount list, the binding info, an unbind confirmation or a withdrawal confirmation. Only
 * withdraw sends a body, an encrypted JSON payload; the other calls pass just a URL, a result
 * class and the token.
 */
package com.dradebex.ui.activity.mine.wallet.withdraw

import com.dradebex.beans.AuthInfo
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.WithDrawData
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt

import org.json.JSONObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class WithDrawPresenter : BasePresenterImpl<WithDrawContract.View>(), WithDrawContract.Presenter {

    override fun getData() {
        RetrofitClient.instance.createBaseApi().getList(
                "https://api.app.example/v2/mall/trade/withdraw/amounts",
                WithDrawData::class.java,
                userToken
        )
            .subscribe(object : BaseSubscriber<List<WithDrawData>>(view) {
                override fun onError(e: ResponseThrowable) {
                    // An error with a null message is dropped, so the view gets no fail call.
                    e.message?.let {
                        view?.fail(it)
                    }
                }

                override fun onNext(t: List<WithDrawData>?) {
                    // A null list is ignored, and the grid keeps its current data.
                    t?.let {
                        view?.success(it)
                    }
                }
            })
    }

    override fun getAlipayBind() {
        RetrofitClient.instance.createBaseApi().get(
                "https://api.app.example/v2/community/ucenter/third/auth",
                AuthInfo::class.java,
                userToken
        )
            .subscribe(object : BaseSubscriber<AuthInfo>(view) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }

                override fun onNext(t: AuthInfo?) {
                    t?.let {
                        view?.success(it)
                    }
                }
            })
    }

    override fun cancelAlipay() {
        RetrofitClient.instance.createBaseApi().get(
                "https://api.app.example/v2/community/ucenter/third/auth/cancel",
                String::class.java,
                userToken
        )
            .subscribe(object : BaseSubscriber<String>(view) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }

                // The parameter is declared non-null, so any response reaches view.success()
                // whatever its content.
                override fun onNext(t: String) {
                    view?.success()
                }
            })
    }

    override fun withdraw(withdrawId: Int) {
        // The payload is built in two layers. {"withdrawId": 7} is serialized and encrypted with
        // AESCrypt. The cipher text then becomes the value of "params" in the outer object that is
        // actually sent.
        val map = mutableMapOf<String, Any>()
        map["withdrawId"] = withdrawId
        val map1 = mutableMapOf<String, Any>()
        map1["params"] = AESCrypt.encrypt(JSONObject(map).toString())
        // The outer JSON object is posted as an application/json body with a UTF-8 charset.
        val requestBody = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), JSONObject(map1).toString())
        RetrofitClient.instance.createBaseApi().json(
            "https://api.app.example/v2/mall/trade/withdraw",
            requestBody,
            String::class.java,
            userToken
        )
            .subscribe(object : BaseSubscriber<String>(view) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let {
                        view?.fail(it)
                    }
                }

                override fun onNext(t: String?) {
                    // Only a non-null body triggers withdrawSuccess, which closes the activity; a
                    // null body produces no callback at all.
                    t?.let {
                        view?.withdrawSuccess()
                    }
                }
            })
    }
}
