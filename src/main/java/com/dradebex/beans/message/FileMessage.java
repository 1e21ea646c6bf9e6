/*
 * Represents a file chat message and converts it between three forms. The first is a
 * marker-wrapped "url,name,sizeText" string that getSendContent encrypts for sending and
 * parseFromNet splits apart. The second is a JSON content string that getContent produces for
 * storage and parseFromDB reads back. The third is a smaller JSON used for favorites. Both
 * buildForSend factories fill a new instance, build its session key after the peer ids are set,
 * and store it through DBInterface before returning it. Download and upload state live in mutable
 * fields, and upload events are forwarded to an optional callback that is not serialized.
 */
package com.dradebex.beans.message;

import com.fish.tudou.protobuf.IMMessage;
import com.dradebex.callback.FileUpLoadCallBack;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.PeerEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.utils.Logger;
import com.dradebex.utils.SequenceNumberMaker;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMessage extends MessageEntity implements Serializable{
    private static Logger logger = Logger.getLogger(FileMessage.class);
    private String fileName = "";//文件名字
    private long fileSize = 0;// 文件大小 Byte
    private String localPath = "";//本地文件路径
    private String fileUrl = "";//网络文件的路径
    private String fileSizeStr = "";//文件大小的显示文本
    /**
     * Holds the numeric load state. A fresh send and a network-parsed message both get 11, and a
     * stored 12 is read back from the database as 11.
     */
    private int loadStatus = 0;//下载状态
    //针对文件类型 下载过程中相关属性
    private int progress = 0;// 进度条
    private int fileDownId = 0;// 下载任务id
    private String fileDownPath = "";//下载路径
    /**
     * filePosition, fileDownIdStatus and erroInfo are not written by getContent. They are lost on
     * a database round trip and start at their defaults after parseFromDB.
     */
    private int filePosition = 0;// 文件在队列的第几位
    public int fileDownIdStatus = 0;// 下载任务状态
    public String erroInfo = "";// 失败问题
    /**
     * Transient, so a deserialized copy has no callback, and the upload methods below do nothing
     * until setFileUpLoadChange is called again.
     */
    private  transient  FileUpLoadCallBack callBack;


    /**
     * Used for outgoing messages: takes a fresh local unique msgId from SequenceNumberMaker and
     * marks the content type as file.
     */
    public FileMessage(){
        super();
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_FILE;
    }

    /**
     * Copies the base fields of a received or stored entity so the parsers can build a FileMessage
     * around it. The content type is forced to file whatever the source held.
     */
    private FileMessage(MessageEntity messageEntity){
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
        this.msgContentType = IMMessage.MsgContentType.MSG_CTX_TYPE_FILE;
    }

    public int getFileDownIdStatus() {
        return fileDownIdStatus;
    }

    public void setFileDownIdStatus(int fileDownIdStatus) {
        this.fileDownIdStatus = fileDownIdStatus;
    }

    public String getErroInfo() {
        return erroInfo;
    }

    public void setErroInfo(String erroInfo) {
        this.erroInfo = erroInfo;
    }

    public int getFilePosition() {
        return filePosition;
    }

    public void setFilePosition(int filePosition) {
        this.filePosition = filePosition;
    }

    public int getFileDownId() {
        return fileDownId;
    }

    public void setFileDownId(int fileDownId) {
        this.fileDownId = fileDownId;
    }

    public String getFileDownPath() {
        return fileDownPath;
    }

    public void setFileDownPath(String fileDownPath) {
        this.fileDownPath = fileDownPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getLocalPath(){
        return localPath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setLocalPath(String localPath){
        this.localPath = localPath;
    }

    public String getFileSizeStr() {
        return fileSizeStr;
    }

    public void setFileSizeStr(String fileSizeStr) {
        this.fileSizeStr = fileSizeStr;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    /**
     * 前端解析文件消息
     * @param entity
     * @return
     * @throws JSONException
     */
    public static FileMessage parseFromNet(MessageEntity entity) throws JSONException {
    	// The content must be wrapped exactly by the start and end markers; anything else falls
    	// through to the RuntimeException at the end.
    	String content = entity.getContent();
        if (content.startsWith("&$#@~^@FILE[{:") && content.endsWith(":}]&$~@#@")) {
            FileMessage msgEntity = new FileMessage(entity);
            msgEntity.setDisplayType(10);

            // Strips the start marker, then cuts at the first end marker, leaving only the
            // comma-separated payload.
            int start = "&$#@~^@FILE[{:".length();
            //exclude the [URL] only the url
            content = content.substring(start);

            int end = content.indexOf(":}]&$~@#@");
            content = content.substring(0, end);

            try {
                // 格式: url,文件名,文件大小
                String[] json = content.split(",");
                if(json.length >= 3){
                    msgEntity.setFileName(content.substring(content.indexOf(",") + 1, content.lastIndexOf(",")));
                    msgEntity.setFileUrl(json[0]);
                    msgEntity.setFileSizeStr(content.substring(content.lastIndexOf(",") + 1));
                }
                // Set even when the payload had too few parts. fileSize stays 0 because only the
                // display text of the size arrives over the network.
                msgEntity.setLoadStatus(11);
            }catch (Exception e){
                e.printStackTrace();
            }
            return msgEntity;
        } else {
            throw new RuntimeException("no file type,cause by [start,end] is wrong!");
        }
    }

    /**
     * 从DB解析文件消息
     *
     * @param msgEntity
     * @return
     */
    public static FileMessage parseFromDB(MessageEntity msgEntity) {
        // Only entities with display type 10 are accepted; that is the value the network parser
        // and both builders assign.
        if (msgEntity.getDisplayType() != 10) {
            throw new RuntimeException("#FileMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        FileMessage fileMessage = new FileMessage(msgEntity);
        // 从数据库里面取出的content 是解密后的数据
        String originContent = msgEntity.getContent();
        try {
            // Reads the same keys getContent writes. getString, getLong and getInt throw on a
            // missing key or wrong type, and the catch below swallows that, so fields read before
            // the failure are kept and the rest keep their defaults.
            JSONObject extraContent = new JSONObject(originContent);
            logger.d("extraContent数据库的消息===" + extraContent.toString());
            fileMessage.setFileUrl(extraContent.getString("fileUrl"));
            fileMessage.setLocalPath(extraContent.getString("localPath"));
            fileMessage.setFileSize(extraContent.getLong("fileSize"));
            fileMessage.setFileSizeStr(extraContent.getString("fileSizeStr"));
            fileMessage.setFileName(extraContent.getString("fileName"));
            fileMessage.setFileDownId(extraContent.getInt("fileDownId"));
            fileMessage.setProgress(extraContent.getInt("progress"));
            fileMessage.setFileDownPath(extraContent.getString("fileDownPath"));
            int loadStutus = extraContent.getInt("loadStatus");
            // A stored status of 12 is read back as 11, the same value buildForSend sets for a new
            // file.
            if(loadStutus == 12){
                loadStutus = 11 ;
            }
            fileMessage.setLoadStatus(loadStutus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileMessage;
    }


    /**
     * 文件生成并且插入DB
     * @param localPath
     * @param fileName
     * @param fileSize
     * @param fileSizeStr
     * @param userEntity
     * @param peerEntity
     * @return
     */
    public static FileMessage buildForSend(String localPath, String fileName, long fileSize ,String fileSizeStr,
                                           UserEntity userEntity, PeerEntity peerEntity) {
        // Creates a new outgoing file message and stores it before returning, so the caller gets a
        // message that has already been written through DBInterface.
        FileMessage fileMessage = new FileMessage();
        // Timestamps are whole seconds since the epoch, truncated to int.
        int now = (int) (System.currentTimeMillis() / 1000);
        fileMessage.setFromId(userEntity.getPeerId());
        fileMessage.setToId(peerEntity.getPeerId());
        fileMessage.setUpdated(now);
        fileMessage.setCreated(now);
        fileMessage.setDisplayType(10);
        fileMessage.setLocalPath(localPath);
        fileMessage.setFileSize(fileSize);
        fileMessage.setFileSizeStr(fileSizeStr);
        fileMessage.setFileName(fileName);
        // Message type follows the peer: a peer of type 2 gives 17, and any other peer gives 1.
        fileMessage.setMsgType(peerEntity.getType() == 2 ? 17 : 1);
        fileMessage.setStatus(1);
        fileMessage.setLoadStatus(11);// 第一次发送文件是11
        // add default value
        fileMessage.setFileDownId(0);
        fileMessage.setProgress(0);
        fileMessage.setFileDownPath("");
        // build sessionKey,put it last
        fileMessage.buildSessionKey(true);
        //insert to db
        DBInterface.instance().insertOrUpdateMessage(fileMessage);
        return fileMessage;
    }

    /**
     * 重新发送文件
     * @param msgEntity
     * @param userEntity
     * @param peerEntity
     * @return
     */
    public static FileMessage buildForSend(FileMessage  msgEntity, UserEntity userEntity, PeerEntity peerEntity) {
        // Rebuilds a message for resending. The new instance gets a fresh msgId from the
        // constructor and new timestamps from the clock. File fields, status, load status and
        // download state are copied from the old message.
        FileMessage fileMessage = new FileMessage();
        int now = (int) (System.currentTimeMillis() / 1000);
        fileMessage.setFromId(userEntity.getPeerId());
        fileMessage.setToId(peerEntity.getPeerId());
        fileMessage.setUpdated(now);
        fileMessage.setCreated(now);
        fileMessage.setDisplayType(10);
        fileMessage.setFileUrl(msgEntity.getFileUrl());
        fileMessage.setLocalPath(msgEntity.getLocalPath());
        fileMessage.setFileSize(msgEntity.getFileSize());
        fileMessage.setFileSizeStr(msgEntity.getFileSizeStr());
        fileMessage.setFileName(msgEntity.getFileName());
        fileMessage.setMsgType(peerEntity.getType() == 2 ? 17 : 1);
        fileMessage.setStatus(msgEntity.getStatus());
        fileMessage.setLoadStatus(msgEntity.getLoadStatus());
        fileMessage.setFileDownId(msgEntity.getFileDownId());
        fileMessage.setProgress(msgEntity.getProgress());
        fileMessage.setFileDownPath(msgEntity.getFileDownPath());
        // build sessionKey,put it last
        fileMessage.buildSessionKey(true);
        //insert to db
        DBInterface.instance().insertOrUpdateMessage(fileMessage);
        return fileMessage;
    }

    /**
     * FileMessage 对象转content
     * @return 存储到数据库的json content
     */
    @Override
    public String getContent() {
        // Builds the content from the current fields on each call, so reads through this method
        // reflect the latest progress and paths. The key names must stay in step with parseFromDB.
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("localPath", localPath);
            extraContent.put("fileUrl", fileUrl);
            extraContent.put("fileSize", fileSize);
            extraContent.put("fileSizeStr", fileSizeStr);
            extraContent.put("loadStatus", loadStatus);
            extraContent.put("fileName", fileName);
            extraContent.put("fileDownId", fileDownId);
            extraContent.put("progress", progress);
            extraContent.put("fileDownPath", fileDownPath);
            String contentDb = extraContent.toString();
            return contentDb;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if a put fails; falls back to the raw content field inherited from the
        // entity.
        return content;
    }



    /**
     * FileMessage 对象转收藏用的content
     * @return 收藏用的json content
     */
    @Override
    public String getContentForFavorite() {
        // Builds the favorites JSON with keys url, size and name plus a fixed Favorite value of 4.
        // Returns an empty string if building fails.
        JSONObject extraContent = new JSONObject();
        try {
            extraContent.put("url", fileUrl);
            extraContent.put("size", fileSizeStr);
            extraContent.put("name", fileName);
            extraContent.put("Favorite", 4);
            String contentForMotion = extraContent.toString();
            return contentForMotion;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public byte[] getSendContent(){
    	// Rebuilds the same marker-wrapped "url,name,sizeText" layout that parseFromNet expects,
    	// from the current fields rather than the content field, then encrypts it.
    	String content = "&$#@~^@FILE[{:" + fileUrl+ "," + fileName + "," + fileSizeStr+":}]&$~@#@";
        byte[] sendContent = null;
        // The encrypted result becomes a String in the platform default charset and is then
        // encoded as UTF-8 bytes. sendContent stays null only if that encoding lookup throws.
        String text = new String(Security.getInstance().EncryptMsg(content));
        try {
            sendContent = text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendContent;
    }

    @Override
    public String toString() {
        // Lists the file fields and then the inherited entity fields. content is printed from the
        // field, not as the JSON from getContent.
        return "FileMessage{" +
                "fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", localPath='" + localPath + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileSizeStr='" + fileSizeStr + '\'' +
                ", loadStatus=" + loadStatus +
                ", progress=" + progress +
                ", fileDownId=" + fileDownId +
                ", fileDownPath='" + fileDownPath + '\'' +
                ", filePosition=" + filePosition +
                ", fileDownIdStatus=" + fileDownIdStatus +
                ", erroInfo='" + erroInfo + '\'' +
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


    /**
     *  上传文件的进度
     * @param current 当前已上传大小
     * @param total  总大小
     */
    public void upLoadProgress(long current,long total) {
        // Forwards upload progress to the registered callback; without one the call is ignored.
        if (callBack != null) {
            callBack.upLoadProgress(current, total);
        }
    }

    /**
     * 上传文件成功
     * @param imageUrl
     * @param videoUrl
     */
    public void  upLoadSuccess(String imageUrl ,String videoUrl) {
        // Passes both URLs through unchanged; this class does not store either of them in fileUrl.
        if(callBack != null){
            callBack.upLoadSuccess(imageUrl,videoUrl);
        }
    }

    /**
     * 上传文件失败
     */
    public void upLoadFaild() {
        // Failure is only forwarded; loadStatus and progress are left as they are.
        if(callBack != null){
            callBack.upLoadFaild();
        }
    }

    /**
     * Registers the listener used by the three upload methods above; passing null stops
     * forwarding.
     */
    public void setFileUpLoadChange(FileUpLoadCallBack callBack) {
        this.callBack = callBack;
    }
}
