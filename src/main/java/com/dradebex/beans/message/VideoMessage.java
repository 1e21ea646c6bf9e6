/*
 * Models a video chat message and converts it between three forms: the marker-wrapped comma string
 * carried over the network, the JSON stored in the database, and a smaller JSON for favorites.
 * parseFromNet reads the network form and getSendContent writes and encrypts it. getContent writes
 * the stored form and parseFromDB reads it back. The buildForSend overloads create outgoing
 * messages with a fresh local msgId, the current time in seconds and display type 9, and the first
 * two also insert the message into the database. A synchronized static map keyed by database id
 * collects video messages so they can be pulled as lists, optionally sorted newest first, and an
 * optional callback receives upload progress, success and failure.
 */
package com.dradebex.beans.message;

import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.adapter.album.ImageItem;
import com.dradebex.callback.VedioUpLoadCallBack;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.PeerEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.utils.SequenceNumberMaker;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMessage extends MessageEntity implements Serializable {
    /**
     * 视频第一针缩略图的地址
     */
    private String imagePath = "";
    /**
     * 视频的本地的地址
     */
    private String videoPath = "";
    /**
     * 视频第一针缩略图的网络地址
     */
    private String imageUrl = "";
    /**
     * 视频的网络地址
     */
    private String videoUrl = "";
    /**
     * 比例
     */
    private int ratio;
    /**
     * Shared by all instances and keyed by database id, so adding a message whose id is already
     * present replaces the earlier entry. It is touched only inside the synchronized static
     * methods below.
     */
    private static HashMap<Long, VideoMessage> videoMessageMap = new HashMap<Long, VideoMessage>();
    /**
     * Each list getter builds a new list and stores it here, so a list a caller got earlier is not
     * changed by later calls.
     */
    private static ArrayList<VideoMessage> videoList = null;
    /**
     * parseFromNet and the first and third buildForSend set this to 5, and parseFromDB turns a
     * stored 6 into 5.
     */
    private int loadStatus;
    /**
     * Starts null in both constructors until it is set; buildForSend turns a number into text with
     * "" + value.
     */
    public String duration;

    /**
     * Transient, so a deserialized copy has no callback and its upload notifications go nowhere.
     */
    private transient VedioUpLoadCallBack callBack;

    /**
     * A null message or one with a null id is skipped without notice, and any exception thrown
     * while adding is swallowed.
     */
    public static synchronized void addToVideoMessageList(VideoMessage tempImage) {
        try {
            if (tempImage != null && tempImage.getId() != null) {
                videoMessageMap.put(tempImage.getId(), tempImage);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies every stored message into a new list and sorts it by updated time descending, with
     * ties broken by id descending. Example: (id 3, updated 200), (id 5, updated 100) and (id 7,
     * updated 200) come out as id 7, id 3, id 5.
     */
    public static synchronized ArrayList<VideoMessage> getVideoRenderViewList() {
        videoList = new ArrayList<>();
        Collection<Long> c = videoMessageMap.keySet();
        Iterator it = c.iterator();
        for (; it.hasNext(); ) {
            videoList.add(videoMessageMap.get(it.next()));
        }
        //按照updateTime排序
        Collections.sort(videoList, (VideoMessage image1, VideoMessage image2) -> {
            Integer text1 = image1.getUpdated();
            Integer text2 = image2.getUpdated();
            // a.equals产生一个boolean  b.compareTo产生一个int,a.b相同
            if (text1.equals(text2)) {
                // Ids are unique keys of the map, so this tie-break gives the same order on every
                // call.
                return image2.getId().compareTo(image1.getId());
            } else {
                return text2.compareTo(text1);
            }
        });
        return videoList;
    }

    /**
     * Builds the same copy as getVideoRenderViewList but does not sort it, so the order follows
     * HashMap iteration order, which is not insertion order.
     */
    public static synchronized ArrayList<VideoMessage> getVideoList() {
        videoList = new ArrayList<>();
        Collection<Long> c = videoMessageMap.keySet();
        Iterator it = c.iterator();
        for (; it.hasNext(); ) {
            videoList.add(videoMessageMap.get(it.next()));
        }
        return videoList;
    }

    /**
     * Empties the shared map; lists returned earlier keep their elements.
     */
    public static synchronized void clearVideoMessageList() {
        videoMessageMap.clear();
        videoMessageMap.clear();
    }

    /**
     * Accepts only content that starts and ends with the VIDEO markers. Anything else, null
     * included, ends in a RuntimeException, while bad inner fields raise JSONException.
     */
    public static VideoMessage parseFromNet(MessageEntity entity) throws JSONException {
        String strContent = entity.getContent();

        String start = "&$#@~^@VIDEO[{:";// 必须是VIDEO_MEDIA_TYPE
        String end = ":}]&$~@#@";
        // 端上协议协商结果  &$#@~^@VIDEO[{:imageUrl,videoUrl,ratio,duration:}]&$~@#@
        if (strContent != null && strContent.length() >= start.length() + end.length()
                && strContent.startsWith(start) && strContent.endsWith(end)) {
            //parse video info from text message
            VideoMessage videoMessage = new VideoMessage(entity);
            // 9: video display type
            videoMessage.setDisplayType(9);
            // Strips both markers. Example: start + "a.jpg,b.mp4,2,15" + end leaves
            // "a.jpg,b.mp4,2,15", which gives image url a.jpg, video url b.mp4, ratio 2 and
            // duration "15".
            String subStr = strContent.substring(start.length(), strContent.length() - end.length());
            // The text is split on every comma and the fields are read by position. A fifth or
            // later field is ignored, and a field that contains a comma shifts every field after
            // it.
            String[] videoUrl = subStr.split(",");
            if (videoUrl.length < 4) {
                throw new JSONException("video content has too few fields");
            }
            int ratio;
            try {
                // Only the ratio is trimmed and parsed. A value that is not a number is rethrown
                // as JSONException, the same type as the too-few-fields case.
                ratio = Integer.parseInt(videoUrl[2].trim());
            } catch (NumberFormatException e) {
                throw new JSONException("video ratio is not a number");
            }
            videoMessage.setImageUrl(videoUrl[0]);
            videoMessage.setVideoUrl(videoUrl[1]);
            videoMessage.setRatio(ratio);
            videoMessage.setDuration(videoUrl[3]);
            // Keeps the raw marker string in the inherited content field, while the overridden
            // getContent still returns JSON built from the fields.
            videoMessage.setContent(strContent);
            videoMessage.setLoadStatus(5);
            return videoMessage;
        }
        throw new RuntimeException("no video type,cause by [start,end] is wrong!");
    }

    /**
     * Copies the base message fields from a generic entity and sets the content type to video; the
     * video fields keep their defaults until a parser fills them.
     */
    private VideoMessage(MessageEntity entity) {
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
        avatar = entity.getAvatar();
        this.nick = entity.getNick();
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_VIDEO;
    }

    /**
     * Used for new outgoing messages, taking a fresh local msgId from the shared sequence maker.
     */
    public VideoMessage() {
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_VIDEO;
    }

    /**
     * Reads back the JSON that getContent writes. A JSON error is only printed, and the message is
     * still returned with the fields read before the failing key; the rest keep their defaults.
     */
    public static VideoMessage parseFromDB(MessageEntity entity) {
        if (entity.getDisplayType() != 9) {
            throw new RuntimeException("#VideoMessage# parseFromDB,not SHOW_IMAGE_TYPE");
        }

        VideoMessage videoMessage = new VideoMessage(entity);

        String originContent = entity.getContent();
        try {
            org.json.JSONObject extraContent = new org.json.JSONObject(originContent);
            videoMessage.setImagePath(extraContent.getString("imagePath"));
            videoMessage.setImageUrl(extraContent.getString("imageUrl"));
            videoMessage.setVideoPath(extraContent.getString("videoPath"));
            videoMessage.setVideoUrl(extraContent.getString("videoUrl"));
            videoMessage.setDuration(extraContent.getString("duration"));
            videoMessage.setRatio(extraContent.getInt("ratio"));
            int loadStatus = extraContent.getInt("loadStatus");
            // a stored status of 6 is restored as 5
            if (loadStatus == 6) {
                loadStatus = 5;
            }
            videoMessage.setLoadStatus(loadStatus);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return videoMessage;
    }

    /**
     * Builds an outgoing video from a picked media item. The item's thumbnail path becomes the
     * image path and its image path becomes the video file, while the urls stay empty. The message
     * is written to the database before it is returned.
     */
    public static VideoMessage buildForSend(ImageItem image, int loginId, int peerId) {
        VideoMessage videoMessage = new VideoMessage();
        // Seconds since the epoch, narrowed to int to match the created and updated fields.
        int nowTime = (int) (System.currentTimeMillis() / 1000);

        videoMessage.setFromId(loginId);
        videoMessage.setToId(peerId);
        videoMessage.setUpdated(nowTime);
        videoMessage.setCreated(nowTime);
        videoMessage.setDisplayType(9);
        // 显示路径
        videoMessage.setImagePath(image.getThumbnailPath());
        videoMessage.setVideoPath(image.getImagePath());
        videoMessage.setRatio(image.getRatio());
        videoMessage.setDuration("" + image.getDuration());
        // Fixed at 1, so the ternary below always gives msgType 1.
        int sesionType = 1;
        // 17: group message, 1: single message
        videoMessage.setMsgType((sesionType == 2) ? (17) : (1));
        videoMessage.setStatus(1);
        videoMessage.setLoadStatus(5);
        videoMessage.buildSessionKey(true);

        DBInterface.instance().insertOrUpdateMessage(videoMessage);
        return videoMessage;
    }

    /**
     * Copies an existing video message, paths and urls included, to a new peer with a new msgId
     * and new timestamps. Status and load status come from the source, msgType is 17 when the peer
     * type is 2 and 1 otherwise, and the copy is saved to the database.
     */
    public static VideoMessage buildForSend(VideoMessage image, UserEntity userEntity, PeerEntity peerEntity) {
        VideoMessage videoMessage = new VideoMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);

        videoMessage.setFromId(userEntity.getPeerId());
        videoMessage.setToId(peerEntity.getPeerId());
        videoMessage.setUpdated(nowTime);
        videoMessage.setCreated(nowTime);
        videoMessage.setDisplayType(9);
        // 显示路径

        videoMessage.setImagePath(image.getImagePath());
        videoMessage.setImageUrl(image.getImageUrl());
        videoMessage.setVideoPath(image.getVideoPath());
        videoMessage.setVideoUrl(image.getVideoUrl());
        videoMessage.setRatio(image.getRatio());
        videoMessage.setDuration("" + image.getDuration());
        videoMessage.setMsgType((peerEntity.getType() == 2) ? (17) : (1));
        videoMessage.setStatus(image.getStatus());
        videoMessage.setLoadStatus(image.getLoadStatus());
        videoMessage.buildSessionKey(true);
        DBInterface.instance().insertOrUpdateMessage(videoMessage);
        return videoMessage;
    }

    /**
     * Sets the same fields as the ImageItem overload but takes raw values, and nothing is written
     * to the database here.
     */
    public static VideoMessage buildForSend(String videoImagePath, String imagePath, int rate, String duration, int loginId, int peerId) {
        VideoMessage videoMessage = new VideoMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);

        videoMessage.setFromId(loginId);
        videoMessage.setToId(peerId);
        videoMessage.setUpdated(nowTime);
        videoMessage.setCreated(nowTime);
        videoMessage.setDisplayType(9);
        // 显示路径
        videoMessage.setImagePath(videoImagePath);
        videoMessage.setVideoPath(imagePath);
        videoMessage.setRatio(rate);
        videoMessage.setDuration(duration);
        int sesionType = 1;
        videoMessage.setMsgType((sesionType == 2) ? (17) : (1));
        videoMessage.setStatus(1);
        videoMessage.setLoadStatus(5);
        videoMessage.buildSessionKey(true);

        return videoMessage;
    }

    /**
     * Writes all seven video fields as JSON in the layout parseFromDB reads, returning null if
     * building the JSON fails. org.json leaves out a key whose value is null, such as a duration
     * that was never set.
     */
    @Override
    public String getContent() {
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("imagePath", imagePath);
            extraContent.put("videoPath", videoPath);
            extraContent.put("imageUrl", imageUrl);
            extraContent.put("videoUrl", videoUrl);
            extraContent.put("ratio", ratio);
            extraContent.put("duration", duration);
            extraContent.put("loadStatus", loadStatus);
            String videoContent = extraContent.toString();
            return videoContent;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The favorite form carries only the remote urls, the ratio, the duration under the key
     * videoTime, and a type value. It returns an empty string on failure rather than null.
     */
    @Override
    public String getContentForFavorite() {
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("imageUrl", imageUrl);
            extraContent.put("videoUrl", videoUrl);
            extraContent.put("ratio", ratio);
            extraContent.put("videoTime", duration);
            // 3: video favorite type
            extraContent.put("Favorite", 3);
            String videoContent = extraContent.toString();
            return videoContent;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the marker-wrapped layout that parseFromNet checks, in the order image url, video
     * url, ratio, duration. It then encrypts the string and returns its UTF-8 bytes, giving null
     * only if UTF-8 is unsupported.
     */
    @Override
    public byte[] getSendContent() {
        String start = "&$#@~^@VIDEO[{:";// 必须是VIDEO_MEDIA_TYPE
        String end = ":}]&$~@#@";
        StringBuilder sb = new StringBuilder();
        sb.append(start);
        sb.append(imageUrl).append(",");
        sb.append(videoUrl).append(",");
        sb.append(ratio).append(",");
        sb.append(duration);

        sb.append(end);
        String desStr = sb.toString();
        // The encrypted bytes are turned back into a String with the platform default charset
        // before being encoded as UTF-8.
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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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
     * Each upload event is passed to the registered callback and dropped when no callback is set.
     */
    public void upLoadProgress(long current, long total) {
        if (callBack != null) {
            callBack.upLoadProgress(current, total);
        }
    }

    public void upLoadSuccess(String imageUrl, String videoUrl) {
        if (callBack != null) {
            callBack.upLoadSuccess(imageUrl, videoUrl);
        }
    }

    public void upLoadFaild() {
        if (callBack != null) {
            callBack.upLoadFaild();
        }
    }

    public void setVedioUpLoadChange(VedioUpLoadCallBack callBack) {
        this.callBack = callBack;
    }
}
