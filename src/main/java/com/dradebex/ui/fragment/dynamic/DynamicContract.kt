/*
 * Defines the MVP pair for the community feed: the presenter loads feeds and hot topics, deletes
 * and likes posts, and reports each outcome through a matching view callback.
 */
package com.dradebex.ui.fragment.dynamic

import com.dradebex.beans.DynamicBean
import com.dradebex.beans.TopicData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class DynamicContract {
    interface Presenter : BasePresenter<View> {
        fun getData(type:Int,pageNo:Int)
        fun getUserData(userId:Int,pageNo:Int)
        fun getTopic()
        fun delete(dailyId:String)
        fun praise(dailyUid:String,dailyId:String,praise:Int)
    }

    interface View : BaseView {
        fun success(data:DynamicBean)
        /**
         * This overload receives topic lists, while feed pages go to the DynamicBean overload.
         */
        fun success(data:List<TopicData>)
        fun fail(msg: String)
        fun deleteSuccess(dailyId:String)
        fun praiseSuccess(dailyId:String,praise:Int)
    }
}
