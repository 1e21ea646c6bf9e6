package com.dradebex.events;

/**
 * A user was put on or taken off the blacklist.
 */
public class UserEvent {
    private Event event;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public enum Event {
        BLACK_LIST_ADD, BLACK_LIST_REMOVE
    }
}
