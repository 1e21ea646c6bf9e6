/*
 * Models a location (map) chat message and converts it between three forms: the marker-wrapped
 * JSON carried over the network, the plain JSON kept in the database, and a favorite JSON.
 * parseFromNet and parseFromDB rebuild an instance from a MessageEntity. They copy its base fields
 * through the private constructor, then read place, details, image, lat and lon from JSON; the
 * database form also reads path. The two buildForSend methods make a fresh outgoing message with a
 * new local msgId, the current time in seconds and a session key. getSendContent, getContent and
 * getContentForFavorite write the fields back out, and only getContent includes the local path.
 */
package com.dradebex.beans.message;

import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.bean.LocationAddressBean;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.PeerEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.utils.SequenceNumberMaker;
import com.mogujie.tt.Security;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationMessage2 extends MessageEntity {

    private String place;
    private String details;
    /**
     * image, lat and lon start as an empty string and zero, so a message built by the first
     * buildForSend sends an empty image value.
     */
    private String image = "";
    private double lat = 0;
    private double lon = 0;
    private String path = "";    //本地暂存的图到位置

    public ImageMessage imageMessage;

    /**
     * Used for outgoing messages: each call draws a fresh local msgId from SequenceNumberMaker,
     * while the copy constructor keeps the ids of the entity it was given.
     */
    public LocationMessage2(){
        super();
        msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_MAP;
    }

    /**
     * Copies the base fields of an existing entity, including its database id and msgId, so a
     * parsed message keeps its identity; content is copied raw and the typed fields are filled in
     * by the caller.
     */
    private LocationMessage2(MessageEntity msg){
        super();
        this.id = msg.getId();
        this.msgId = msg.getMsgId();
        this.fromId = msg.getFromId();
        this.toId = msg.getToId();
        this.sessionKey = msg.getSessionKey();
        this.content = msg.getContent();
        this.msgType = msg.getMsgType();
        this.displayType = msg.getDisplayType();
        this.status = msg.getStatus();
        this.created = msg.getCreated();
        this.updated = msg.getUpdated();
        this.avatar = msg.getAvatar();
        this.nick = msg.getNick();
        msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_MAP;
    }

    /**解析从网络收到的位置消息**/
    public static LocationMessage2 parseFromNet(MessageEntity msg) throws JSONException {
        LocationMessage2 locationMessage2 = new LocationMessage2(msg);
        // displayType 6 is the value parseFromDB requires, so a message parsed here can later be
        // restored from the database.
        locationMessage2.setDisplayType(6);
        String strContent = msg.getContent();

        // The MAP start marker and the end marker must wrap the whole content, or a
        // RuntimeException (not a JSONException) is thrown; addMessage in MsgAnalyzeEngine catches
        // only JSONException, so it checks the same markers before calling.
        if (!strContent.startsWith("&$#@~^@MAP[{:")
                || !strContent.endsWith(":}]&$~@#@")) {
            throw new RuntimeException("no image type,cause by [start,end] is wrong!");
        }

        // The start marker is 13 characters and the end marker 9, so for content of 13 + 20 + 9 =
        // 42 characters the JSON is the 20 characters between them; indexOf takes the first end
        // marker after the start.
        String locationstring = strContent.substring("&$#@~^@MAP[{:".length());
        int nEnd = locationstring.indexOf(":}]&$~@#@");
        locationstring = locationstring.substring(0, nEnd);
        JSONObject extraContent = new JSONObject(locationstring);
        // getString and getDouble throw JSONException when a key is missing, so all five keys must
        // be present, and the exception goes to the caller.
        String place = extraContent.getString("place");
        String details = extraContent.getString("details");
        String image = extraContent.getString("image");
        double lat = extraContent.getDouble("lat");
        double lon = extraContent.getDouble("lon");
        locationMessage2.setDetails(details);
        locationMessage2.setImage(image);
        locationMessage2.setPlace(place);
        locationMessage2.setLat(lat);
        locationMessage2.setLon(lon);
        return locationMessage2;
    }

    /**基本状态恢复**/
    public static LocationMessage2 parseFromDB(MessageEntity msg){
        // Only entities stored with displayType 6 are accepted; any other value throws.
        if(msg.getDisplayType() != 6){
            throw new RuntimeException("#TextMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        LocationMessage2 locationMessage2 = new LocationMessage2(msg);
        String content = msg.getContent();
        try {
            // The stored content is the bare JSON written by getContent, with no markers, and it
            // must also hold a path key.
            JSONObject extraContent = new JSONObject(content);
            String place = extraContent.getString("place");
            String details = extraContent.getString("details");
            String image = extraContent.getString("image");
            String path = extraContent.getString("path");
            double lat = extraContent.getDouble("lat");
            double lon = extraContent.getDouble("lon");
            locationMessage2.setDetails(details);
            locationMessage2.setImage(image);
            locationMessage2.setPlace(place);
            locationMessage2.setLat(lat);
            locationMessage2.setLon(lon);
            locationMessage2.setPath(path);
            return locationMessage2;
        } catch (JSONException e) {
            // Malformed or incomplete JSON, including a missing path, is only logged and yields
            // null instead of an exception, so callers must handle null.
            e.printStackTrace();
        }
        return null;
    }

    /**用于生成一个待发送的位置信息*/
    public static LocationMessage2 buildForSend(UserEntity loginUser,
                                             PeerEntity peerEntity, LocationAddressBean.Data location_info, String imagepath)
            throws JSONException {

        LocationMessage2 locationMessage2 = new LocationMessage2();
        // Times are whole seconds cut from milliseconds, e.g. 5,250 ms becomes 5.
        int curTime = (int) (System.currentTimeMillis() / 1000);

        locationMessage2.setFromId(loginUser.getPeerId());
        locationMessage2.setToId(peerEntity.getPeerId());
        locationMessage2.setUpdated(curTime);
        locationMessage2.setCreated(curTime);

        // The address becomes place and the title becomes details; image keeps its empty default
        // while path takes the local image file path.
        locationMessage2.setPlace(location_info.address);
        locationMessage2.setDetails(location_info.title);
        locationMessage2.setLat(location_info.location.lat);
        locationMessage2.setLon(location_info.location.lng);
        locationMessage2.setPath(imagepath);
        locationMessage2.setDisplayType(6);

        /**设置聊天类型**/
        int msgType;
        // Peer type 2 selects msgType 17 and every other type selects 1; the second buildForSend
        // repeats the same rule.
        if (peerEntity.getType() == 2) {
            msgType = 17;
        } else {
            msgType = 1;
        }
        locationMessage2.setMsgType(msgType);
        locationMessage2.setStatus(1);
        locationMessage2.buildSessionKey(true);
        return locationMessage2;
    }

    //根据已有的位置消息生成待发送的位置消息
    public static LocationMessage2 buildForSend(UserEntity loginUser,
                                             PeerEntity peerEntity, LocationMessage2 locationMessage) {
        // Makes a new message with its own local msgId and current time. It copies place, details,
        // coordinates, image and path.
        LocationMessage2 message = new LocationMessage2();
        int curTime = (int) (System.currentTimeMillis() / 1000);

        message.setFromId(loginUser.getPeerId());
        message.setToId(peerEntity.getPeerId());
        message.setUpdated(curTime);
        message.setCreated(curTime);
        message.setPlace(locationMessage.getPlace());
        message.setDetails(locationMessage.getDetails());
        message.setLat(locationMessage.getLat());
        message.setLon(locationMessage.getLon());
        message.setImage(locationMessage.getImage());
        message.setPath(locationMessage.getPath());
        message.setDisplayType(6);

        int msgType;
        if (peerEntity.getType() == 2) {
            msgType = 17;
        } else {
            msgType = 1;
        }
        message.setMsgType(msgType);
        message.setStatus(1);
        message.buildSessionKey(true);
        return message;
    }

    @Override
    public byte[] getSendContent() {
        // The JSON carries place, details, image, lat and lon but not path, so this method never
        // sends the local image path.
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("place", place);
            extraContent.put("details", details);
            extraContent.put("image", image);
            extraContent.put("lat", lat);
            extraContent.put("lon", lon);
        } catch (JSONException e) {
            // A put failure is only logged; the content is still built from whatever keys were
            // added.
            e.printStackTrace();
        }
        // Wrapped in the same MAP markers that parseFromNet strips, then passed through
        // Security.EncryptMsg before UTF-8 encoding.
        String sendContent = "&$#@~^@MAP[{:" + extraContent.toString() + ":}]&$~@#@";
        String content = new String(Security.getInstance().EncryptMsg(sendContent));
        byte[] sendContentByte = null;
        try {
            sendContentByte = content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch does not run in
            // practice and the bytes are returned.
            e.printStackTrace();
        }
        return sendContentByte;
    }

    @Override
    public String getContent() {
        // This is the stored form that parseFromDB reads back: it adds path and leaves out the
        // markers.
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("place", place);
            extraContent.put("details", details);
            extraContent.put("image", image);
            extraContent.put("path",path);
            extraContent.put("lat", lat);
            extraContent.put("lon", lon);

        } catch (JSONException e) {
            e.printStackTrace();
            // An empty string here would later fail parsing in parseFromDB, which then returns
            // null.
            return "";
        }
        return extraContent.toString();
    }

    @Override
    public String getContentForFavorite() {
        // Same keys as the sent form plus a Favorite entry of 6, with no path and no markers.
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("place", place);
            extraContent.put("details", details);
            extraContent.put("image", image);
            extraContent.put("lat", lat);
            extraContent.put("lon", lon);
            extraContent.put("Favorite",6);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return extraContent.toString();
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
