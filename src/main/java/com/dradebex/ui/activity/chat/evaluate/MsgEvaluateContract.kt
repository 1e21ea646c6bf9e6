/*
 * Declares the callbacks the activity implements and the requests the presenter must serve.
 */
package com.dradebex.ui.activity.chat.evaluate

import com.dradebex.beans.MsgCommentData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

/**
 * 评论消息
 */
class MsgEvaluateContract  {

    interface View: BaseView{
        fun fail(msg:String)
        fun success(data: List<MsgCommentData>)
        fun commentSuccess()
    }

    interface Presenter: BasePresenter<View> {
        fun getData(pageNo: Int)
        fun comment(dailyUid:Int,dailyId:Int,parentId:Int,toUid:Int,content: String)
    }
}
