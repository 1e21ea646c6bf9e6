package com.dradebex.ui.fragment.chat.praise

import com.dradebex.beans.PraiseData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

/**
 * Binds the praise list screen to its presenter. Each getData call answers with exactly one
 * success or fail at most.
 */
class PraiseContract {

    interface Presenter : BasePresenter<View> {
        // type 0: praises on daily posts, otherwise praises on videos
        fun getData(type : Int, pageNo : Int)
    }

    interface View : BaseView {
        fun fail(msg : String)
        fun success(data : MutableList<PraiseData>)
    }

}
