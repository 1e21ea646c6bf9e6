/*
 * Pairs an event kind with an optional emoji entity; the one-argument constructor leaves the
 * entity null.
 */
package com.dradebex.events;

import com.dradebex.db.entity.EmojiEntity;

/**
 * A custom emoji was added, deleted or loaded.
 */
public class EmojiEvent {
    private Event event;
    private EmojiEntity emojiEntity;

    public EmojiEvent(Event event) {
        this.event = event;
    }

    public EmojiEvent(Event event, EmojiEntity emojiEntity) {
        this.event = event;
        this.emojiEntity = emojiEntity;
    }

    public Event getEvent() {
        return event;
    }

    public EmojiEntity getEmojiEntity() {
        return emojiEntity;
    }

    public enum Event {
        /**
         * UPDATE_EMOJI is the only constant without a SUCCESS/FAIL partner.
         */
        ADD_EMOJI_SUCCESS, ADD_EMOJI_FAIL, DEL_EMOJI_SUCCESS, DEL_EMOJI_FAIL, GET_EMOJI_SUCCESS, UPDATE_EMOJI, GET_EMOJI_FAIL
    }
}
