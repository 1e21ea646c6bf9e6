package com.dradebex.protobuf;

import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.beans.message.AudioMessage;
import com.dradebex.beans.message.MsgAnalyzeEngine;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.CommonUtil;
import com.dradebex.utils.FileUtil;

/**
 * Protocol messages as the app's message beans. A pushed message and one from history go the same
 * way: voice is binary (length as 4 bytes, then the audio, saved to a file); everything else is
 * decrypted and split by MsgAnalyzeEngine.
 */
public class ProtoBuf2JavaBean {

    /**
     * A pushed or sent message. Its to_session_id becomes toId.
     */
    public static MessageEntity getMessageEntity(IMMessage.IMMsgData msgData) {
        IMBaseDefine.MsgInfo msgInfo = IMBaseDefine.MsgInfo.newBuilder()
                .setMsgId(msgData.getMsgId())
                .setFromSessionId(msgData.getFromUserId())
                .setCreateTime(msgData.getCreateTime())
                .setMsgType(msgData.getMsgType())
                .setMsgData(msgData.getMsgData())
                .addAllReferUserIdList(msgData.getReferUserIdListList())
                .build();
        MessageEntity messageEntity = getMessageEntity(msgInfo);
        messageEntity.setToId(msgData.getToSessionId());
        return messageEntity;
    }

    /**
     * A message from history. toId and the session key are left to the caller.
     */
    public static MessageEntity getMessageEntity(IMBaseDefine.MsgInfo msgInfo) {
        switch (msgInfo.getMsgType()) {
            case MSG_TYPE_SINGLE_AUDIO:
            case MSG_TYPE_GROUP_AUDIO:
                return analyzeAudio(msgInfo);
            default:
                return MsgAnalyzeEngine.analyzeMessage(msgInfo);
        }
    }

    /**
     * Fewer than 4 bytes hold no audio: the message keeps an empty path and length 0.
     */
    private static AudioMessage analyzeAudio(IMBaseDefine.MsgInfo msgInfo) {
        MessageEntity entity = new MessageEntity();
        entity.setCreated(msgInfo.getCreateTime());
        entity.setUpdated(msgInfo.getCreateTime());
        entity.setFromId(msgInfo.getFromSessionId());
        entity.setMsgId(msgInfo.getMsgId());
        entity.setMsgType(getJavaMsgType(msgInfo.getMsgType()));
        entity.setStatus(3);
        entity.setIsCancleMsg(msgInfo.getCancel());
        entity.setRemindList(msgInfo.getReferUserIdListList());
        entity.setNick(msgInfo.getSenderNick());
        entity.setAvatar(msgInfo.getAvatar());

        byte[] data = msgInfo.getMsgData().toByteArray();
        int audiolength = 0;
        String audioPath = "";
        if (data.length >= 4) {
            byte[] playTimeByte = new byte[4];
            byte[] audioContent = new byte[data.length - 4];
            System.arraycopy(data, 0, playTimeByte, 0, 4);
            System.arraycopy(data, 4, audioContent, 0, data.length - 4);
            audiolength = CommonUtil.byteArray2int(playTimeByte);
            audioPath = FileUtil.saveAudioResourceToFile(audioContent, msgInfo.getFromSessionId());
        }
        return AudioMessage.parseFromNet(entity, audiolength, audioPath);
    }

    public static int getJavaSessionType(IMBaseDefine.SessionType sessionType) {
        return sessionType.getNumber();
    }

    /**
     * The app uses the protocol's numbers: 1, 2, 17, 18.
     */
    public static int getJavaMsgType(IMBaseDefine.MsgType msgType) {
        return msgType.getNumber();
    }
}
