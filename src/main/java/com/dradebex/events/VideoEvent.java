package com.dradebex.events;

/**
 * The video lists should reload.
 */
public class VideoEvent {
    public Event event;

    public enum Event {
        VIDEO_REFRESH
    }
}
