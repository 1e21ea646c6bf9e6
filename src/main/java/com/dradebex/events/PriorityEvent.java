package com.dradebex.events;

/**
 * Delivered to the chat screen first (it registers with a priority); object is the message, call
 * or task value named by event.
 */
public class PriorityEvent {
    public Event event;
    public Object object;

    public enum Event {
        MSG_RECEIVED_MESSAGE, AUDIO_SEND_CALL, TASK_FINISH
    }
}
