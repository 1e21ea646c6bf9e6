/*
 * Requests a user's profile by appending the uid to the community user endpoint and sending the
 * current user token, then passes a non-null UserInfo to the attached view. onError is empty, so a
 * failed request leaves the view unchanged.
 */
package com.dradebex.ui.fragment.mine

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.UserInfo
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class MyPresenter : BasePresenterImpl<MyContract.View>(), MyContract.Presenter {

    override fun getUserInfo(uid: Int) {
        RetrofitClient
                .getInstance()
                .createBaseApi()
                .get("https://api.app.example/v2/community/ucenter/user/" + uid, UserInfo::class.java, getUserToken())
                .subscribe(object : BaseSubscriber<UserInfo>(view) {
                    override fun onError(e: ResponseThrowable) {
                    }

                    override fun onNext(t: UserInfo?) {
                        // If either the reply or the view is null, the success callback is
                        // skipped.
                        t?.let { view?.success(t) }
                    }

                })
    }
}
