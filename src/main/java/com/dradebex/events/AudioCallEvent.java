package com.dradebex.events;

/**
 * State of a one-to-one call; nowStatus is the call status the event moved to.
 */
public class AudioCallEvent {
    private Event event;
    private int nowStatus;

    public AudioCallEvent(Event event, int nowStatus) {
        this.event = event;
        this.nowStatus = nowStatus;
    }

    public Event getEvent() {
        return event;
    }

    public int getNowStatus() {
        return nowStatus;
    }

    public enum Event {
        AUDIO_START, LEAVE_AUDIO_CHANNEL, CHANGE, SERVICE
    }
}
