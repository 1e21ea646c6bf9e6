package com.dradebex.events;

/**
 * The current user followed (myFollow 1) or unfollowed (0) user uid.
 */
public class FollowEvent {
    public Event event;
    public int uid;
    public int myFollow;

    public enum Event {
        USER_FOLLOW_CHANGE
    }
}
