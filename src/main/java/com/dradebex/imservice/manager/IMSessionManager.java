package com.dradebex.imservice.manager;

import com.dradebex.beans.message.RecentInfo;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.SessionEntity;
import com.dradebex.events.SessionEvent;
import com.dradebex.events.SingleUpdateSessionEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.sp.ConfigurationSp;
import com.dradebex.utils.Logger;
import com.fish.tudou.protobuf.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/**
 * The recent-chat list: one SessionEntity per peer ("type_peer" key) with the latest message,
 * kept in memory and in the user's database; pinned sessions (ConfigurationSp) come first. Loaded at login; each sent or received message
 * updates its session.
 */
public class IMSessionManager extends IMManager {

    private static Logger logger = Logger.getLogger(IMSessionManager.class);
    private static IMSessionManager inst = new IMSessionManager();

    public static IMSessionManager instance() {
        return inst;
    }

    private final Map<String, SessionEntity> sessionMap = new ConcurrentHashMap<>();
    /** Sessions with an @-mention of the user not yet seen. */
    private final Map<String, Integer> remindMap = new ConcurrentHashMap<>();
    private volatile boolean sessionListReady = false;

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        sessionListReady = false;
        sessionMap.clear();
        remindMap.clear();
    }

    /** Loads the stored sessions once the user's database is open. */
    public void onNormalLoginOk() {
        sessionMap.clear();
        for (SessionEntity entity : DBInterface.instance().loadAllSession()) {
            sessionMap.put(entity.getSessionKey(), entity);
        }
        sessionListReady = true;
        EventBus.getDefault().post(SessionEvent.RECENT_SESSION_LIST_SUCCESS);
    }

    /** A message was sent, received or changed: its session takes it as the latest. */
    public void updateGroupSession(MessageEntity msg) {
        String sessionKey = msg.getSessionKey();
        SessionEntity session = sessionMap.get(sessionKey);
        boolean added = session == null;
        if (added) {
            session = new SessionEntity();
            session.setSessionKey(sessionKey);
        }
        session.setLatestMsgId(msg.getMsgId());
        session.setLatestMsgData(msg.getContent());
        session.setLatestMsgType(msg.getMsgType());
        session.setLatestMsgNick(msg.getNick());
        session.setLatestMsgAvatar(msg.getAvatar());
        session.setUpdated(msg.getCreated());
        int loginId = IMLoginManager.instance().getLoginId();
        if (!msg.isSend(loginId) && msg.getRemindList() != null && msg.getRemindList().contains(loginId)) {
            remindMap.put(sessionKey, 1);
        }
        DBInterface.instance().insertOrUpdateSession(session);
        sessionMap.put(sessionKey, session);

        SingleUpdateSessionEvent event = new SingleUpdateSessionEvent();
        event.event = added ? SingleUpdateSessionEvent.Event.RECENT_SINGLE_ADD : SingleUpdateSessionEvent.Event.RECENT_SINGLE_UPDATE;
        event.object = toRecentInfo(session);
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    public SessionEntity findSession(String sessionKey) {
        return sessionKey == null ? null : sessionMap.get(sessionKey);
    }

    /** The sessions, pinned ones first, then the most recently updated. */
    public List<RecentInfo> getRecentListInfo() {
        List<SessionEntity> sessions = new ArrayList<>(sessionMap.values());
        Collections.sort(sessions, (a, b) -> isTop(a) != isTop(b)
                ? (isTop(a) ? -1 : 1)
                : Integer.compare(b.getUpdated(), a.getUpdated()));
        List<RecentInfo> list = new ArrayList<>();
        for (SessionEntity session : sessions) {
            list.add(toRecentInfo(session));
        }
        return list;
    }

    /** How many sessions are pinned (they head the list). */
    public int getTopSessionLenght() {
        int count = 0;
        for (SessionEntity session : sessionMap.values()) {
            if (isTop(session)) {
                count++;
            }
        }
        return count;
    }

    public void clearRemind(String sessionKey) {
        if (sessionKey != null) {
            remindMap.remove(sessionKey);
        }
    }

    public boolean isSessionListReady() {
        return sessionListReady;
    }

    public void reqRemoveSession(RecentInfo recentInfo) {
        String sessionKey = recentInfo.getSessionKey();
        sessionMap.remove(sessionKey);
        remindMap.remove(sessionKey);
        DBInterface.instance().deleteSession(sessionKey);
        IMUnreadMsgManager.instance().readUnreadSession(sessionKey);
        SingleUpdateSessionEvent event = new SingleUpdateSessionEvent();
        event.event = SingleUpdateSessionEvent.Event.RECENT_SINGLE_REMOVE;
        event.object = recentInfo;
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /** Official notices newer than time (seconds). */
    public void reqGetComeonOfficialMsg(int time, Packetlistener packetlistener) {
        IMMessage.IMGetNoticeReq req = IMMessage.IMGetNoticeReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setTime(time)
                .build();
        int sid = 3;
        int cid = 1862;
        IMSocketManager.instance().sendRequest(req, sid, cid, packetlistener);
    }

    /** Pinned in the chat list (ConfigurationSp). */
    private boolean isTop(SessionEntity session) {
        return ConfigurationSp.instance(ctx).isTopSession(session.getSessionKey());
    }

    private RecentInfo toRecentInfo(SessionEntity session) {
        RecentInfo info = new RecentInfo();
        String key = session.getSessionKey();
        info.setSessionKey(key);
        int split = key.indexOf('_');
        info.setSessionType(Integer.parseInt(key.substring(0, split)));
        info.setPeerId(Integer.parseInt(key.substring(split + 1)));
        info.setLatestMsgId(session.getLatestMsgId());
        info.setLatestMsgData(session.getLatestMsgData());
        info.setName(session.getLatestMsgNick());
        List<String> avatar = new ArrayList<>();
        if (session.getLatestMsgAvatar() != null) {
            avatar.add(session.getLatestMsgAvatar());
        }
        info.setAvatar(avatar);
        info.setUpdateTime(session.getUpdated());
        info.setTop(isTop(session));
        info.setRemind(remindMap.containsKey(key) ? 1 : 0);
        info.setUnReadCnt(IMUnreadMsgManager.instance().getUnreadCount(key));
        return info;
    }
}
