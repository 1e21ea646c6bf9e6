/*
 * Declares the topic detail contract: load the topic header, page its posts, delete a post and
 * toggle a like. The view answers through overloaded success callbacks, deleteSuccess,
 * praiseSuccess or fail.
 */
package com.dradebex.ui.activity.dynamic.topic.detail

import com.dradebex.beans.DynamicContent
import com.dradebex.beans.TopicData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class TopicDetailContract {
    interface Presenter: BasePresenter<View> {
        fun getDetail(tid: Int)

        fun getData(tid: Int, pageNo: Int)

        fun delete(dailyId: String)

        fun praise(dailyUid: String, dailyId: String, praise: Int)
    }

    interface View: BaseView {
        fun success(data: TopicData)

        fun success(data: List<DynamicContent>)

        fun deleteSuccess(dailyId: String)

        fun praiseSuccess(dailyId: String, praise: Int)

        fun fail(msg: String)
    }
}
