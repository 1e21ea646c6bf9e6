package com.dradebex.ui.activity.chat;

import com.dradebex.beans.ConsumeBean;
import com.dradebex.beans.GiftData;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.WalletBalance;
import com.dradebex.mvp.BasePresenter;
import com.dradebex.mvp.BaseView;

/**
 * Defines the contract between the chat screen's presenter and its view. The presenter takes
 * requests for gift consumption, verification, user info, wallet balance and blacklist changes,
 * and the view receives the matching results or a failure message.
 */
public interface MessageRecyActContract {
    interface Presenter extends BasePresenter<View> {

        void consume(int peerId, GiftData giftData);

        void verify(int peerId, int type);

        void getUserInfo(int userId);

        void getBalance(boolean isFirst);

        void addBlack(int bId);

        void removeBlack(int bId);
    }

    interface View extends BaseView {

        void consumeSuccess(ConsumeBean consumeBean, GiftData giftData);

        void getBalanceEnough(WalletBalance walletBalance);

        void getBalance(WalletBalance walletBalance);

        void addBlackSuccess();

        void removeBlackSuccess();

        void success(UserInfo body);

        void verifySuccess(int peerId, int verify);

        /**
         * The only error callback in View, carrying a message string rather than saying which
         * request failed.
         */
        void fail(String msg);
    }

}
