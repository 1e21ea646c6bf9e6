package com.dradebex.events;

/**
 * Login state of the IM connection, posted (mostly sticky) by IMLoginManager. The constant itself is the event.
 */
public enum LoginEvent {
    NONE, LOGIN_OK, LOGIN_AUTH_FAILED, LOGIN_MSG_SERVER_ADDRS_FAILED, LOGIN_INNER_FAILED, LOCAL_LOGIN_FAILED, LOGIN_OUT, LOGIN_RESTART, KICK_PC_SUCCESS, KICK_PC_FAILED, LOGIN_MSG_SERVER_OPEN_AUDIO, LOGIN_MSG_SERVER_OPEN_VIDEO
}
