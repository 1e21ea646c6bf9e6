package com.dradebex.utils;

/**
 * Local ids for messages that the server has not yet acknowledged. Such an id is larger than
 * LOCAL_ID_BASE; the server's own message ids stay below it, so an id tells whether the message
 * still waits for its ack (isFailure) or was stored by the server.
 */
public class SequenceNumberMaker {
    private static final int LOCAL_ID_BASE = 90000000;
    private static final SequenceNumberMaker instance = new SequenceNumberMaker();

    private int lastLocalId = LOCAL_ID_BASE;

    private SequenceNumberMaker() {
    }

    public static SequenceNumberMaker getInstance() {
        return instance;
    }

    /**
     * A new local message id: LOCAL_ID_BASE plus the current time in tenths of a second within a
     * 100-day cycle, made larger than the last one handed out so that two calls never repeat.
     */
    public synchronized int makelocalUniqueMsgId() {
        int id = LOCAL_ID_BASE + 1 + (int) ((System.currentTimeMillis() / 100) % 86400000L);
        if (id <= lastLocalId) {
            id = lastLocalId + 1;
        }
        lastLocalId = id;
        return id;
    }

    /**
     * True when msgId is a local id, i.e. the server has not acknowledged the message.
     */
    public boolean isFailure(int msgId) {
        return msgId > LOCAL_ID_BASE;
    }
}
