/*
 * Pairs the ranking screen with its presenter: getData fetches one page, answered by success with
 * rows or fail with a message.
 */
package com.dradebex.ui.activity.dynamic.topic

import com.dradebex.beans.TopicRankData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class TopicContract {
    interface Presenter: BasePresenter<View> {
        fun getData(pageNo: Int)
    }

    interface View: BaseView {
        fun success(data: List<TopicRankData>)

        fun fail(msg: String)
    }
}
