/*
 * Defines the reporting MVP contract: the presenter's `report` call and the view's `success` and
 * `fail` callbacks.
 */
package com.dradebex.ui.activity.dynamic.report

import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView
import com.yanzhenjie.album.AlbumFile

class ReportContract {
    interface Presenter: BasePresenter<View> {
        fun report(list: List<AlbumFile>, content:String, toUid:Int,toDailyId:Int )
    }
    interface View: BaseView {
        fun success()
        fun fail(msg: String)
    }
}
