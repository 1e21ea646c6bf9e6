/*
 * Declares the calls between a video chat screen and its presenter. The presenter asks for the
 * balance, for user info, for gift spending and for call billing, and answers through the View
 * methods with a result or an error message.
 */
package com.dradebex.ui.activity.chat.video

import com.dradebex.beans.ConsumeBean
import com.dradebex.beans.GiftData
import com.dradebex.beans.UserInfo
import com.dradebex.beans.WalletBalance
import com.dradebex.mvp.BasePresenter
import com.dradebex.mvp.BaseView

class VideoChatViewContract {
    interface View : BaseView {
        fun getBalance(balance: WalletBalance)
        fun consumeSuccess(data: ConsumeBean, giftData: GiftData, toId: Int)
        fun fail(msg: String)
        fun success(userInfo: UserInfo)
    }

    interface Presenter : BasePresenter<View> {
        fun getBalance()
        fun consume(toUid: Int, giftData: GiftData)
        fun getUserInfo(uid: Int)
        fun mediaStart(type: Int)
        fun mediaPer()
        fun mediaEnd(isEvaluate: Boolean)
    }
}
