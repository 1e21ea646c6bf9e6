/*
 * Models a one-to-one audio or video call message whose content is a delimited text frame. An
 * AUDIOCALL or VIDEOCALL start marker and a shared end marker wrap appid, channel, status and
 * duration, joined by commas. getContent and getSendContent build that frame from the fields, and
 * the parse methods split it back into fields on top of a copied MessageEntity. The net parsers
 * accept three or four fields, while parseFromDB also requires a stored displayType of 11 or 12
 * and exactly four fields. getSendContent passes the frame through Security's EncryptMsg before
 * UTF-8 encoding.
 */
package com.dradebex.beans.message;

import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.beans.UserInfo;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.SequenceNumberMaker;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class AudioCall1to1Message extends MessageEntity implements Serializable {

    private String appid;
    private String channel;
    /**
     * Once written through setAudiotime it holds a seconds string and is never null, because null
     * input becomes "0".
     */
    private String audiotime;        // 通话时长
    /**
     * Besides marking voice or video, this picks the frame marker: 0 gives AUDIOCALL, and
     * getContent uses VIDEOCALL for any other value.
     */
    private int callType;   //通话类型  0:语音通话   1：视频通话
    /**
     * The third comma field of the frame; every parser reads it with Integer.valueOf.
     */
    private int audioStatus;  //通话状态


    // send
    public AudioCall1to1Message() {
        // A fresh local id for each instance built this way; parseFromNet(String) and buildForSend
        // also use this constructor, so their messages get a new id rather than one from the wire.
        msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        // Audio and video calls share this content type; only callType and displayType tell them
        // apart.
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_AUDIOCALL;
    }

    public int getAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(int audioStatus) {
        this.audioStatus = audioStatus;
    }

    // from db
    private AudioCall1to1Message(MessageEntity entity) {
        // Copies the stored columns one by one; the call fields stay unset until the calling parse
        // method fills them from the content.
        this.id = entity.getId();
        this.msgId = entity.getMsgId();
        this.fromId = entity.getFromId();
        this.toId = entity.getToId();
        this.sessionKey = entity.getSessionKey();
        // The raw frame is kept in the field, but the getContent override ignores it and rebuilds
        // the string from the parsed fields.
        this.content = entity.getContent();
        this.msgType = entity.getMsgType();
        this.displayType = entity.getDisplayType();
        this.status = entity.getStatus();
        this.created = entity.getCreated();
        this.updated = entity.getUpdated();
        this.avatar = entity.getAvatar();
        this.nick = entity.getNick();
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_AUDIOCALL;
    }

    // from net
    public static AudioCall1to1Message parseFromNet(MessageEntity entity) {
        // Content must be non-null. The start marker alone decides callType and displayType,
        // overriding the stored displayType. Accepts 3 or 4 fields; with 3, audiotime is set
        // to 0. A non-numeric status throws NumberFormatException.
        String strContent = entity.getContent();
        // "&$#@~^@AUDIOCALL[{:" + appid + "," + channel + "," + audioStatus + "," + audiotime + ":}]&$~@#@";
        if (strContent.startsWith("&$#@~^@AUDIOCALL[{:") &&
                strContent.endsWith(":}]&$~@#@")) {
            // The entity is copied before the fields are split, so the header values survive while
            // the call fields are overwritten.
            AudioCall1to1Message audioCall1to1Message = new AudioCall1to1Message(entity);
            //解析AudioCall1to1Message Data
            audioCall1to1Message.setCallType(0);
            audioCall1to1Message.setDisplayType(11);
            // Strip the start marker, then cut at the first occurrence of the end marker, leaving
            // for example "a1,ch9,2,75" as strData.
            String audiocall1to1String = strContent.substring("&$#@~^@AUDIOCALL[{:".length());
            String strData = audiocall1to1String.substring(0, audiocall1to1String.indexOf(":}]&$~@#@"));
            // String.split drops trailing empty strings, so "a1,ch9,2," yields three fields and
            // counts as having no duration.
            String[] audioCall1to1data = strData.split(",");
            if(audioCall1to1data.length==3){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(null);
            }else if(audioCall1to1data.length==4){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(audioCall1to1data[3]);
            }else{
                // Reached for fewer than three or more than four fields, for example "a1,ch9", or
                // an appid or channel that itself contains a comma.
                throw new RuntimeException("split Error");
            }
            return audioCall1to1Message;
        } else if (strContent.startsWith("&$#@~^@VIDEOCALL[{:") &&
                strContent.endsWith(":}]&$~@#@")) {
            // Video branch: same steps as the audio branch, but with callType 1, displayType 12
            // and the VIDEOCALL marker length.
            AudioCall1to1Message audioCall1to1Message = new AudioCall1to1Message(entity);
            //解析AudioCall1to1Message Data
            audioCall1to1Message.setCallType(1);
            audioCall1to1Message.setDisplayType(12);
            String audiocall1to1String = strContent.substring("&$#@~^@VIDEOCALL[{:".length());
            String strData = audiocall1to1String.substring(0, audiocall1to1String.indexOf(":}]&$~@#@"));
            String[] audioCall1to1data = strData.split(",");
            if(audioCall1to1data.length==3){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(null);
            }else if(audioCall1to1data.length==4){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(audioCall1to1data[3]);
            }else{
                throw new RuntimeException("split Error");
            }
            return audioCall1to1Message;
        } else {
            // Content that matches neither marker pair ends here, including a correct start marker
            // with a different ending.
            throw new RuntimeException("no image type,cause by [start,end] is wrong!");
        }

    }

    // from net
    public static AudioCall1to1Message parseFromNet(String strContent) {
        // Unlike the entity overload, this one uses the public constructor, so only the call
        // fields, callType and displayType are set; a new msgId is generated and ids, timestamps
        // and session key keep their defaults. A null argument throws NullPointerException.
        if (strContent.startsWith("&$#@~^@AUDIOCALL[{:") &&
                strContent.endsWith(":}]&$~@#@")) {
            AudioCall1to1Message audioCall1to1Message = new AudioCall1to1Message();
            audioCall1to1Message.setCallType(0);
            audioCall1to1Message.setDisplayType(11);
            String audiocall1to1String = strContent.substring("&$#@~^@AUDIOCALL[{:".length());
            String strData = audiocall1to1String.substring(0, audiocall1to1String.indexOf(":}]&$~@#@"));
            String[] audioCall1to1data = strData.split(",");
            if(audioCall1to1data.length==3){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(null);
            }else if(audioCall1to1data.length==4){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(audioCall1to1data[3]);
            }else{
                throw new RuntimeException("split Error");
            }
            return audioCall1to1Message;
        } else if (strContent.startsWith("&$#@~^@VIDEOCALL[{:") &&
                strContent.endsWith(":}]&$~@#@")) {
            AudioCall1to1Message audioCall1to1Message = new AudioCall1to1Message();
            audioCall1to1Message.setCallType(1);
            audioCall1to1Message.setDisplayType(12);
            String audiocall1to1String = strContent.substring("&$#@~^@VIDEOCALL[{:".length());
            String strData = audiocall1to1String.substring(0, audiocall1to1String.indexOf(":}]&$~@#@"));
            String[] audioCall1to1data = strData.split(",");
            if(audioCall1to1data.length==3){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(null);
            }else if(audioCall1to1data.length==4){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(audioCall1to1data[3]);
            }else{
                throw new RuntimeException("split Error");
            }
            return audioCall1to1Message;
        } else {
            throw new RuntimeException("no image type,cause by [start,end] is wrong!");
        }

    }

    // from db
    public static AudioCall1to1Message parseFromDB(MessageEntity entity) {
        // Guards on the stored displayType; after it passes, the marker in the content, not this
        // value, decides callType and resets displayType.
        if (!(entity.getDisplayType() == 11 || entity.getDisplayType() == 12)) {
            throw new RuntimeException("#AudioCall1to1Message# parseFromDB,not SHOW_AUDIOCALL_TYPE");
        }
        String strContent = entity.getContent();
        // Assumes non-null content, as the net parser does.
        if (strContent.startsWith("&$#@~^@AUDIOCALL[{:") &&
                strContent.endsWith(":}]&$~@#@")) {
            AudioCall1to1Message audioCall1to1Message = new AudioCall1to1Message(entity);
            //解析AudioCall1to1Message Data
            audioCall1to1Message.setCallType(0);
            audioCall1to1Message.setDisplayType(11);
            String audiocall1to1String = strContent.substring("&$#@~^@AUDIOCALL[{:".length());
            String strData = audiocall1to1String.substring(0, audiocall1to1String.indexOf(":}]&$~@#@"));
            String[] audioCall1to1data = strData.split(",");
            // Requires exactly four fields, unlike the net parsers; getContent always writes four,
            // so content rebuilt by this class passes this check.
            if(audioCall1to1data.length==4){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(audioCall1to1data[3]);
            }else{
                throw new RuntimeException("split Error");
            }

            return audioCall1to1Message;
        } else if (strContent.startsWith("&$#@~^@VIDEOCALL[{:") &&
                strContent.endsWith(":}]&$~@#@")) {
            // Video counterpart of the branch above, with callType 1 and displayType 12.
            AudioCall1to1Message audioCall1to1Message = new AudioCall1to1Message(entity);
            //解析AudioCall1to1Message Data
            audioCall1to1Message.setCallType(1);
            audioCall1to1Message.setDisplayType(12);
            String audiocall1to1String = strContent.substring("&$#@~^@VIDEOCALL[{:".length());
            String strData = audiocall1to1String.substring(0, audiocall1to1String.indexOf(":}]&$~@#@"));
            String[] audioCall1to1data = strData.split(",");
            if(audioCall1to1data.length==4){
                audioCall1to1Message.setAppid(audioCall1to1data[0]);
                audioCall1to1Message.setChannel(audioCall1to1data[1]);
                audioCall1to1Message.setAudioStatus(Integer.valueOf(audioCall1to1data[2]));
                audioCall1to1Message.setAudiotime(audioCall1to1data[3]);
            }else{
                throw new RuntimeException("split Error");
            }

            return audioCall1to1Message;
        } else {
            throw new RuntimeException("no image type,cause by [start,end] is wrong!");
        }

    }


    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    // send
    public static AudioCall1to1Message buildForSend(String content,
                                                    UserInfo fromUser,
                                                    int toId,
                                                    String appid,
                                                    String channel,
                                                    int status,
                                                    String audiotime,
                                                    int callType) throws JSONException {
        // The public constructor supplies the new msgId and the content type.
        AudioCall1to1Message audioCall1to1Message = new AudioCall1to1Message();
        // Seconds since the epoch, cut to int; created and updated share this one value.
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        audioCall1to1Message.setFromId(fromUser.getId());
        audioCall1to1Message.setToId(toId);
        audioCall1to1Message.setUpdated(nowTime);
        audioCall1to1Message.setCreated(nowTime);
        audioCall1to1Message.setAppid(appid);
        audioCall1to1Message.setChannel(channel);
        audioCall1to1Message.setCallType(callType);
        audioCall1to1Message.setAudioStatus(status);
        // Only 0 maps to displayType 11; every other callType, not just 1, gets 12, matching
        // getContent's choice of marker.
        if(callType==0){
            audioCall1to1Message.setDisplayType(11);
        }else{
            audioCall1to1Message.setDisplayType(12);
        }

        // setAudiotime normalises the value, for example "2:05" to "125" and null to "0".
        audioCall1to1Message.setAudiotime(audiotime);

        // always a single-peer call
        int peerType = 1;
        // With peerType fixed at 1, the ternary yields 1 and the 17 branch is not taken.
        int msgType = peerType == 2 ? 17 : 1;
        audioCall1to1Message.setMsgType(msgType);
        audioCall1to1Message.setStatus(1);
        // The content argument goes into the field, but getContent ignores that field and returns
        // the rebuilt frame.
        audioCall1to1Message.setContent(content);
        audioCall1to1Message.buildSessionKey(true);

        return audioCall1to1Message;
    }


    @Override
    public String getContent() {
        // Rebuilt on each call, so later setter calls show up; appid "a1", channel "ch9", status
        // 2, audiotime "125" and callType 0 give the AUDIOCALL marker, then "a1,ch9,2,125", then
        // the end marker.
        String sendContent = null;
        if(callType==0){
            sendContent = "&$#@~^@AUDIOCALL[{:" + appid + "," + channel + "," + audioStatus + "," + audiotime + ":}]&$~@#@";
        }else {
            sendContent = "&$#@~^@VIDEOCALL[{:" + appid + "," + channel + "," + audioStatus + "," + audiotime + ":}]&$~@#@";
        }

        return sendContent;
    }

    @Override
    public byte[] getSendContent() {
        // Builds the same frame as getContent, written out again here rather than delegated, so a
        // format change has to be made in both places.
        String sendContent = null;
        if(callType==0){
            sendContent = "&$#@~^@AUDIOCALL[{:" + appid + "," + channel + "," + audioStatus + "," + audiotime + ":}]&$~@#@";
        }else {
            sendContent = "&$#@~^@VIDEOCALL[{:" + appid + "," + channel + "," + audioStatus + "," + audiotime + ":}]&$~@#@";
        }
        // The encrypted frame is wrapped in a String and re-encoded as UTF-8, which is the byte
        // form that gets sent.
        String secrityStr = new String(Security.getInstance().EncryptMsg(sendContent));
        try {
            return secrityStr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Java always supports UTF-8, so this null return is not reached in practice.
        return null;
    }


    public String getAudiotime() {
        return audiotime;
    }

    // "m:s" is converted to total seconds
    public void setAudiotime(String audioTime) {
        // Used as-is when the argument is null.
        String time = "0";
        if (audioTime != null) {
            if (audioTime.contains(":")) {
                // Only the first two parts are read: "2:05" gives 2*60+5 = 125, while "1:02:03"
                // gives 62. A non-numeric part throws NumberFormatException, and a value with
                // nothing after the colon fails on the second index.
                String[] times = audioTime.split(":");
                time = "" + (Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]));
            } else {
                // Values without a colon are stored unchanged, so "125" stays "125".
                time = audioTime;
            }
        }
        this.audiotime = time;
    }


    @Override
    public String toString() {
        // Leaves out callType, audioStatus and every inherited field.
        return "AudioCall1to1Message{" +
                "appid='" + appid + '\'' +
                ", channel='" + channel + '\'' +
                ", audiotime='" + audiotime + '\'' +
                '}';
    }
}
