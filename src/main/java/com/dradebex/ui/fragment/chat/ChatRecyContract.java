/*
 * Defines the MVP contract for the chat session list: the view receives the merged sessions, the
 * grouped official messages and their unread total, while the presenter loads local sessions,
 * pulls official notices and reloads once they arrive.
 */
package com.dradebex.ui.fragment.chat;

import com.dradebex.beans.message.RecentInfo;
import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.events.LoginEvent;
import com.dradebex.mvp.BasePresenter;
import com.dradebex.mvp.BaseView;

import java.util.List;
import java.util.Map;

public class ChatRecyContract {
    interface View extends BaseView {
        void showSuccessData();

        void setSessionData(List<RecentInfo> recentListInfo, Map<Integer, List<ComeonofficialMessageInfo>> map, int unReadComeonCount);
    }

    interface Presenter extends BasePresenter<View> {
        void reqGetComeonOfficialMsg();

        void getSessionLocalData(boolean is);

        void loginFaild(LoginEvent loginMsgServerAddrsFailed);

        void comeonOfficialMsgCallback();
    }
}
