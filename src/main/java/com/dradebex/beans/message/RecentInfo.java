/*
 * Mutable row of the recent-chat list, filled through its setters. equals and hashCode look only
 * at sessionKey, so a HashSet keeps at most one row per session. List.indexOf or remove finds an
 * older row of the same session even when its counts or text differ. Changing sessionKey while the
 * row sits in a HashSet, or serves as a HashMap key, leaves it in the wrong bucket.
 */
package com.dradebex.beans.message;

import java.util.List;

/**
 * One row of the recent-chat list. Two rows are equal when they belong to the same session.
 */
public class RecentInfo {
    /**
     * "sessionType_peerId", e.g. "1_123"
     */
    private String sessionKey;
    private int peerId;
    /**
     * 1 single, 2 group, 3 official notices
     */
    private int sessionType;
    private int latestMsgId;
    private String latestMsgData;
    private String name;
    /**
     * Null until set. The getter returns this same list, so a change made to it changes the row.
     */
    private List<String> avatar;
    private int unReadCnt;
    private int updateTime;
    /**
     * 1: someone @-mentioned me in this session
     */
    private int remind;
    private boolean isTop;
    private boolean isForbidden;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getPeerId() {
        return peerId;
    }

    public void setPeerId(int peerId) {
        this.peerId = peerId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(int latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public String getLatestMsgData() {
        return latestMsgData;
    }

    public void setLatestMsgData(String latestMsgData) {
        this.latestMsgData = latestMsgData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getAvatar() {
        return avatar;
    }

    public void setAvatar(List<String> avatar) {
        this.avatar = avatar;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    public void setForbidden(boolean forbidden) {
        isForbidden = forbidden;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) gives false. It is true for subclasses,
        // which then compare by sessionKey as well.
        if (!(o instanceof RecentInfo)) {
            return false;
        }
        RecentInfo other = (RecentInfo) o;
        // Null-safe comparison: two rows that both lack a sessionKey are equal. A row "1_123" with
        // 5 unread equals a row "1_123" with 0 unread.
        return sessionKey != null ? sessionKey.equals(other.sessionKey) : other.sessionKey == null;
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals: equal keys give equal hashes, and a null key hashes to 0,
        // matching the null case above.
        return sessionKey != null ? sessionKey.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Every field except avatar goes into the text.
        return "RecentInfo{" +
                "sessionKey='" + sessionKey + '\'' +
                ", peerId=" + peerId +
                ", sessionType=" + sessionType +
                ", latestMsgId=" + latestMsgId +
                ", latestMsgData='" + latestMsgData + '\'' +
                ", name='" + name + '\'' +
                ", unReadCnt=" + unReadCnt +
                ", updateTime=" + updateTime +
                ", remind=" + remind +
                ", isTop=" + isTop +
                ", isForbidden=" + isForbidden +
                '}';
    }
}
