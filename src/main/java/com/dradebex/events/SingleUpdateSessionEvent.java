package com.dradebex.events;

/**
 * One recent session (object, a RecentInfo) was added, updated, removed or pinned.
 */
public class SingleUpdateSessionEvent {
    public Event event;
    public Object object;

    public enum Event {
        RECENT_SINGLE_ADD, RECENT_SINGLE_UPDATE, RECENT_SINGLE_REMOVE, RECENT_SINGLE_TOP
    }
}
