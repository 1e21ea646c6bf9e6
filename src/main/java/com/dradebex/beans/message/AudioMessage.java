package com.dradebex.beans.message;

import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.CommonUtil;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.SequenceNumberMaker;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice message. Locally it is JSON with the file path, the length in seconds and the read status.
 * On the wire (msgType 2, or 18 in a group) it is binary: the length as 4 bytes, then the file.
 */
public class AudioMessage extends MessageEntity implements Serializable {
    private String audioPath = "";
    /**
     * 秒
     */
    private int audiolength;
    /**
     * 1 unread, 2 read
     */
    private int readStatus;

    public AudioMessage() {
        super();
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_AUDIO;
    }

    private AudioMessage(MessageEntity entity) {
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
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_AUDIO;
    }

    /**
     * A received voice message whose audio has been saved to audioPath. It starts unread.
     */
    public static AudioMessage parseFromNet(MessageEntity entity, int audiolength, String audioPath) {
        AudioMessage audioMessage = new AudioMessage(entity);
        // 3: audio display type
        audioMessage.setDisplayType(3);
        audioMessage.setAudiolength(audiolength);
        audioMessage.setAudioPath(audioPath);
        audioMessage.setReadStatus(1);
        return audioMessage;
    }

    /**
     * Only display type 3 is accepted. A bad JSON content is only logged.
     */
    public static AudioMessage parseFromDB(MessageEntity entity) {
        if (entity.getDisplayType() != 3) {
            throw new RuntimeException("#AudioMessage# parseFromDB,not SHOW_AUDIO_TYPE");
        }
        AudioMessage audioMessage = new AudioMessage(entity);
        try {
            JSONObject extraContent = new JSONObject(entity.getContent());
            audioMessage.setAudioPath(extraContent.getString("audioPath"));
            audioMessage.setAudiolength(extraContent.getInt("audiolength"));
            audioMessage.setReadStatus(extraContent.getInt("readStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return audioMessage;
    }

    /**
     * A single-chat voice message of the recorded file. The length is rounded to whole seconds.
     * It is not stored here.
     */
    public static AudioMessage buildForSend(float audioLen, String audioSavePath, int fromId, int toId) {
        AudioMessage audioMessage = new AudioMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        audioMessage.setFromId(fromId);
        audioMessage.setToId(toId);
        audioMessage.setUpdated(nowTime);
        audioMessage.setCreated(nowTime);
        audioMessage.setDisplayType(3);
        audioMessage.setMsgType(2);
        audioMessage.setStatus(1);
        audioMessage.setAudioPath(audioSavePath);
        audioMessage.setAudiolength(Math.round(audioLen));
        // 自己发的语音为已读
        audioMessage.setReadStatus(2);
        audioMessage.buildSessionKey(true);
        return audioMessage;
    }

    @Override
    public String getContent() {
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("audioPath", audioPath);
            extraContent.put("audiolength", audiolength);
            extraContent.put("readStatus", readStatus);
            return extraContent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The length as 4 bytes, then the audio file. Null when the file cannot be read.
     */
    @Override
    public byte[] getSendContent() {
        byte[] audioLenBytes = CommonUtil.intToBytes(audiolength);
        byte[] buffer = FileUtil.getFileContent(audioPath);
        if (buffer == null) {
            return null;
        }
        byte[] sendContent = new byte[4 + buffer.length];
        System.arraycopy(audioLenBytes, 0, sendContent, 0, 4);
        System.arraycopy(buffer, 0, sendContent, 4, buffer.length);
        return sendContent;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getAudiolength() {
        return audiolength;
    }

    public void setAudiolength(int audiolength) {
        this.audiolength = audiolength;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
