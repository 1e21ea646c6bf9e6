package com.dradebex.events;

/**
 * Changes of the recent-session list as a whole. The constant itself is the event.
 */
public enum SessionEvent {
    RECENT_SESSION_LIST_SUCCESS, RECENT_SESSION_LIST_UPDATE, SET_SESSION_SHIELD, SET_SESSION_TOP
}
