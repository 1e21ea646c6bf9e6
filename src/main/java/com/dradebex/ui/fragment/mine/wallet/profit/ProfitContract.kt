/*
 * Declares the view and presenter pair for paged income records: the presenter fetches one page
 * number, and the view receives the list or an error message.
 */
package com.dradebex.ui.fragment.mine.wallet.profit

import com.dradebex.beans.BillData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class ProfitContract {
    interface View : BaseView {
        fun success(data: List<BillData>)

        fun fail(msg: String)
    }

    interface Presenter : BasePresenter<View> {

        fun getData(pageNo: Int)

    }
}
