/*
 * Message event with a mutable kind and single message, and a list that only its constructor can
 * set. Each constructor fills at most one payload and leaves the others null. The no-argument
 * constructor and the setters let a caller build the event step by step.
 */
package com.dradebex.events;

import com.dradebex.db.entity.MessageEntity;

import java.util.List;

/**
 * A message was acked, failed, recalled, uploaded or loaded; carries the message or a list of them.
 */
public class MessageEvent {
    private Event event;
    private MessageEntity messageEntity;
    private List<MessageEntity> msgList;

    /**
     * Leaves event null; a switch on getEvent() throws a NullPointerException until setEvent is
     * called.
     */
    public MessageEvent() {
    }

    public MessageEvent(Event event) {
        this.event = event;
    }

    public MessageEvent(Event event, MessageEntity messageEntity) {
        this.event = event;
        this.messageEntity = messageEntity;
    }

    public MessageEvent(Event event, List<MessageEntity> msgList) {
        this.event = event;
        this.msgList = msgList;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public MessageEntity getMessageEntity() {
        return messageEntity;
    }

    public void setMessageEntity(MessageEntity messageEntity) {
        this.messageEntity = messageEntity;
    }

    /**
     * There is no setter; the list exists only when built with the list constructor.
     */
    public List<MessageEntity> getMsgList() {
        return msgList;
    }

    public enum Event {
        /**
         * ACK_* kinds report the server's answer to a sent message.
         */
        ACK_SEND_MESSAGE_OK, ACK_SEND_MESSAGE_FAILURE, ACK_SEND_MESSAGE_TIME_OUT, ACK_NO_FRIEND, NOT_ENOUGH,
        MSG_CANCEL, MSG_FOR_MY, OTHER_JOIN_MESSAGE, UNREAD_MESSAGE, UNREAD_SUCCESS,
        HISTORY_MSG_OBTAIN, HISTORY_MSG_OBTAIN_FAIL, AUDIO_TO_ORDER,
        /**
         * Upload results come in plain, FORMAP and HANDLER_ variants, each as a SUCCESS/FAIL pair.
         */
        IMAGE_UPLOAD_SUCCESS, IMAGE_UPLOAD_FAILD, IMAGE_UPLOAD_FORMAP_SUCCESS, IMAGE_UPLOAD_FORMAP_FAILD,
        VIDEO_UPLOAD_SUCCESS, VIDEO_UPLOAD_FAILD, FILE_UPLOAD_SUCCESS, FILE_UPLOAD_FAILD,
        HANDLER_IMAGE_UPLOAD_SUCCESS, HANDLER_IMAGE_UPLOAD_FAILD, HANDLER_VIDEO_UPLOAD_SUCCESS,
        HANDLER_VIDEO_UPLOAD_FAILD, HANDLER_FILE_UPLOAD_SUCCESS, HANDLER_FILE_UPLOAD_FAILD
    }
}
