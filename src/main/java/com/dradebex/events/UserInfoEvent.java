package com.dradebex.events;

/**
 * Changes of the logged-in user's info. The constant itself is the event.
 */
public enum UserInfoEvent {
    USER_INFO_UPDATE, USER_INFO_AVATAR, USER_INFO_COMMMENT, USER_INFO_OK
}
