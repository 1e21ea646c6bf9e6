/*
 * Immutable pair of an event kind and the affected post, read only through getters; the content
 * may be null.
 */
package com.dradebex.events;

import com.dradebex.beans.DynamicContent;

/**
 * A post was published (no content), deleted or updated.
 */
public class DynamicEvent {
    private Event event;
    private DynamicContent dynamicContent;

    public DynamicEvent(Event event, DynamicContent dynamicContent) {
        this.event = event;
        this.dynamicContent = dynamicContent;
    }

    public Event getEvent() {
        return event;
    }

    public DynamicContent getDynamicContent() {
        return dynamicContent;
    }

    public enum Event {
        /**
         * DYNAMIC_REFRESH is a fourth kind, besides publish, delete and update.
         */
        DYNAMIC_PUBLISH, DYNAMIC_DELETE, DYNAMIC_UPDATE, DYNAMIC_REFRESH
    }
}
