/*
 * Defines the MVP contract for a user's video page: the presenter sends requests to load, delete,
 * follow, like, read the wallet balance and send a gift, and the view gets each outcome through a
 * matching callback, or through fail with an error message.
 */
package com.dradebex.ui.activity.chat.userInfo.video

import com.dradebex.beans.ConsumeBean
import com.dradebex.beans.GiftData
import com.dradebex.beans.VideoData
import com.dradebex.beans.WalletBalance
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class VideoContract {
    interface View : BaseView {
        fun success(data: List<VideoData>)
        fun fail(msg: String)
        fun deleteSuccess(dailyId: Int)
        fun followSuccess(uid: Int)
        /**
         * praise is the like state after the toggle, not the state before it.
         */
        fun praiseSuccess(id: Int, praise: Int)
        fun getBalance(uid:Int, balance: WalletBalance)
        //打赏成功
        fun consumeSuccess(data:ConsumeBean,giftData:GiftData,toId:Int)
    }

    interface Presenter : BasePresenter<View> {
        fun getData(userId: Int, pageNo: Int)
        fun delete(dailyId: Int)
        fun follow(uid: Int)
        fun praise(dailyUid: String, dailyId: Int, praise: Int)
        //获取钱包余额
        fun getBalance(uid: Int)
        //打赏
        fun consume(toUid: Int, data: GiftData)
    }
}
