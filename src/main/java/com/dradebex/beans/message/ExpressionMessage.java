/*
 * Carries a card-style message about a user, made of userId, comeonId, image and name, encoded as
 * JSON. The buildForSend overloads fill these fields from a UserEntity or from an earlier message.
 * getSendContent wraps the JSON in a CARD marker pair and encrypts it, while getContent returns
 * the bare JSON. parseFromNet expects the JSON inside an EXPRESSION marker pair and sets
 * displayType 16, while buildForSend and parseFromDB work with displayType 15. Both constructors
 * fix the content type to emotion.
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

public class ExpressionMessage extends MessageEntity implements Serializable {

    /**
     * The four payload fields; the first buildForSend fills them from a UserEntity's peerId,
     * avatar, mainName and realName.
     */
    private int userId;

    private String comeonId;

    private String image;

    private String name;


    //send
    public ExpressionMessage() {
        // A fresh local id for each outgoing instance, reused by both buildForSend overloads.
        msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_EMOTION;
    }

    // from db
    private ExpressionMessage(MessageEntity entity) {
        this.id = entity.getId();
        this.msgId = entity.getMsgId();
        this.fromId = entity.getFromId();
        this.toId = entity.getToId();
        this.sessionKey = entity.getSessionKey();
        // Copied, but the getContent override ignores this field and rebuilds the JSON from the
        // payload fields.
        this.content = entity.getContent();
        this.msgType = entity.getMsgType();
        this.displayType = entity.getDisplayType();
        this.status = entity.getStatus();
        this.created = entity.getCreated();
        this.updated = entity.getUpdated();
        this.avatar = entity.getAvatar();
        this.nick = entity.getNick();
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_EMOTION;
    }

    // from net
    public static ExpressionMessage parseFromNet(MessageEntity entity) throws JSONException {
        ExpressionMessage visitingMessage = new ExpressionMessage(entity);
        // Overrides the entity's status and displayType with fixed values before the content is
        // checked, so a rejected frame leaves nothing behind.
        visitingMessage.setStatus(3);
        visitingMessage.setDisplayType(16);
        String strContent = entity.getContent();

        //解析 json String数据
        if (strContent.startsWith("&$#@~^@EXPRESSION[{:") &&
                strContent.endsWith(":}]&$~@#@")) {
            // Strip the EXPRESSION start marker and cut at the first end marker; the remainder
            // must be a JSON object.
            String expressionString = strContent.substring("&$#@~^@EXPRESSION[{:".length());
            expressionString = expressionString.substring(0, expressionString.indexOf(":}]&$~@#@"));
            JSONObject extraContent = new JSONObject(expressionString);
            //获取JSON 字符串中值
            String comeonId = extraContent.getString("comeonId");
            String name = extraContent.getString("name");
            String image = extraContent.getString("image");
            int userId = extraContent.getInt("userId");

            visitingMessage.setComeonId(comeonId);
            visitingMessage.setName(name);
            visitingMessage.setImage(image);
            visitingMessage.setUserId(userId);
        } else {
            // Any frame without the EXPRESSION start and shared end marker is rejected, including
            // one framed with the CARD marker that getSendContent writes.
            throw new RuntimeException("no image type,cause by [start,end] is wrong!");
        }
        return visitingMessage;
    }

    // from db
    public static ExpressionMessage parseFromDB(MessageEntity entity) {
        // Only displayType 15, the value both buildForSend overloads assign, passes.
        if (entity.getDisplayType() != 15) {
            throw new RuntimeException("#TextMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        ExpressionMessage visitingMessage = new ExpressionMessage(entity);
        String content = entity.getContent();
        JSONObject extraContent = null;
        try {
            // Stored content is parsed as bare JSON with no markers, the form getContent returns.
            extraContent = new JSONObject(content);

            //获取JSON 字符串中值
            String comeonId = extraContent.getString("comeonId");
            String name = extraContent.getString("name");
            String image = extraContent.getString("image");
            int userId = extraContent.getInt("userId");

            visitingMessage.setComeonId(comeonId);
            visitingMessage.setName(name);
            visitingMessage.setImage(image);
            visitingMessage.setUserId(userId);
            return visitingMessage;
        } catch (JSONException e) {
            // Malformed or incomplete JSON is logged and null is returned, so callers must handle
            // null, unlike parseFromNet, which throws.
            e.printStackTrace();
        }
        return null;
    }


    public static ExpressionMessage buildForSend(UserEntity fromUser,
                                                 PeerEntity peerEntity,
                                                 UserEntity userEntity) throws JSONException {
        ExpressionMessage visitingMessage = new ExpressionMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        // Peer ids, not user ids, fill fromId and toId.
        visitingMessage.setFromId(fromUser.getPeerId());
        visitingMessage.setToId(peerEntity.getPeerId());
        visitingMessage.setUpdated(nowTime);
        visitingMessage.setCreated(nowTime);

        visitingMessage.setUserId(userEntity.getPeerId());
        visitingMessage.setImage(userEntity.getAvatar());
        visitingMessage.setName(userEntity.getMainName());
        visitingMessage.setComeonId(userEntity.getRealName());

        visitingMessage.setDisplayType(15);
        // 17 when the peer's type is 2, otherwise 1.
        int msgType = peerEntity.getType() == 2 ? 17 : 1;

        visitingMessage.setMsgType(msgType);
        visitingMessage.setStatus(1);
        visitingMessage.buildSessionKey(true);
        return visitingMessage;
    }
    /**
     * Forwards an earlier message's payload: the four payload fields are copied, while msgId,
     * sender, recipient, timestamps and session key are new.
     */
    public static ExpressionMessage buildForSend(UserEntity fromUser,
                                                 PeerEntity peerEntity,
                                                 ExpressionMessage message ){
        ExpressionMessage visitingMessage = new ExpressionMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        visitingMessage.setFromId(fromUser.getPeerId());
        visitingMessage.setToId(peerEntity.getPeerId());
        visitingMessage.setUpdated(nowTime);
        visitingMessage.setCreated(nowTime);

        visitingMessage.setUserId(message.getUserId());
        visitingMessage.setImage(message.getImage());
        visitingMessage.setName(message.getName());
        visitingMessage.setComeonId(message.getComeonId());

        visitingMessage.setDisplayType(15);
        int msgType = peerEntity.getType() == 2 ? 17 : 1;

        visitingMessage.setMsgType(msgType);
        visitingMessage.setStatus(1);
        visitingMessage.buildSessionKey(true);
        return visitingMessage;
    }

    @Override
    public byte[] getSendContent() {
        //&$#@~^@CARD[{:content:}]&$~@#@
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("comeonId",comeonId);
            extraContent.put("name",name);
            extraContent.put("image",image);
            extraContent.put("userId", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Produces, for example, {"comeonId":"c1","name":"n1","image":"u.png","userId":7} between
        // the CARD start marker and the shared end marker.
        String sendContent = "&$#@~^@CARD[{:" + extraContent + ":}]&$~@#@";
        String secrityStr = new String(Security.getInstance().EncryptMsg(sendContent));
        try {
            return secrityStr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Java always supports UTF-8, so this null return is not reached in practice.
        return null;
    }

    @Override
    public String getContent() {
        // Rebuilt from the fields on each call; this bare JSON is the format parseFromDB reads
        // back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comeonId", comeonId);
            jsonObject.put("name", name);
            jsonObject.put("image", image);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the empty string is returned instead of partial JSON.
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

    @Override
    public String toString() {
        // Unlike the call message's toString, this one includes the inherited fields as well as
        // the payload.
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
