package com.dradebex.imservice.manager;

import com.dradebex.beans.ChatUser;
import com.dradebex.beans.message.UnreadEntity;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.events.PriorityEvent;
import com.dradebex.events.UnreadEvent;
import com.dradebex.utils.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/**
 * Counts the received messages not yet read, per session; keeps the peers who wrote to the user
 * and the peers' user data fetched for the session list.
 */
public class IMUnreadMsgManager extends IMManager {

    private static Logger logger = Logger.getLogger(IMUnreadMsgManager.class);
    private static IMUnreadMsgManager inst = new IMUnreadMsgManager();

    public static IMUnreadMsgManager instance() {
        return inst;
    }

    private final Map<String, UnreadEntity> unreadMap = new ConcurrentHashMap<>();
    private final List<Integer> recentList = new CopyOnWriteArrayList<>();
    private final Map<Integer, ChatUser> userAvatarMap = new ConcurrentHashMap<>();

    @Override
    public void doOnStart() {
    }

    public void onNormalLoginOk() {
        if (!EventBus.getDefault().isRegistered(inst)) {
            EventBus.getDefault().register(inst);
        }
    }

    @Override
    public void reset() {
        if (EventBus.getDefault().isRegistered(inst)) {
            EventBus.getDefault().unregister(inst);
        }
        unreadMap.clear();
        recentList.clear();
        userAvatarMap.clear();
    }

    public void onEvent(PriorityEvent event) {
        if (event.event != PriorityEvent.Event.MSG_RECEIVED_MESSAGE) {
            return;
        }
        MessageEntity msg = (MessageEntity) event.object;
        int loginId = IMLoginManager.instance().getLoginId();
        if (msg.isSend(loginId)) {
            return;
        }
        UnreadEntity unread = unreadMap.get(msg.getSessionKey());
        if (unread == null) {
            unread = new UnreadEntity();
            unread.setSessionKey(msg.getSessionKey());
            unreadMap.put(msg.getSessionKey(), unread);
        }
        unread.setUnReadCnt(unread.getUnReadCnt() + 1);
        EventBus.getDefault().post(new UnreadEvent(UnreadEvent.Event.UNREAD_MSG_RECEIVED));
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (UnreadEntity unread : unreadMap.values()) {
            total += unread.getUnReadCnt();
        }
        return total;
    }

    public int getUnreadCount(String sessionKey) {
        UnreadEntity unread = unreadMap.get(sessionKey);
        return unread == null ? 0 : unread.getUnReadCnt();
    }

    /** Peer ids of the close friends (mutual follows) among the sessions, as the last relation look-up found them. */
    public List<Integer> getRecentList() {
        return recentList;
    }

    /** User data (ChatUser) of the session list's peers, by peer id. */
    public Map<Integer, ChatUser> getUserAvatarMap() {
        return userAvatarMap;
    }

    public UnreadEntity findUnread(String sessionKey) {
        return sessionKey == null ? null : unreadMap.get(sessionKey);
    }

    /** The user opened the session: its messages count as read. */
    public void readUnreadSession(String sessionKey) {
        if (sessionKey != null && unreadMap.remove(sessionKey) != null) {
            EventBus.getDefault().post(new UnreadEvent(UnreadEvent.Event.SESSION_READED_UNREAD_MSG));
        }
    }

    /** A message shown in the open chat: the server hears it arrived, and it is read. */
    public void ackReadMsg(MessageEntity msg) {
        IMMessageManager.instance().ackReceiveMsg(msg);
        readUnreadSession(msg.getSessionKey());
    }
}
