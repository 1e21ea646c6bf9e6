/*
 * Declares the view and presenter interfaces for publishing: an upload request goes in, success or
 * a failure message comes back.
 */
package com.dradebex.ui.activity.video

import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class VideoPublishContract {
    interface View : BaseView {
        fun publishVideoSuccess()
        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {
        fun uoloadVideo(path: String, thumbnailPath: String, content: String, location: String)
    }
}
