/*
 * Holds an event kind and one of two payloads, a single pack or a list of packs. Each constructor
 * fills at most one of them and leaves the other null, so a reader must call the getter that suits
 * the kind. The event-only constructor leaves both null.
 */
package com.dradebex.events;

import com.dradebex.db.entity.EmoBriefEntity;

import java.util.List;

/**
 * An emoji pack was added or deleted, or all packs were loaded.
 */
public class EmoBriefEvent {
    private Event event;
    private EmoBriefEntity emoBriefEntity;
    private List<EmoBriefEntity> msgList;

    public EmoBriefEvent(Event event) {
        this.event = event;
    }

    public EmoBriefEvent(Event event, EmoBriefEntity emoBriefEntity) {
        this.event = event;
        this.emoBriefEntity = emoBriefEntity;
    }

    public EmoBriefEvent(Event event, List<EmoBriefEntity> msgList) {
        this.event = event;
        this.msgList = msgList;
    }

    public Event getEvent() {
        return event;
    }

    public EmoBriefEntity getEmoBriefEntity() {
        return emoBriefEntity;
    }

    public List<EmoBriefEntity> getMsgList() {
        return msgList;
    }

    public enum Event {
        /**
         * Constants come in SUCCESS/FAIL pairs for add, delete and load-all.
         */
        ADD_EMOJI_PK_SUCCESS, ADD_EMOJI_PK_FAIL, DEL_EMOJI_PK_SUCCESS, DEL_EMOJI_PK_FAIL,
        LOAD_ALL_EMOBRIEF_SUCCESS, LOAD_ALL_EMOBRIEF_FAIL
    }
}
