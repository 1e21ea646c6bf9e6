/*
 * Pairs the settings view's success and fail callbacks with a presenter that sends both audio and
 * video flags.
 */
package com.dradebex.ui.activity.mine.profit

import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class MyProfitContract {

    interface View : BaseView {
        fun fail(msg: String)
        fun success()
    }

    interface Presenter : BasePresenter<View> {
        fun set(audioSet:Int,videoSet:Int)
    }


}
