/*
 * Declares the publish screen's two sides: the presenter uploads photos, a video with its
 * thumbnail, or plain text, and the view hears back through one success callback per kind or fail.
 */
package com.dradebex.ui.activity.dynamic

import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView
import com.yanzhenjie.album.AlbumFile

class PublishContract {
    interface View : BaseView {
        fun publishPhotoSuccess()
        fun publishTextSuccess()
        fun publishVideoSuccess()
        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {
        fun uploadPhotos(list: List<AlbumFile?>, content: String, location: String, tid: Int)
        fun uoloadVideo(path: String, thumbnailPath: String, content: String, location: String, tid: Int)
        fun publishText(content: String, location: String, tid: Int)
    }
}
