/*
 * Pairs the charm screen's presenter, which fetches data, with the view that receives the result
 * or an error message.
 */
package com.dradebex.ui.activity.mine.charm

import com.dradebex.beans.ExpBean
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class CharmContract {

    interface Presenter: BasePresenter<View> {

        fun getData()

    }

    interface View: BaseView {

        fun success(data: ExpBean)

        fun fail(msg: String)

    }

}
