/*
 * Loads data for the main screen's view in two ways. getData(type, pageNo) requests one page of
 * anchors and passes the whole list to view.success. getData() requests the common messages and
 * passes the words of one randomly picked entry. Both calls go through RetrofitClient's base API
 * with the user token, and both bind a BaseSubscriber to the current view. An error reaches
 * view.fail only when it carries a message, and a missing view drops results through the safe
 * calls.
 */
package com.dradebex.ui.fragment.main

import com.dradebex.beans.AnchorsContent
import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.CommonData
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class MainPresenter : BasePresenterImpl<MainContract.View>(), MainContract.Presenter {
    override fun getData(type: Int, pageNo: Int) {
        // type == -1 requests the boys list, which takes no type parameter
        val url = if (type == -1) "http://api.community-app.example/v2/community/boys"
        else "http://api.community-app.example/v2/community/ucenter/anchors/perfect"
        // With type -1 the map holds only paging keys; for type 3 and page 2 it becomes {type=3,
        // pageNo="2", pageSize=20}, with pageNo sent as a string and pageSize as an Int.
        val param = mutableMapOf<String, Any>()
        if (type != -1) {
            param["type"] = type
        }
        param["pageNo"] = pageNo.toString()
        param["pageSize"] = 20

        RetrofitClient.getInstance()
            .createBaseApi()
            .getList(url,
                param,
                AnchorsContent::class.java,
                getUserToken())
            .subscribe(object : BaseSubscriber<MutableList<AnchorsContent>>(view) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { view?.fail(it) }
                }

                override fun onNext(t: MutableList<AnchorsContent>?) {
                    t?.let { view?.success(it) }
                }
            })

    }

    override fun getData() {

        RetrofitClient.getInstance()
            .createBaseApi()
            .getList("http://api.community-app.example/v2/community/msg/common",
                CommonData::class.java,
                getUserToken())
            .subscribe(object : BaseSubscriber<MutableList<CommonData>>(view) {
                override fun onError(e: ResponseThrowable) {
                    e.message?.let { view?.fail(it) }
                }

                override fun onNext(t: MutableList<CommonData>?) {
                    // A null or empty list leaves the view untouched; otherwise the index is drawn
                    // from 0..size-1, so five entries pick one of 0 to 4.
                    t?.takeIf { it.isNotEmpty() }?.let {
                        view?.success(it[(0..(it.size - 1)).random()].words)
                    }
                }
            })
    }
}
