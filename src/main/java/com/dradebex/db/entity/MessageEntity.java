package com.dradebex.db.entity;

import com.dradebex.EntityChangeEngine;
import com.fish.tudou.protobuf.IMMessage;

import java.io.Serializable;
import java.util.List;

/**
 * Entity mapped to table "MESSAGE_ENTITY": one chat message. Every kind of message
 * (com.dradebex.beans.message.*) extends it and keeps its own fields in content, so the DAO
 * stores {@link #getContent()} and reads rows back as plain MessageEntity objects.
 */
public class MessageEntity implements Serializable {

    protected Long id;
    protected int msgId;
    protected int fromId;
    protected int toId;
    /** "<sessionType>_<peerId>", built by {@link #buildSessionKey(boolean)}. */
    protected String sessionKey;
    protected String content;
    /** 1 single text, 2 single audio, 17 group text, 18 group audio. */
    protected int msgType;
    protected int displayType;
    protected int status;
    protected int created;
    protected int updated;
    protected String avatar;
    protected String nick;
    /** The message was recalled by its sender. */
    protected boolean isCancleMsg;

    // Not persisted.
    /** Ids of the users @-mentioned in the message; only sent, never stored. */
    protected transient List<Integer> remindList;
    protected boolean isGIfEmo;
    protected String location;
    public IMMessage.MsgContentType msgContentType;

    public MessageEntity() {
    }

    public MessageEntity(Long id, int msgId, int fromId, int toId, String sessionKey, String content, int msgType,
                         int displayType, int status, int created, int updated, String avatar, String nick,
                         boolean isCancleMsg) {
        this.id = id;
        this.msgId = msgId;
        this.fromId = fromId;
        this.toId = toId;
        this.sessionKey = sessionKey;
        this.content = content;
        this.msgType = msgType;
        this.displayType = displayType;
        this.status = status;
        this.created = created;
        this.updated = updated;
        this.avatar = avatar;
        this.nick = nick;
        this.isCancleMsg = isCancleMsg;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean getIsCancleMsg() {
        return isCancleMsg;
    }

    public void setIsCancleMsg(boolean isCancleMsg) {
        this.isCancleMsg = isCancleMsg;
    }

    public List<Integer> getRemindList() {
        return remindList;
    }

    public void setRemindList(List<Integer> remindList) {
        this.remindList = remindList;
    }

    public boolean isGIfEmo() {
        return isGIfEmo;
    }

    public void setGIfEmo(boolean isGIfEmo) {
        this.isGIfEmo = isGIfEmo;
    }

    /** The payload sent to the message server; each kind of message supplies its own. */
    public byte[] getSendContent() {
        return null;
    }

    /** The content kept in the favourites; kinds with fields of their own supply theirs. */
    public String getContentForFavorite() {
        return content;
    }

    public boolean isSend(int loginId) {
        return loginId == fromId;
    }

    /** 2 for a group message (msgType 17, 18), else 1 (single). */
    public int getSessionType() {
        return (msgType == 17 || msgType == 18) ? 2 : 1;
    }

    /** The other side of the session: the receiver when sent, the sender when received, the group for a group. */
    public int getPeerId(boolean isSend) {
        if (isSend || getSessionType() == 2) {
            return toId;
        }
        return fromId;
    }

    public void buildSessionKey(boolean isSend) {
        sessionKey = EntityChangeEngine.getSessionKey(getPeerId(isSend), getSessionType());
    }

    @Override
    public String toString() {
        return "MessageEntity{" +
                "id=" + id +
                ", msgId=" + msgId +
                ", fromId=" + fromId +
                ", toId=" + toId +
                ", sessionKey='" + sessionKey + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", displayType=" + displayType +
                ", status=" + status +
                ", created=" + created +
                ", updated=" + updated +
                ", isCancleMsg=" + isCancleMsg +
                '}';
    }
}
