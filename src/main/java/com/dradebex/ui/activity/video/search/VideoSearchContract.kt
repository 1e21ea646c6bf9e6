/*
 * Defines the search contract: the presenter takes a select value and a query, and the view
 * receives the videos or a failure message.
 */
package com.dradebex.ui.activity.video.search

import com.dradebex.beans.VideoData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class VideoSearchContract {
    interface View : BaseView {

        fun success(data: MutableList<VideoData>)

        fun fail(msg: String)

    }

    interface Presenter : BasePresenter<View> {
        fun search(select: Int, searchStr: String)

    }
}
