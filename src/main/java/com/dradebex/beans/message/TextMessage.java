/*
 * Builds plain-text chat messages in three ways: buildForSend makes a new outgoing one with a
 * fresh local message id, parseFromNet wraps a received entity and forces display type 1, and
 * parseFromDB wraps a stored row only when its display type is already 1. All three fix the
 * content type to text, and getSendContent encrypts the content for the wire.
 */
package com.dradebex.beans.message;

import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.SequenceNumberMaker;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Plain text message. The text is the content both in the database and on the wire, where it is
 * sent encrypted.
 */
public class TextMessage extends MessageEntity implements Serializable {

    public TextMessage() {
        super();
        // Only new messages draw a local id here; the copy constructor keeps the id the entity
        // already had.
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_TEXT;
    }

    /**
     * Copies the stored fields plus remindList; isGIfEmo and location are not copied and keep
     * their defaults.
     */
    private TextMessage(MessageEntity entity) {
        super();
        this.id = entity.getId();
        this.msgId = entity.getMsgId();
        this.fromId = entity.getFromId();
        this.toId = entity.getToId();
        this.sessionKey = entity.getSessionKey();
        this.content = entity.getContent();
        this.msgType = entity.getMsgType();
        this.displayType = entity.getDisplayType();
        this.status = entity.getStatus();
        this.created = entity.getCreated();
        this.updated = entity.getUpdated();
        this.avatar = entity.getAvatar();
        this.nick = entity.getNick();
        this.isCancleMsg = entity.getIsCancleMsg();
        this.remindList = entity.getRemindList();
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_TEXT;
    }

    /**
     * The content is taken as it is, already decrypted.
     */
    public static TextMessage parseFromNet(MessageEntity entity) {
        TextMessage textMessage = new TextMessage(entity);
        // 1: text display type
        textMessage.setDisplayType(1);
        return textMessage;
    }

    public static TextMessage parseFromDB(MessageEntity entity) {
        // Any display type other than 1 throws instead of returning null, so callers must send
        // other display types to their own message classes.
        if (entity.getDisplayType() != 1) {
            throw new RuntimeException("#TextMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        return new TextMessage(entity);
    }

    /**
     * A single-chat text from fromId to toId, status 1 (sending). It is not stored here.
     */
    public static TextMessage buildForSend(String content, int fromId, int toId) {
        TextMessage textMessage = new TextMessage();
        // Seconds since the epoch, shared by created and updated.
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        textMessage.setFromId(fromId);
        textMessage.setToId(toId);
        textMessage.setUpdated(nowTime);
        textMessage.setCreated(nowTime);
        textMessage.setDisplayType(1);
        textMessage.setMsgType(1);
        textMessage.setStatus(1);
        textMessage.setContent(content);
        // This needs the setMsgType and setToId calls above. With isSend true and msgType 1, the
        // peer is toId and the session type is 1.
        textMessage.buildSessionKey(true);
        return textMessage;
    }

    /**
     * @return 加密后的发送内容
     */
    @Override
    public byte[] getSendContent() {
        byte[] sendContent = null;
        // The encrypted result becomes a String and is then encoded as UTF-8 bytes.
        String text = new String(Security.getInstance().EncryptMsg(content));
        try {
            sendContent = text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendContent;
    }
}
