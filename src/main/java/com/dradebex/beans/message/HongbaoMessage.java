/*
 * Models a red-packet chat message whose details (money, count, id, wish, flag, type) travel as a
 * JSON object stored in the inherited content field. Incoming network text is unwrapped by
 * parseFromNet, which checks for fixed start and end markers. Stored rows are rebuilt by
 * parseFromDB, which reads the JSON keys back into fields. Outgoing messages come from
 * buildForSend, and getSendContent wraps the JSON in the same markers before encryption. setFlag
 * writes the flag into content as well, so the field and the JSON stay in step.
 */
package com.dradebex.beans.message;

import com.c4g.wallet.alipay.vo.SendRedPacketResult;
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

/**
 * @Description 红包消息
 */
public class HongbaoMessage extends MessageEntity implements Serializable {
    /**
     * Money and number are kept as strings, exactly as they appear in the JSON content.
     */
    private String money;
    private String number;
    private String hongbaoid;
    private String wish;
    /**
     * Stays 0 unless a caller sets it, because the SendRedPacketResult builder never sets it.
     */
    private int flag = 0;
    private String type;
    private int reqid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Used for new outgoing messages, so each one gets a fresh local message id and the red-packet
     * content type.
     */
    public HongbaoMessage() {
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_REDPACKET;
    }

    /**
     * Copy constructor shared by both parsers; it copies the stored entity's columns but leaves
     * the red-packet fields empty.
     */
    private HongbaoMessage(MessageEntity entity) {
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
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_REDPACKET;
    }

    /**
     * Needs the payload wrapped in both markers; otherwise it throws a RuntimeException before
     * anything is copied. Only content and display type 7 are set here, and the typed fields stay
     * unset.
     */
    public static HongbaoMessage parseFromNet(MessageEntity entity) throws JSONException {
        String strContent = entity.getContent();
        if (!strContent.startsWith("&$#@~^@REDPACKET[{:") || !strContent.endsWith(":}]&$~@#@")) {
            throw new RuntimeException("no image type,cause by [start,end] is wrong!");
        }

        HongbaoMessage ret = new HongbaoMessage(entity);
        ret.setDisplayType(7);
        // 去掉首尾标记，中间是红包内容的json串
        String extraReqStr = strContent.substring("&$#@~^@REDPACKET[{:".length());
        // Cuts at the first end marker, so "<start>{"money":"1"}<end>" leaves {"money":"1"}.
        extraReqStr = extraReqStr.substring(0, extraReqStr.indexOf(":}]&$~@#@"));

        JSONObject extraReqContent = null;
        extraReqContent = new JSONObject(extraReqStr);
        // Content is replaced by the re-serialized JSON, not the raw substring, and a malformed
        // body throws JSONException to the caller.
        String extraContent = extraReqContent.toString();
        ret.setContent(extraContent);

        return ret;
    }

    /**
     * Accepts only entities with display type 7, the value every builder and parser here assigns.
     */
    public static HongbaoMessage parseFromDB(MessageEntity entity) {
        if (entity.getDisplayType() != 7) {
            throw new RuntimeException("#ImageMessage# parseFromDB,not SHOW_IMAGE_TYPE");
        }
        HongbaoMessage imageMessage = new HongbaoMessage(entity);
        String content = entity.getContent();

        try {
            JSONObject contentElem = new JSONObject(content);
            imageMessage.setMoney(contentElem.getString("money"));
            imageMessage.setNumber(contentElem.getString("number"));
            imageMessage.setWish(contentElem.getString("wish"));
            imageMessage.setHongbaoid(contentElem.getString("hongbaoid"));
            // setFlag also rewrites content from a fresh parse, so the stored JSON may come back
            // re-serialized.
            imageMessage.setFlag(contentElem.getInt("flag"));
            imageMessage.setType(contentElem.getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return imageMessage;
    }

    /**
     * Reads the id from the "id" key but stores the caller's string unchanged as content.
     */
    @Deprecated
    public static HongbaoMessage buildForSend(String content/*"number"->红包个数;"id"->红包id；"money"->红包总金额;"wish"->红包留言内容*/, UserEntity fromUser, PeerEntity peerEntity) throws JSONException {

        JSONObject hongbaocontent = new JSONObject(content);
        HongbaoMessage textMessage = new HongbaoMessage();
        // Whole seconds since the epoch: 1700000000123 ms becomes 1700000000.
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        textMessage.setFromId(fromUser.getPeerId());
        textMessage.setToId(peerEntity.getPeerId());
        textMessage.setUpdated(nowTime);
        textMessage.setCreated(nowTime);
        textMessage.setNumber(hongbaocontent.getString("number"));
        textMessage.setHongbaoid(hongbaocontent.getString("id"));
        textMessage.setMoney(hongbaocontent.getString("money"));
        textMessage.setWish(hongbaocontent.getString("wish"));
        textMessage.setFlag(hongbaocontent.getInt("flag"));
        textMessage.setType(hongbaocontent.getString("type"));

        textMessage.setDisplayType(7);
        // 群聊为 17，单聊为 1
        textMessage.setMsgType(peerEntity.getType() == 2 ?
                17 : 1);
        textMessage.setStatus(1);
        textMessage.setContent(content);
        textMessage.buildSessionKey(true);

        return textMessage;
    }
    /**
     * Builds content itself from the fields, so it carries the same keys that parseFromDB and
     * fillContent read.
     */
    public static HongbaoMessage buildForSend(SendRedPacketResult sendRedPacketResult, UserEntity fromUser, PeerEntity peerEntity) throws JSONException {

        HongbaoMessage textMessage = new HongbaoMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        textMessage.setFromId(fromUser.getPeerId());
        textMessage.setToId(peerEntity.getPeerId());
        textMessage.setUpdated(nowTime);
        textMessage.setCreated(nowTime);

        textMessage.setHongbaoid(sendRedPacketResult.orderId);
        // A count of 5 is stored as "5" to match the string form used everywhere else.
        textMessage.setNumber(String.valueOf(sendRedPacketResult.maxPayeeUser));
        textMessage.setMoney(sendRedPacketResult.transAmount);
        textMessage.setWish(sendRedPacketResult.remark);

        textMessage.setDisplayType(7);

        textMessage.setType(sendRedPacketResult.transferType);

        textMessage.setMsgType(peerEntity.getType() == 2 ?
                17 : 1);
        textMessage.setStatus(1);

        JSONObject redpacketContent = new JSONObject();
        redpacketContent.put("hongbaoid",textMessage.getHongbaoid());
        redpacketContent.put("number",textMessage.getNumber());
        redpacketContent.put("money",textMessage.getMoney());
        redpacketContent.put("wish",textMessage.getWish());
        // Always 0 here, because nothing in this builder sets the flag.
        redpacketContent.put("flag",textMessage.getFlag());
        redpacketContent.put("type",textMessage.getType());
        String content = redpacketContent.toString();
        textMessage.setContent(content);
        textMessage.buildSessionKey(true);

        return textMessage;
    }
    /**
     * Rebuilds the JSON from the fields rather than reusing content, so the fields must be filled
     * first.
     */
    @Override
    public byte[] getSendContent() {
        JSONObject redpacketContent = new JSONObject();
        try {
            redpacketContent.put("hongbaoid",hongbaoid);
            redpacketContent.put("number",number);
            redpacketContent.put("money",money);
            redpacketContent.put("wish",wish);
            redpacketContent.put("flag",flag);
            redpacketContent.put("type",type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the JSON in the markers that parseFromNet checks for on the receiving side.
        String sendContent = "&$#@~^@REDPACKET[{:" + redpacketContent.toString() + ":}]&$~@#@";

        // The encrypted bytes are turned into a String with the platform charset, then encoded as
        // UTF-8 below.
        String ret = new String(Security.getInstance().EncryptMsg(sendContent));

        try {
            return ret.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if UTF-8 is reported unsupported.
        return null;
    }

    /**
     * Restores hongbaoid, flag, wish, type and display type from content; money and number are
     * left as they are.
     */
    public void fillContent() {
        JSONObject hongbaocontent = null;

        try {
            hongbaocontent = new JSONObject(content);
            setHongbaoid(hongbaocontent.getString("hongbaoid"));
            setFlag(hongbaocontent.getInt("flag"));
            setWish(hongbaocontent.getString("wish"));
            setDisplayType(7);
            setType(hongbaocontent.getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getWish() {
        return wish;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    public String getHongbaoid() {
        return hongbaoid;
    }

    public void setHongbaoid(String hongbaoid) {
        this.hongbaoid = hongbaoid;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Keeps the field and the JSON content in step by parsing content, setting "flag" and writing
     * it back.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        JSONObject hongbaocontent = null;

        try {
            hongbaocontent = new JSONObject(content);
            hongbaocontent.put("flag",flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // content 不是有效的 json 时保持原样
        if (hongbaocontent != null) {
            this.content = hongbaocontent.toString();
        }

    }
}
