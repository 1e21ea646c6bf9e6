/*
 * Defines the wealth screen's MVP pair, whose presenter getData reports back through the view's
 * success or fail.
 */
package com.dradebex.ui.activity.mine.wealth

import com.dradebex.beans.ExpBean
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class WealthContract {

    interface View : BaseView {

        fun success(data: ExpBean)

        fun fail(msg: String)

    }

    interface Presenter : BasePresenter<View> {

        fun getData()

    }

}
