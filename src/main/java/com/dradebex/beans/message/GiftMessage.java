/*
 * Represents a gift chat message whose content is a JSON GiftMsgBean wrapped between a custom
 * start marker and the end marker shared with file messages. parseFromNet and fillContent unwrap
 * that content, decode it with Gson, and copy the bean's top-level content and type plus its
 * extData fields onto the message. buildForSend does the reverse for an outgoing bean.
 * getSendContent encrypts the stored content string as it is, so the gift fields are never written
 * back into what is sent.
 */
package com.dradebex.beans.message;

import com.blankj.utilcode.util.GsonUtils;
import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.beans.UserInfo;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.SPUtil;
import com.dradebex.utils.SequenceNumberMaker;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 礼物消息
 */
public class GiftMessage extends MessageEntity implements Serializable{
    /**
     * 展示在文本的内容
     */
    private String giftContent;// 展示的内容

    /**
     * Filled from the bean's extData by the parsers. Changing them later does not alter content or
     * the bytes that are sent.
     */
    private int type;
    private String url;
    private int count;
    private String animationUrl;
    private String name;
    private int ratio;
    private int giftId;


    /**
     * Takes a fresh local msgId for an outgoing gift; the content type is the generic others type.
     */
    public GiftMessage(){
        super();
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_OTHERS;
    }

    /**
     * Copies the base fields of a received entity so parseFromNet can build a GiftMessage around
     * it, with the content type forced to others.
     */
    private GiftMessage(MessageEntity messageEntity){
        super();
        this.id = messageEntity.getId();
        this.msgId = messageEntity.getMsgId();
        this.fromId = messageEntity.getFromId();
        this.toId = messageEntity.getToId();
        this.sessionKey = messageEntity.getSessionKey();
        this.content = messageEntity.getContent();
        this.msgType = messageEntity.getMsgType();
        this.displayType = messageEntity.getDisplayType();
        this.status = messageEntity.getStatus();
        this.created = messageEntity.getCreated();
        this.updated = messageEntity.getUpdated();
        this.avatar = messageEntity.getAvatar();
        this.nick  = messageEntity.getNick();
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_OTHERS;
    }

    /**
     *  从网络消息解析礼物消息
     * @param entity
     * @return
     */
    public static GiftMessage parseFromNet(MessageEntity entity) {
        String content = entity.getContent();
        // The content must be wrapped exactly by the custom start marker and the end marker;
        // otherwise a RuntimeException is thrown.
        if (content.startsWith("&$#@~^@CUSTOM[{:") && content.endsWith(":}]&$~@#@")) {
            GiftMessage msgEntity = new GiftMessage(entity);
            msgEntity.setDisplayType(18);

            int start = "&$#@~^@CUSTOM[{:".length();
            // exclude the [URL] only the url
            content = content.substring(start);
            int end = content.indexOf(":}]&$~@#@");

            // The payload must decode to a GiftMsgBean whose extData is present, since its getters
            // are called without a check.
            content = content.substring(0, end);
            GiftMsgBean bean = GsonUtils.fromJson(content, GiftMsgBean.class);
            msgEntity.setGiftContent(bean.getContent());
            msgEntity.setType(bean.getType());
            msgEntity.setUrl(bean.getExtData().getUrl());
            msgEntity.setCount(bean.getExtData().getCount());
            msgEntity.setAnimationUrl(bean.getExtData().getAnimationUrl());
            msgEntity.setName(bean.getExtData().getName());
            msgEntity.setRatio(bean.getExtData().getRatio());
            msgEntity.setGiftId(bean.getExtData().getGiftId());
            return msgEntity;
        } else {
            throw new RuntimeException("no image type,cause by [start,end] is wrong!");
        }
    }

    /**
     * 生成待发送的礼物消息
     *
     * @param bean   礼物消息
     * @param toId : 接收者
     */
    public static GiftMessage buildForSend(GiftMsgBean bean,int toId) throws JSONException {
        // Builds the message but does not store it. The sender id comes from the UserInfo saved
        // through SPUtil, and msgType is 1 whatever the receiver.
        GiftMessage msgEntity = new GiftMessage();
        int now = (int) (System.currentTimeMillis() / 1000);
        msgEntity.setFromId(SPUtil.getData(UserInfo.class).getId());
        msgEntity.setToId(toId);
        msgEntity.setUpdated(now);
        msgEntity.setCreated(now);
        msgEntity.setDisplayType(18);
        msgEntity.setMsgType(1);
        msgEntity.setStatus(1);
        // The bean is serialized to JSON and wrapped in the same markers that parseFromNet and
        // fillContent strip, so a sent gift can be read back by either.
        msgEntity.setContent("&$#@~^@CUSTOM[{:" + GsonUtils.toJson(bean) + ":}]&$~@#@");
        // build sessionKey,put it last
        msgEntity.buildSessionKey(true);
        return msgEntity;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public void setGiftContent(String giftContent) {
        this.giftContent = giftContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /**
     * @return 加密后的发送内容
     */
    @Override
    public byte[] getSendContent(){
        // Encrypts the content field as set by buildForSend or copied from the parsed entity,
        // markers included; the gift fields are not consulted.
        byte[] sendContent = null;
        // 加密传输
        String text = new String(Security.getInstance().EncryptMsg(content));
        try {
            sendContent = text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendContent;
    }

    /**
     * 根据content填充礼物字段
     */
    public void fillContent() {
        GiftMsgBean bean;
        // Accepts both wrapped content, as built by buildForSend, and bare bean JSON; only the
        // wrapped form is trimmed before decoding.
        String content = this.content;
        if(content.contains("&$#@~^@CUSTOM[{:")){
             // The cut relies on the start marker beginning the string and an end marker following
             // it. The payload runs from just past the start marker to the first end marker.
             int start = "&$#@~^@CUSTOM[{:".length();
            // exclude the [URL] only the url
            content = content.substring(start);
            int end = content.indexOf(":}]&$~@#@");
            content = content.substring(0, end);
            bean = GsonUtils.fromJson(content, GiftMsgBean.class);
        }else{
            bean = GsonUtils.fromJson(content, GiftMsgBean.class);
        }
        // Applies the same field copy as parseFromNet to this instance, so a message that holds
        // only its content can be given its gift fields.
        this.setGiftContent(bean.getContent());
        this.setType(bean.getType());
        this.setUrl(bean.getExtData().getUrl());
        this.setCount(bean.getExtData().getCount());
        this.setAnimationUrl(bean.getExtData().getAnimationUrl());
        this.setName(bean.getExtData().getName());
        this.setRatio(bean.getExtData().getRatio());
        this.setGiftId(bean.getExtData().getGiftId());
    }
}
