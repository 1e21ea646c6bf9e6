package com.dradebex.events;

/**
 * State of the connection to the message server. The constant itself is the event.
 */
public enum SocketEvent {
    CONNECT_MSG_SERVER_SUCCESS, CONNECT_MSG_SERVER_FAILED, REQ_MSG_SERVER_ADDRS_FAILED
}
