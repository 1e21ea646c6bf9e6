/*
 * Pairs a presenter whose getData fetches data with a view that gets a success payload or a
 * failure message.
 */
package com.dradebex.ui.activity.mine.setting.phonesafe

import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class PhoneSafeContract {
    interface Presenter : BasePresenter<View> {
        fun getData()
    }

    interface View : BaseView {
        fun success(data: String)
        fun fail(msg: String)
    }
}
