/*
 * Pairs a session key with its unread count. Both are plain fields with no checks, so the key is
 * null and the count 0 until set.
 */
package com.dradebex.beans.message;

/**
 * Unread messages of one session.
 */
public class UnreadEntity {
    private String sessionKey;
    private int unReadCnt;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }
}
