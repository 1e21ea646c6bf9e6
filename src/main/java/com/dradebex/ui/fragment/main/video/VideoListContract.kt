/*
 * Declares the view callbacks and the presenter request used to load one page of video chat
 * entries by type and page number.
 */
package com.dradebex.ui.fragment.main.video

import com.dradebex.beans.VideoChatData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class VideoListContract {
    interface View : BaseView {
        fun success(data: List<VideoChatData>)
        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getData(type: Int, pageNo: Int)
    }
}
