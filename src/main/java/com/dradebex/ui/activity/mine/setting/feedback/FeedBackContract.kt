/*
 * Declares the feedback screen's MVP pair: the presenter takes images, content and a model string,
 * and reports back through fail or success.
 */
package com.dradebex.ui.activity.mine.setting.feedback

import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView
import com.yanzhenjie.album.AlbumFile

class FeedBackContract {
    interface View : BaseView {

        fun fail(msg: String)
        fun success()
    }

    interface Presenter : BasePresenter<View> {
        fun feedback(
            list: List<AlbumFile?>,
            content: String,
            model: String
        )
    }
}
