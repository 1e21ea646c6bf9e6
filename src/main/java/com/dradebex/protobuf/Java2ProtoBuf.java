package com.dradebex.protobuf;

import com.fish.tudou.protobuf.IMBaseDefine;

/**
 * The app's session and message type numbers as protocol enums.
 */
public class Java2ProtoBuf {

    /**
     * 1 single, 2 group; anything else throws.
     */
    public static IMBaseDefine.SessionType getProtoSessionType(int sessionType) {
        switch (sessionType) {
            case 1:
                return IMBaseDefine.SessionType.SESSION_TYPE_SINGLE;
            case 2:
                return IMBaseDefine.SessionType.SESSION_TYPE_GROUP;
            default:
                throw new IllegalArgumentException("sessionType is illegal,cause by #getProtoSessionType#" + sessionType);
        }
    }

    /**
     * 1 single text, 2 single audio, 17 group text, 18 group audio; anything else throws.
     */
    public static IMBaseDefine.MsgType getProtoMsgType(int msgType) {
        switch (msgType) {
            case 1:
                return IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT;
            case 2:
                return IMBaseDefine.MsgType.MSG_TYPE_SINGLE_AUDIO;
            case 17:
                return IMBaseDefine.MsgType.MSG_TYPE_GROUP_TEXT;
            case 18:
                return IMBaseDefine.MsgType.MSG_TYPE_GROUP_AUDIO;
            default:
                throw new IllegalArgumentException("msgType is illegal,cause by #getProtoMsgType#" + msgType);
        }
    }
}
