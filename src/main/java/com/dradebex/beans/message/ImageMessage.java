package com.dradebex.beans.message;

import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.adapter.album.ImageItem;
import com.dradebex.callback.ImageUpLoadCallBack;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.SequenceNumberMaker;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image message with two content formats. Locally it is JSON with the local path, the URLs, the
 * ratio and the load status (getContent, parseFromDB). On the wire it is JSON with the URLs and
 * the ratio between the IMAGE start and end markers (getSendContent, parseFromNet).
 */
public class ImageMessage extends MessageEntity implements Serializable {
    /**
     * 本地图片地址
     */
    private String path = "";
    /**
     * 原图的网络地址
     */
    private String url = "";
    /**
     * 缩略图的网络地址
     */
    private String shrinkUrl = "";
    /**
     * 宽/高 * 100
     */
    private int ratio;
    /**
     * 1 new, 2 uploading, 3 uploaded, 4 upload failed
     */
    private int loadStatus;
    /**
     * The image is a map snapshot of a location message, not a message of its own.
     */
    public boolean isForMap = false;
    /**
     * Upload the original file instead of a compressed copy.
     */
    public boolean imageOriginalMode = false;
    /**
     * 毫秒
     */
    public long duration;

    /**
     * Static registry keyed by database id, like VideoMessage's.
     */
    private static HashMap<Long, ImageMessage> imageMessageMap = new HashMap<Long, ImageMessage>();

    private transient ImageUpLoadCallBack callBack;

    public static synchronized void addToImageMessageList(ImageMessage image) {
        if (image != null && image.getId() != null) {
            imageMessageMap.put(image.getId(), image);
        }
    }

    public static synchronized void clearImageMessageList() {
        imageMessageMap.clear();
    }

    /**
     * Outgoing messages get a locally unique msgId.
     */
    public ImageMessage() {
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_IMAGE;
    }

    private ImageMessage(MessageEntity entity) {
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
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_IMAGE;
    }

    /**
     * Reads "&$#@~^@IMAGE[{:{"url":..,"shrinkUrl":..,"ratio":..}:}]&$~@#@". Received images start
     * as uploaded (load status 3).
     */
    public static ImageMessage parseFromNet(MessageEntity entity) throws JSONException {
        String strContent = entity.getContent();
        String start = "&$#@~^@IMAGE[{:";
        String end = ":}]&$~@#@";
        if (strContent != null && strContent.length() >= start.length() + end.length()
                && strContent.startsWith(start) && strContent.endsWith(end)) {
            ImageMessage imageMessage = new ImageMessage(entity);
            // 2: image display type
            imageMessage.setDisplayType(2);
            JSONObject extraContent = new JSONObject(strContent.substring(start.length(), strContent.length() - end.length()));
            imageMessage.setUrl(extraContent.getString("url"));
            imageMessage.setShrinkUrl(extraContent.optString("shrinkUrl"));
            imageMessage.setRatio(extraContent.optInt("ratio"));
            imageMessage.setLoadStatus(3);
            return imageMessage;
        }
        throw new RuntimeException("no image type,cause by [start,end] is wrong!");
    }

    /**
     * Only display type 2 is accepted. A bad JSON content is only logged and the message keeps
     * the fields read before the failure.
     */
    public static ImageMessage parseFromDB(MessageEntity entity) {
        if (entity.getDisplayType() != 2) {
            throw new RuntimeException("#ImageMessage# parseFromDB,not SHOW_IMAGE_TYPE");
        }
        ImageMessage imageMessage = new ImageMessage(entity);
        try {
            JSONObject extraContent = new JSONObject(entity.getContent());
            imageMessage.setPath(extraContent.getString("path"));
            imageMessage.setUrl(extraContent.getString("url"));
            imageMessage.setShrinkUrl(extraContent.getString("shrinkUrl"));
            imageMessage.setRatio(extraContent.getInt("ratio"));
            imageMessage.setLoadStatus(extraContent.getInt("loadStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageMessage;
    }

    /**
     * A picked album image, not uploaded yet. The message is stored before it is returned, so it
     * has a database id.
     */
    public static ImageMessage buildForSend(ImageItem item, int loginId, int peerId) {
        ImageMessage imageMessage = buildForSend(item.getImagePath(), loginId, peerId, item.isImageOriginalMode(), true);
        imageMessage.setRatio(item.getRatio());
        return imageMessage;
    }

    /**
     * An image file, not uploaded yet. It is stored before it is returned only when store is set.
     */
    public static ImageMessage buildForSend(String path, int loginId, int peerId, boolean imageOriginalMode, boolean store) {
        ImageMessage imageMessage = new ImageMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        imageMessage.setFromId(loginId);
        imageMessage.setToId(peerId);
        imageMessage.setUpdated(nowTime);
        imageMessage.setCreated(nowTime);
        imageMessage.setDisplayType(2);
        imageMessage.setPath(path);
        imageMessage.imageOriginalMode = imageOriginalMode;
        imageMessage.setMsgType(1);
        imageMessage.setStatus(1);
        imageMessage.setLoadStatus(1);
        imageMessage.buildSessionKey(true);
        if (store) {
            DBInterface.instance().insertOrUpdateMessage(imageMessage);
        }
        return imageMessage;
    }

    /**
     * Local storage form read back by parseFromDB. Returns null if building the JSON fails.
     */
    @Override
    public String getContent() {
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("path", path);
            extraContent.put("url", url);
            extraContent.put("shrinkUrl", shrinkUrl);
            extraContent.put("ratio", ratio);
            extraContent.put("loadStatus", loadStatus);
            return extraContent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getContentForFavorite() {
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("url", url);
            extraContent.put("ratio", ratio);
            // 5: image favorite type
            extraContent.put("Favorite", 5);
            return extraContent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Wire form read by parseFromNet, encrypted and then encoded as UTF-8.
     */
    @Override
    public byte[] getSendContent() {
        JSONObject extraContent = new JSONObject();
        byte[] sendContent = null;
        try {
            extraContent.put("url", url);
            extraContent.put("shrinkUrl", shrinkUrl);
            extraContent.put("ratio", ratio);
            String desStr = "&$#@~^@IMAGE[{:" + extraContent.toString() + ":}]&$~@#@";
            desStr = new String(Security.getInstance().EncryptMsg(desStr));
            sendContent = desStr.getBytes("utf-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendContent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShrinkUrl() {
        return shrinkUrl;
    }

    public void setShrinkUrl(String shrinkUrl) {
        this.shrinkUrl = shrinkUrl;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    /**
     * Upload events are passed on only while a callback is registered.
     */
    public void upLoadProgress(long current, long total) {
        if (callBack != null) {
            callBack.upLoadProgress(current, total);
        }
    }

    public void upLoadSuccess(String shrinkUrl, String url) {
        if (callBack != null) {
            callBack.upLoadSuccess(shrinkUrl, url);
        }
    }

    public void upLoadFaild() {
        if (callBack != null) {
            callBack.upLoadFaild();
        }
    }

    public void setImageUpLoadChange(ImageUpLoadCallBack callBack) {
        this.callBack = callBack;
    }
}
