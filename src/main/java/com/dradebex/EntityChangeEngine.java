package com.dradebex;

/**
 * Keys the app derives from entity fields.
 */
public class EntityChangeEngine {

    /**
     * "sessionType_peerId", e.g. peer 123 in a single chat gives "1_123".
     */
    public static String getSessionKey(int peerId, int sessionType) {
        return sessionType + "_" + peerId;
    }
}
