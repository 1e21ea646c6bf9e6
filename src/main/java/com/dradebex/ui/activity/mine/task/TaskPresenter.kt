/*
 * Fetches the task data by GET, passing the user token, and delivers it to the attached view. The
 * subscriber routes errors to fail() and non-null results to success(). Either call is skipped
 * when no view is attached.
 */
package com.dradebex.ui.activity.mine.task

import com.dradebex.beans.BaseSubscriber
import com.dradebex.beans.TaskBean
import com.dradebex.ex.getUserToken
import com.dradebex.mvp.BasePresenterImpl
import com.dradebex.net.RetrofitClient
import com.dradebex.net.exception.ResponseThrowable

class TaskPresenter : BasePresenterImpl<TaskContract.View>(), TaskContract.Presenter {
    override fun getData() {
        RetrofitClient.getInstance().createBaseApi().get("https://api.example/v2/mall/task",
                TaskBean::class.java,
                getUserToken())
                .subscribe(object : BaseSubscriber<TaskBean>(view) {
                    // fail() is called only when the error carries a message.
                    override fun onError(e: ResponseThrowable) { e.message?.let { view?.fail(it) } }
                    override fun onNext(t: TaskBean?) {
                        // A null body triggers neither callback.
                        if (t != null) view?.success(t)
                    }

                })
    }

}
