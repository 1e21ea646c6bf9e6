package com.dradebex.events;

/**
 * Outcome of an automatic reconnect. The constant itself is the event.
 */
public enum ReconnectEvent {
    USER_RECONNECT_COMPLETE, USER_RECONNECT_FAILURE
}
