/*
 * Declares the MVP contract for the dynamic detail screen. The presenter loads, posts and deletes
 * comments, deletes the post and toggles its praise. Results come back through the view's
 * callbacks.
 */
package com.dradebex.ui.activity.dynamic.detail

import com.dradebex.beans.CommentData
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class DynamicDetailContract {
    interface View : BaseView {
        fun comment(data: List<CommentData>)
        fun commentSuccess()
        /**
         * Carries the parent commentId next to the replies, so each page can be matched to the
         * comment it was fetched for.
         */
        fun commentChild(commentId: Int,data: List<CommentData>)
        fun fail(msg: String)
        fun deleteSuccess()
        fun deleteCommentSuccess(commentId: Int)
        fun praiseSuccess(praise:Int)
    }

    interface Presenter : BasePresenter<View> {
        fun getComment(dailyUid: Int,dailyId: Int, pageNo: Int)
        fun delete(dailyId: String)
        fun praise(dailyUid: String, dailyId: String, praise: Int)
        fun comment(dailyUid:Int,dailyId: Int,parentId: Int,toUid: Int,content: String)
        fun getCommentChild(dailyUid: Int,commentId: Int, pageNo: Int)
        fun deleteComment(dailyUid: Int,commentId: Int)
    }
}
