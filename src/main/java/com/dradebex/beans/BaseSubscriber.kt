/*
 * Reactive subscriber that shows a loading indicator while the stream runs and passes failures to
 * subclasses as ResponseThrowable. When isShow is set, onStart shows the loading indicator and
 * onComplete or onError hides it. Code 202 clears the stored UserInfo, opens LoginActivity and
 * finishes tracked activities. Code 10011 shows CancellationDialog on the top activity. Other
 * codes go to the abstract onError, and other throwables go there after conversion by
 * ExceptionHandle.
 */
package com.dradebex.beans

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.c4g.ubc.R
import com.dradebex.app.AppManage
import com.dradebex.dialog.CancellationDialog
import com.dradebex.ex.toast
import com.dradebex.mvp.BaseView
import com.dradebex.net.exception.ExceptionHandle
import com.dradebex.net.exception.ResponseThrowable
import com.dradebex.ui.activity.enter.login.LoginActivity
import com.dradebex.utils.SPUtil
import io.reactivex.subscribers.DisposableSubscriber

abstract class BaseSubscriber<T>(
    private val view: BaseView?, private val isShow: Boolean = false,
    private val title: String = view?.context?.getString(R.string.loading) ?: ""
) :
    DisposableSubscriber<T>() {

    abstract fun onError(e: ResponseThrowable)

    override fun onError(e: Throwable) {
        if (isShow) {
            view?.hideLoading()
        }
        // Inside LoginActivity, a NullPointerException becomes onNext(null) instead of an error,
        // so subclass onNext code must accept null.
        if (e is NullPointerException && view?.context is LoginActivity) {
            onNext(null)
            return
        }
        if (e is ResponseThrowable) {
            when (e.code) {
                // token过期
                202 -> (view?.context as Activity).runOnUiThread {
                    view?.context?.toast("token过期，请重新登录")
                    SPUtil.remove(UserInfo::class.java)
                    ActivityUtils.startActivity(Intent(view?.context ?: throw NullPointerException(), LoginActivity::class.java))
                    AppManage.getInstance().finishAllActivity()
                }
                10011 ->
                    CancellationDialog(ActivityUtils.getTopActivity()).show()
                else -> onError(e)
            }
        } else {
            // Throwables that are not ResponseThrowable are converted by ExceptionHandle, using
            // the view's context, before reaching the subclass.
            onError(ExceptionHandle.handleException(e, view?.context))
        }
    }

    override fun onComplete() {
        if (isShow) {
            view?.hideLoading()
        }
    }

    override fun onStart() {
        super.onStart()
        if (isShow) {
            view?.showLoading(title)
        }
    }
}
