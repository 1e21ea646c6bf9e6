/*
 * Declares the view and presenter interfaces of the video feed. Each presenter request has a
 * matching success callback on the view, and fail is the shared error path.
 */
package com.dradebex.ui.fragment.video

import com.dradebex.beans.ConsumeBean
import com.dradebex.beans.GiftData
import com.dradebex.beans.VideoData
import com.dradebex.beans.WalletBalance
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class VideoContract {
    interface View: BaseView {
        fun success(data: MutableList<VideoData>)

        fun fail(msg: String)

        fun deleteSuccess(dailyId: Int)

        fun followSuccess(uid:Int)

        fun praiseSuccess(id:Int, praise:Int)

        fun getBalance(uid:Int, balance: WalletBalance)

        fun consumeSuccess(data: ConsumeBean, giftData: GiftData, toId: Int)
    }

    interface Presenter: BasePresenter<View>{

        fun getData(type:Int, pageNo:Int)

        fun delete(dailyId: Int)

        fun follow(uid:Int)

        /**
         * praise is the current state; praiseSuccess later receives the toggled one.
         */
        fun praise(dailyUid:String, dailyId:Int, praise: Int)

        fun getBalance(uid: Int)

        fun consume(toUid: Int, giftData: GiftData)
    }
}
