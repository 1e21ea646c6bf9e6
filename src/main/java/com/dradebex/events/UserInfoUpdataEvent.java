/*
 * Immutable holder whose kind is set at construction; the enum has one kind.
 */
package com.dradebex.events;

/**
 * Info of other users was updated.
 */
public class UserInfoUpdataEvent {
    private Event event;

    public UserInfoUpdataEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public enum Event {
        USER_INFO_UPDATE_NEW
    }
}
