/*
 * Uses one auth endpoint for the bind screen. A GET returns the AuthInfo to show, and a JSON POST
 * submits the account. Both requests carry the user token, and both pass any error message on to
 * the view's fail. The POST body carries the AES-encrypted JSON of the account under a single
 * params key.
 */
package com.dradebex.ui.activity.mine.wallet.bind

import com.dradebex.beans.AuthInfo
import com.dradebex.beans.BaseSubscriber
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class BindPresenter : BasePresenterImpl<BindContract.View>(), BindContract.Presenter {

    override fun getData() {
        RetrofitClient.getInstance().createBaseApi()
                .get("https://api.app.example/v2/community/ucenter/third/auth", AuthInfo::class.java, userToken)
                .subscribe(object : BaseSubscriber<AuthInfo>(view) {
                    override fun onNext(t: AuthInfo?) {
                        t?.let {
                            view?.getData(it)
                        }
                    }

                    // Errors whose message is null are dropped, so the view gets no callback for
                    // them.
                    override fun onError(ex: ResponseThrowable) {
                        ex.message?.let {
                            view?.fail(it)
                        }
                    }

                })
    }

    override fun bind(account: String) {
        val map = mutableMapOf<String, String>()
        map["account"] = account


        val post_map: MutableMap<String, String> = mutableMapOf()
        // For account "abc" the inner JSON is {"account":"abc"}. Only that string is encrypted,
        // and the outer object holds just the result.
        val param: String = JSONObject(map as Map<String, String>?).toString()
        // the request payload is sent AES-encrypted under "params"
        post_map["params"] = AESCrypt.encrypt(param)
        val body = RequestBody.create(
                "application/json;charset=utf-8".toMediaTypeOrNull(),
                JSONObject(post_map as Map<String, String>?).toString()
        )


        RetrofitClient.getInstance().createBaseApi()
                .json("https://api.app.example/v2/community/ucenter/third/auth", body, String::class.java, userToken)
                .subscribe(object : BaseSubscriber<String>(view) {
                    override fun onError(ex: ResponseThrowable) {
                        ex.message?.let {
                            view?.fail(it)
                        }
                    }

                    // The response content is never inspected; any non-null string counts as a
                    // successful bind.
                    override fun onNext(t: String?) {
                        t?.let {
                            view?.bindSuccess()
                        }
                    }

                })
    }
}
