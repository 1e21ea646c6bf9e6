package com.dradebex.beans.message;

import com.dradebex.db.entity.MessageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A received message of several parts (text and images in their order), shown as its parts.
 * It is stored as one row whose content is a JSON array of the parts; the parts carry negative
 * ids -1, -2, ... so that DBInterface.insertOrUpdateMix can find them in their parent.
 */
public class MixMessage extends MessageEntity implements Serializable {

    private List<MessageEntity> msgList = new ArrayList<>();

    /**
     * The message fields are taken from the first part, which was parsed from the whole message.
     */
    public MixMessage(List<MessageEntity> msgList) {
        super();
        MessageEntity entity = msgList.get(0);
        this.id = entity.getId();
        this.msgId = entity.getMsgId();
        this.fromId = entity.getFromId();
        this.toId = entity.getToId();
        this.sessionKey = entity.getSessionKey();
        this.msgType = entity.getMsgType();
        this.status = entity.getStatus();
        this.created = entity.getCreated();
        this.updated = entity.getUpdated();
        this.avatar = entity.getAvatar();
        this.nick = entity.getNick();
        this.isCancleMsg = entity.getIsCancleMsg();
        this.remindList = entity.getRemindList();
        this.msgContentType = entity.msgContentType;
        // 4: mix display type
        this.displayType = 4;
        setMsgList(msgList);
    }

    /**
     * Only display type 4 is accepted. Image parts come back as ImageMessage, every other part as
     * text.
     */
    public static MixMessage parseFromDB(MessageEntity entity) throws JSONException {
        if (entity.getDisplayType() != 4) {
            throw new RuntimeException("#MixMessage# parseFromDB,not SHOW_MIX_TEXT");
        }
        JSONArray parts = new JSONArray(entity.getContent());
        List<MessageEntity> msgList = new ArrayList<>();
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            MessageEntity partEntity = new MessageEntity();
            partEntity.setMsgId(entity.getMsgId());
            partEntity.setFromId(entity.getFromId());
            partEntity.setToId(entity.getToId());
            partEntity.setSessionKey(entity.getSessionKey());
            partEntity.setMsgType(entity.getMsgType());
            partEntity.setStatus(entity.getStatus());
            partEntity.setCreated(entity.getCreated());
            partEntity.setUpdated(entity.getUpdated());
            partEntity.setAvatar(entity.getAvatar());
            partEntity.setNick(entity.getNick());
            partEntity.setIsCancleMsg(entity.getIsCancleMsg());
            partEntity.setContent(part.getString("content"));
            if (part.getInt("displayType") == 2) {
                partEntity.setDisplayType(2);
                msgList.add(ImageMessage.parseFromDB(partEntity));
            } else {
                partEntity.setDisplayType(1);
                msgList.add(TextMessage.parseFromDB(partEntity));
            }
        }
        MixMessage mixMessage = new MixMessage(msgList);
        mixMessage.setId(entity.getId());
        return mixMessage;
    }

    public List<MessageEntity> getMsgList() {
        return msgList;
    }

    /**
     * Numbers the parts -1, -2, ... in their order.
     */
    public void setMsgList(List<MessageEntity> msgList) {
        for (int i = 0; i < msgList.size(); i++) {
            msgList.get(i).setId((long) -(i + 1));
        }
        this.msgList = msgList;
    }

    /**
     * The parts as a JSON array of {displayType, content}, read back by parseFromDB. Returns null
     * if building the JSON fails.
     */
    @Override
    public String getContent() {
        JSONArray parts = new JSONArray();
        try {
            for (MessageEntity entity : msgList) {
                JSONObject part = new JSONObject();
                part.put("displayType", entity.getDisplayType());
                part.put("content", entity.getContent());
                parts.put(part);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return parts.toString();
    }
}
