package com.dradebex.events;

/**
 * Task centre: go to a main tab, or a task was finished. The constant itself is the event.
 */
public enum TaskEvent {
    TO_MAIN, TO_DYNAMIC, FINISH_TASK
}
