package com.dradebex.events;

import com.dradebex.db.entity.MessageEntity;

import java.util.List;

/**
 * History of a session arrived from the server; IMMessageManager merges it with the local copy.
 */
public class RefreshHistoryMsgEvent {
    public int lastMsgId;
    public List<MessageEntity> listMsg;
    public int pullTimes;
    public int count;
    public int peerId;
    public int peerType;
    public String sessionKey;
}
