/*
 * Calls the trade backend for the recharge screen through the shared Retrofit client and sends the
 * user token with each request. getData fetches the list of recharge amounts, and recharge places
 * an order for one of them. Both subscribe with a BaseSubscriber bound to the view and pass the
 * outcome to the view's fail or success overloads. Every callback reaches the view through a safe
 * call, so a response that comes back after the view is gone is dropped. A null body or a null
 * error message is also dropped without reaching the view.
 */
package com.dradebex.ui.fragment.mine.wallet.recharge

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.RechargeBean
import com.dradebex.beans.RechargeData
import com.dradebex.ex.userToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.utils.AESCrypt

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class RechargePresenter : BasePresenterImpl<RechargeContract.View>(),
    RechargeContract.Presenter {

    override fun getData() {
        RetrofitClient.getInstance().createBaseApi()
            .getList("https://api.app-host.example/v2/mall/trade/amounts?platform=1", RechargeBean::class.java, userToken)
            .subscribe(object : BaseSubscriber<MutableList<RechargeBean>>(view) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { view?.fail(it) }
                }

                override fun onNext(t: MutableList<RechargeBean>?) {
                    t?.let { view?.success(it) }
                }
            })
    }

    override fun recharge(rechargeId: Int) {
        val map = mutableMapOf<String, Any>()
        map["rechargeId"] = rechargeId

        val postMap = mutableMapOf<String, String>()
        // The id is wrapped as {"rechargeId": id}, serialized and encrypted by AESCrypt, then sent
        // as the single "params" field; for example, rechargeId 5 becomes {"params": "<encrypted
        // text>"}.
        postMap["params"] = AESCrypt.encrypt(JSONObject(map as Map<*, *>?).toString())

        val JSON: MediaType? = "application/json;charset=utf-8".toMediaTypeOrNull()
        val requestBody = RequestBody.create(JSON, JSONObject(postMap as Map<*, *>?).toString())

        RetrofitClient.getInstance().createBaseApi()
            .json("https://api.app-host.example/v2/mall/trade/recharge", requestBody, RechargeData::class.java, userToken)
            .subscribe(object : BaseSubscriber<RechargeData>(view) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { view?.fail(it) }
                }

                override fun onNext(t: RechargeData?) {
                    t?.let { view?.success(it) }
                }
            })
    }
}
