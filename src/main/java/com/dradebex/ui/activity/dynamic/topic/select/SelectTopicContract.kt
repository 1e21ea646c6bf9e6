/*
 * Pairs the topic picker screen with its presenter: getTopic answers through success, search
 * through searchSuccess, and both report errors through fail.
 */
package com.dradebex.ui.activity.dynamic.topic.select

import com.dradebex.beans.TopicData
import com.dradebex.beans.TopicRankData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

interface SelectTopicContract {
    interface Presenter : BasePresenter<View> {
        fun getTopic()
        fun search(searchStr: String)
    }

    interface View : BaseView {
        fun success(data: MutableList<TopicData>)
        fun searchSuccess(data: MutableList<TopicRankData>)
        fun fail(msg: String)
    }
}
