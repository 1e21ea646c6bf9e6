/*
 * Models a contact-card message that carries a user id, comeonId, image and name, and converts it
 * between the wire form and the stored form. getSendContent wraps the card JSON in CARD markers,
 * encrypts it and returns UTF-8 bytes; parseFromNet checks those markers on received content and
 * reads the JSON between them. getContent stores the same four fields as plain JSON, which
 * parseFromDB reads back for display type 15. The two buildForSend overloads create an outgoing
 * card with a fresh local msgId, either from a user entity or by copying another card, and neither
 * writes to the database.
 */
package com.dradebex.beans.message;

import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.PeerEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.utils.SequenceNumberMaker;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitingMessage extends MessageEntity implements Serializable {
    private int userId;
    private String comeonId;
    private String image;
    private String name;

    /**
     * New outgoing cards get a fresh local msgId and the card content type.
     */
    public VisitingMessage() {
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_CARD;
    }

    /**
     * Copies the base message fields from a generic entity; the card fields stay null until they
     * are parsed.
     */
    private VisitingMessage(MessageEntity entity) {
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
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_CARD;
    }

    /*
     *  从消息中解析 出名片信息,
     * */
    public static VisitingMessage parseFromNet(MessageEntity entity) throws JSONException {
        //消息类型也需要调整
        VisitingMessage visitingMessage = new VisitingMessage(entity);
        // 15: visiting card display type
        visitingMessage.setDisplayType(15);

        // The message is created and given display type 15 before the content is checked, but it
        // is returned only when the markers match. Otherwise a RuntimeException is thrown, null
        // content included.
        String strContent = entity.getContent();

        String start = "&$#@~^@CARD[{:";// 必须是CARD_MEDIA_TYPE
        String end = ":}]&$~@#@";
        // The length check makes sure the markers cannot overlap, so the substring below always
        // gets a valid range.
        if (strContent != null && strContent.length() >= start.length() + end.length()
                && strContent.startsWith(start) && strContent.endsWith(end)) {
            //parse card json from text message
            String subStr = strContent.substring(start.length(), strContent.length() - end.length());

            // The text between the markers must be a JSON object with comeonId, name, image and
            // userId, and bad JSON or a missing key throws JSONException to the caller. Example:
            // start + {"comeonId":"c1","name":"x","image":"i.png","userId":7} + end yields a card
            // with userId 7.
            org.json.JSONObject extraContent = new org.json.JSONObject(subStr);
            String comeonId = extraContent.getString("comeonId");
            String name = extraContent.getString("name");
            String image = extraContent.getString("image");
            int userId = extraContent.getInt("userId");

            visitingMessage.setComeonId(comeonId);
            visitingMessage.setName(name);
            visitingMessage.setImage(image);
            visitingMessage.setUserId(userId);
        } else {
            throw new RuntimeException("no image type,cause by [start,end] is wrong!");
        }

        return visitingMessage;
    }

    /**
     * Reads the JSON written by getContent. Unlike VideoMessage.parseFromDB it returns null, not a
     * partly filled message, when the JSON is malformed or missing a key.
     */
    public static VisitingMessage parseFromDB(MessageEntity entity) {
        if (entity.getDisplayType() != 15) {
            throw new RuntimeException("#TextMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }

        VisitingMessage visitingMessage = new VisitingMessage(entity);

        String content = entity.getContent();

        try {
            org.json.JSONObject extraContent = new org.json.JSONObject(content);
            String comeonId = extraContent.getString("comeonId");
            String name = extraContent.getString("name");
            String image = extraContent.getString("image");
            int userId = extraContent.getInt("userId");

            visitingMessage.setComeonId(comeonId);
            visitingMessage.setName(name);
            visitingMessage.setImage(image);
            visitingMessage.setUserId(userId);
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return visitingMessage;
    }

    /**
     * Builds a card about another user: peerId becomes userId, avatar becomes image, main name
     * becomes name and real name becomes comeonId. msgType is 17 for peer type 2 and 1 otherwise,
     * and status starts at 1.
     */
    public static VisitingMessage buildForSend(UserEntity loginUser, PeerEntity peerEntity, UserEntity userEntity) throws JSONException {
        VisitingMessage visitingMessage = new VisitingMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);

        visitingMessage.setFromId(loginUser.getPeerId());
        visitingMessage.setToId(peerEntity.getPeerId());
        visitingMessage.setUpdated(nowTime);
        visitingMessage.setCreated(nowTime);

        visitingMessage.setUserId(userEntity.getPeerId());
        visitingMessage.setImage(userEntity.getAvatar());
        visitingMessage.setName(userEntity.getMainName());
        visitingMessage.setComeonId(userEntity.getRealName());

        visitingMessage.setDisplayType(15);
        // 17: group message, 1: single message
        visitingMessage.setMsgType((peerEntity.getType() == 2) ? (17) : (1));
        //当前消息的转态
        visitingMessage.setStatus(1);
        visitingMessage.buildSessionKey(true);
        return visitingMessage;
    }

    /**
     * Forwards an existing card: the four card fields are copied unchanged, while the sender,
     * receiver, msgId and timestamps are new.
     */
    public static VisitingMessage buildForSend(UserEntity loginUser, PeerEntity peerEntity, VisitingMessage userEntity)  {
        VisitingMessage visitingMessage = new VisitingMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);

        visitingMessage.setFromId(loginUser.getPeerId());
        visitingMessage.setToId(peerEntity.getPeerId());
        visitingMessage.setUpdated(nowTime);
        visitingMessage.setCreated(nowTime);

        visitingMessage.setUserId(userEntity.getUserId());
        visitingMessage.setImage(userEntity.getImage());
        visitingMessage.setName(userEntity.getName());
        visitingMessage.setComeonId(userEntity.getComeonId());

        visitingMessage.setDisplayType(15);
        visitingMessage.setMsgType((peerEntity.getType() == 2) ? (17) : (1));
        //当前消息的转态
        visitingMessage.setStatus(1);
        visitingMessage.buildSessionKey(true);
        return visitingMessage;
    }

    /**
     * If filling the JSON fails, the error is only printed, and whatever fields were already added
     * are still sent.
     */
    @Override
    public byte[] getSendContent() {
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("comeonId", comeonId);
            extraContent.put("name", name);
            extraContent.put("image", image);
            extraContent.put("userId", userId);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        String start = "&$#@~^@CARD[{:";// 必须是CARD_MEDIA_TYPE
        String end = ":}]&$~@#@";
        StringBuilder sb = new StringBuilder();
        sb.append(start);

        sb.append(extraContent.toString());
        sb.append(end);
        String desStr = sb.toString();
        // Encrypts the whole marker-wrapped string, then encodes the result as UTF-8, returning
        // null only if UTF-8 is unsupported.
        desStr = new String(Security.getInstance().EncryptMsg(desStr));
        byte[] sendContent = null;
        try {
            sendContent = desStr.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendContent;
    }

    /**
     * The stored form, with no markers or encryption; it returns an empty string if building the
     * JSON fails.
     */
    @Override
    public String getContent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comeonId", comeonId);
            jsonObject.put("name", name);
            jsonObject.put("image", image);
            jsonObject.put("userId", userId);
        }
        catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getComeonId() {
        return comeonId;
    }

    public void setComeonId(String comeonId) {
        this.comeonId = comeonId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints the inherited content field as stored, not the JSON that getContent builds.
     */
    @Override
    public String toString() {
        return "VisitingMessage{" +
                "userId=" + userId +
                ", comeonId='" + comeonId + '\'' +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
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
                ", location='" + location + '\'' +
                ", isGIfEmo=" + isGIfEmo +
                '}';
    }
}
