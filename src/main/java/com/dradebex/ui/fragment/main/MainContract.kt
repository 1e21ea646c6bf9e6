/*
 * Declares the view callbacks and presenter requests for the home list: paged anchor loading, plus
 * a separate text fetch with its own success overload.
 */
package com.dradebex.ui.fragment.main

import com.dradebex.beans.AnchorsContent
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class MainContract {
    interface View : BaseView {
        fun success(data: List<AnchorsContent>)
        fun success(data: String)
        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {

        fun getData(type: Int, pageNo: Int)
        fun getData()
    }
}
