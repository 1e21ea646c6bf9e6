/*
 * Public mutable event holder; the no-argument constructor leaves event null until it is assigned.
 */
package com.dradebex.events;

/**
 * Unread counts changed.
 */
public class UnreadEvent {
    public Event event;

    public UnreadEvent() {
    }

    public UnreadEvent(Event event) {
        this.event = event;
    }

    public enum Event {
        UNREAD_MSG_RECEIVED, SESSION_READED_UNREAD_MSG, ON_REFRESH_NOTIFY
    }
}
