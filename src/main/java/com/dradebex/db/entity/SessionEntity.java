/*
 * Holds one row of the recent-chat list: the key naming the peer, the pin flag, the last update
 * time and a snapshot of the latest message (its id, the sender's avatar and nick, its text and
 * its type), so the list can be drawn from this row alone. The ten-argument constructor takes
 * every persisted field, and draft lives only in memory.
 */
package com.dradebex.db.entity;

/**
 * Entity mapped to table "SESSION_ENTITY": one recent chat session, unique by sessionKey.
 */
public class SessionEntity {

    /**
     * Boxed, so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;
    private String sessionKey;
    /** Pinned sessions sort first. */
    private int top;
    private int updated;
    private int latestMsgId;
    /** The highest msgId already cleared by "clear chat". */
    private int messageCount;
    private String latestMsgAvatar;
    private String latestMsgNick;
    private String latestMsgData;
    private int latestMsgType;

    // Not persisted: the unsent text left in the input box.
    private String draft;

    public SessionEntity() {
    }

    /**
     * Parameters follow the order the fields are declared in. messageCount comes right after
     * latestMsgId and both are ints, so swapping the two arguments still compiles.
     */
    public SessionEntity(Long id, String sessionKey, int top, int updated, int latestMsgId, int messageCount,
                         String latestMsgAvatar, String latestMsgNick, String latestMsgData, int latestMsgType) {
        this.id = id;
        this.sessionKey = sessionKey;
        this.top = top;
        this.updated = updated;
        this.latestMsgId = latestMsgId;
        this.messageCount = messageCount;
        this.latestMsgAvatar = latestMsgAvatar;
        this.latestMsgNick = latestMsgNick;
        this.latestMsgData = latestMsgData;
        this.latestMsgType = latestMsgType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public int getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(int latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getLatestMsgAvatar() {
        return latestMsgAvatar;
    }

    public void setLatestMsgAvatar(String latestMsgAvatar) {
        this.latestMsgAvatar = latestMsgAvatar;
    }

    public String getLatestMsgNick() {
        return latestMsgNick;
    }

    public void setLatestMsgNick(String latestMsgNick) {
        this.latestMsgNick = latestMsgNick;
    }

    public String getLatestMsgData() {
        return latestMsgData;
    }

    public void setLatestMsgData(String latestMsgData) {
        this.latestMsgData = latestMsgData;
    }

    public int getLatestMsgType() {
        return latestMsgType;
    }

    public void setLatestMsgType(int latestMsgType) {
        this.latestMsgType = latestMsgType;
    }

    /**
     * Null until setDraft is called, because the ten-argument constructor does not take it.
     */
    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }
}
