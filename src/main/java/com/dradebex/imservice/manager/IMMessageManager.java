/*
 * Drives the chat message lifecycle for the logged-in user: outgoing MessageEntity objects are
 * stored through DBInterface, packed into IMMsgData, sent over IMSocketManager, and the server's
 * ack decides the status that is written back and announced as a MessageEvent on EventBus. Images,
 * videos, files and map snapshots are uploaded first, and the send follows either from an upload
 * callback or from an upload-result event that this singleton receives in its own onEvent and
 * onEventMainThread handlers. Incoming, history and fetched-by-id messages are converted with
 * ProtoBuf2JavaBean, given a session key and a toId, stored, and reported by event, with
 * IMSessionManager kept current through updateGroupSession. onLoginSuccess must run for any of the
 * event handlers here to receive anything, and reset undoes that registration. Blacklist, favorite
 * and recall requests go over the same socket.
 */
package com.dradebex.imservice.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.c4g.ubc.EventEnum;
import com.c4g.ubc.UbcUtil;
import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMBuddy;
import com.fish.tudou.protobuf.IMMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.dradebex.EntityChangeEngine;
import com.dradebex.beans.GiftBean;
import com.dradebex.beans.GiftData;
import com.dradebex.beans.message.AudioCall1to1Message;
import com.dradebex.beans.message.AudioMessage;
import com.dradebex.beans.message.FileMessage;
import com.dradebex.beans.message.GiftMessage;
import com.dradebex.beans.message.GiftMsgBean;
import com.dradebex.beans.message.HongbaoMessage;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.LocationMessage2;
import com.dradebex.beans.message.TextMessage;
import com.dradebex.beans.message.TransferMessage;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.beans.message.VisitingMessage;
import com.dradebex.callback.FavoriteDataCallBack;
import com.dradebex.config.UrlConstant;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.SessionEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.events.EmojiEvent;
import com.dradebex.events.FileDownLoadMessageEvent;
import com.dradebex.events.MessageEvent;
import com.dradebex.events.PriorityEvent;
import com.dradebex.events.RefreshHistoryMsgEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.imservice.service.LoadImageService;
import com.dradebex.protobuf.Java2ProtoBuf;
import com.dradebex.protobuf.ProtoBuf2JavaBean;
import com.dradebex.utils.DateUtil;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.HandlerUtils;
import com.dradebex.utils.Logger;
import com.dradebex.utils.MoGuHttpClient;
import com.dradebex.utils.SequenceNumberMaker;
import com.dradebex.utils.ThreadUtils;
import com.dradebex.utils.ToastUtils;
import com.dradebex.utils.UploadFileUtils;
import com.mogujie.tt.Security;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance that both posts and subscribes to MessageEvent, so events it reposts come
 * back through its own handlers, where types that match no case fall through the switches
 * unhandled.
 */
public class IMMessageManager extends IMManager {

    private static Logger logger = Logger.getLogger(IMMessageManager.class);


    /**
     * Created eagerly when the class loads, so instance() never returns null and every caller
     * shares one blacklist, one pending-location map and the same cached managers.
     */
    private static IMMessageManager inst = new IMMessageManager();

    /**
     * Other managers' singletons are captured once at construction and reused for every request
     * and session update below.
     */
    private IMSocketManager imSocketManager = IMSocketManager.instance();
    private IMSessionManager sessionManager = IMSessionManager.instance();
    public GiftBean giftBean;

    /**
     * Ack wait in milliseconds for ordinary sends; getTimeoutTolerance chooses between this and
     * the longer value below.
     */
    private final long TIMEOUT_MILLISECONDS = 6000L;
    /**
     * 240000 ms, forty times the ordinary wait, used for display types 2 and 9, which
     * resendMessage treats as image and video messages.
     */
    private final long IMAGE_TIMEOUT_MILLISECONDS = 240000L;

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }
    /**
     * 登陆成功回来之后，会获取黑名单
     */
    private List<Integer> blackIdList = new ArrayList<>();

    /**
     * Returns the eagerly built singleton; there is no lazy creation or locking.
     */
    public static IMMessageManager instance() {
        return inst;
    }

    /**
     * Shared database facade; most status changes below are written through it before the matching
     * event is posted, so subscribers reading the database see the new state.
     */
    private DBInterface dbInterface = DBInterface.instance();
    public int emoMenuPosition=0;

    /**
     * Nothing happens at service start; EventBus registration and the blacklist query wait for
     * onLoginSuccess.
     */
    @Override
    public void doOnStart() {
    }

    /**
     * Call after login. Registration is guarded by isRegistered because greenrobot EventBus
     * rejects registering the same subscriber twice, so repeated logins are harmless for the bus,
     * but each one queries the blacklist again.
     */
    public void onLoginSuccess() {
        if (!EventBus.getDefault().isRegistered(inst))
            EventBus.getDefault().register(inst);
        reqBlackAllUser();
    }

    /**
     * 获取黑名单
     */
    private void reqBlackAllUser() {
        // Queries the whole blacklist for the current login id. Only a RESULT_OK response changes
        // state; socket failure, timeout and parse errors are ignored and leave the list as it
        // was.
        int loginId = IMLoginManager.instance().getLoginId();
        IMBuddy.BlacklistReq blacklistReq = IMBuddy.BlacklistReq.newBuilder()
                .setUserId(loginId)
                .setAction(IMBuddy.BlacklistOperationType.BLACKLIST_OPERATION_QUERY).build();
        IMSocketManager.instance().sendRequest(blacklistReq, 2, 556,new Packetlistener(){
            @Override
            public void onSuccess(Object response) {
                try {
                    // The socket layer hands over the raw CodedInputStream; only the IOException
                    // from parsing is caught here.
                    IMBuddy.BlacklistResp blacklistResp = IMBuddy.BlacklistResp.parseFrom((CodedInputStream) response);
                    IMBaseDefine.Result result = blacklistResp.getResult();
                    if(result == IMBaseDefine.Result.RESULT_OK){
                        // Ids are appended to whatever list is current; nothing here clears it
                        // first, so a second successful query adds the same ids again.
                        blackIdList.addAll(blacklistResp.getUserIdListList());
                        logger.e("黑名单数量：" + blackIdList.size());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFaild() {

            }

            @Override
            public void onTimeout() {

            }
        });
    }

    @Override
    public void reset() {
        EventBus.getDefault().unregister(inst);
    }

    /**
     * Posts synchronously through the default bus: plain onEvent subscribers, including this
     * class's, run on the calling thread before this returns, while main-thread and
     * background-thread subscribers may be queued.
     */
    public void triggerEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    // 图片和视频消息使用更长的超时
    private long getTimeoutTolerance(MessageEntity msg) {
        // Picks the ack timeout from the display type: 2 and 9 wait 240000 ms, and every other
        // type, including the explicitly listed 1 and 3, waits 6000 ms; for example a display type
        // 10 file message gets 6000.
        int type = msg.getDisplayType();
        switch (type) {
            case 1:
                return TIMEOUT_MILLISECONDS;
            case 2:
                return IMAGE_TIMEOUT_MILLISECONDS;
            case 3:
                return TIMEOUT_MILLISECONDS;
            case 9:
                return IMAGE_TIMEOUT_MILLISECONDS;
            default:
                return TIMEOUT_MILLISECONDS;
        }

    }

    /**
     * 接受消息之后回复消息服务器
     *
     * @param msg
     */
    public void ackReceiveMsg(final MessageEntity msg) {
        // Acknowledges a received message to the server; the ack names the message's toId as the
        // session and its fromId as the user, after converting the local session type into the
        // protobuf enum.
        logger.d("chat#ackReceiveMsg -> msg:%s", msg);
        IMBaseDefine.SessionType sessionType = Java2ProtoBuf.getProtoSessionType(msg.getSessionType());
        IMMessage.IMMsgDataAck imMsgDataAck = IMMessage.IMMsgDataAck.newBuilder()
                .setMsgId(msg.getMsgId())
                .setSessionId(msg.getToId())
                .setUserId(msg.getFromId())
                .setSessionType(sessionType)
                .build();
        // Sent without a listener, so nothing retries, times out or changes status if the ack is
        // lost.
        imSocketManager.sendRequest(imMsgDataAck, 3, 770);
    }

    /**
     * 处理图片、视频、文件的上传结果
     *
     * @param event
     */
    public void onEvent(MessageEvent event) {
        // Runs on the posting thread. Failure cases give the entity a type-specific load status
        // and status 2, store it, then rewrite the same event object to its HANDLER_ variant and
        // repost it for the UI; that repost also reaches this method but matches no case. Success
        // cases hand off to the on...Success helpers, which store and then send.
        MessageEvent.Event type = event.getEvent();
        switch (type) {
            case IMAGE_UPLOAD_FAILD: {
                logger.d("pic#onUploadImageFaild");
                ImageMessage imageMessage = (ImageMessage) event.getMessageEntity();
                // Load status 4 is one of the two values sendImages uploads again, so a later
                // resend retries the upload.
                imageMessage.setLoadStatus(4);
                imageMessage.setStatus(2);

                dbInterface.insertOrUpdateMessage(imageMessage);
                event.setEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_FAILD);
                event.setMessageEntity(imageMessage);
                triggerEvent(event);
            }
            break;
            case VIDEO_UPLOAD_FAILD: {
                logger.d("pic#onUploadImageFaild");
                VideoMessage imageMessage = (VideoMessage) event.getMessageEntity();
                // Load status 8 is one of the two values sendVideos uploads again on resend.
                imageMessage.setLoadStatus(8);
                imageMessage.setStatus(2);

                dbInterface.insertOrUpdateMessage(imageMessage);
                event.setEvent(MessageEvent.Event.HANDLER_VIDEO_UPLOAD_FAILD);
                event.setMessageEntity(imageMessage);
                triggerEvent(event);
            }
            break;

            case IMAGE_UPLOAD_SUCCESS:
                onImageLoadSuccess(event);
                break;
            case VIDEO_UPLOAD_SUCCESS:
                onVideoLoadSuccess(event);
                break;
            case FILE_UPLOAD_FAILD:{
                FileMessage fileMessage = (FileMessage) event.getMessageEntity();
                // Load status 14 is one of the values sendFiles sends back through postAndUpload
                // on retry.
                fileMessage.setLoadStatus(14);
                fileMessage.setStatus(2);

                dbInterface.insertOrUpdateMessage(fileMessage);
                event.setEvent(MessageEvent.Event.HANDLER_FILE_UPLOAD_FAILD);
                event.setMessageEntity(fileMessage);
                triggerEvent(event);
            }
                break;
            case FILE_UPLOAD_SUCCESS:
                onFileUploadSuccess(event);
                break;
        }

    }

    /**
     * 触发历史记录刷新
     *
     * @param historyMsgEvent
     */
    public void onEventBackgroundThread(RefreshHistoryMsgEvent historyMsgEvent) {
        // EventBus delivers this off the main thread, so the database range reads in
        // doRefreshLocalMsg and refreshDBMsg don't block the UI.
        doRefreshLocalMsg(historyMsgEvent);
    }


    /**
     * 请求服务器转发消息，根据回执更新消息状态并通知上层
     *
     * @param msgEntity
     */

    public void sendMessage(final MessageEntity msgEntity) {
        // Sends one stored entity and settles its status from the ack. The packet always carries
        // msgId 0 so the server assigns the id; the ack's transResult then picks the outcome at
        // the branches below. Status 3 with the server id is the only success path, and onFaild
        // and onTimeout both store status 2 but post different events.
        logger.d("chat#sendMessage, msg:%s", msgEntity);
        // 只允许发送还没有服务端msgId的消息
        if (!SequenceNumberMaker.getInstance().isFailure(msgEntity.getMsgId())) {
            // Precondition: the entity must still hold a local-only id as reported by
            // SequenceNumberMaker.isFailure; an entity that already has a server id throws here
            // instead of being sent twice, which is why resendMessage checks first and marks such
            // messages as sent.
            throw new RuntimeException("#sendMessage# msgId is wrong,cause by 0!");
        }


        IMBaseDefine.MsgType msgType = Java2ProtoBuf.getProtoMsgType(msgEntity.getMsgType());
        byte[] sendContent = msgEntity.getSendContent();
        logger.d("msgEntity.getToId()==" + msgEntity.getToId());
        logger.d("msgEntity.getFromId()==" + msgEntity.getFromId());
        logger.d("msgEntity.getmsgId()==" + msgEntity.getMsgId());
        // Sender, target and create time come from the entity; the content type is the entity's
        // own msgContentType here, while the task and online variants force MSG_CTX_TYPE_OTHERS.
        IMMessage.IMMsgData.Builder builder = IMMessage.IMMsgData.newBuilder()
                .setFromUserId(msgEntity.getFromId())
                .setToSessionId(msgEntity.getToId())
                .setMsgId(0)
                .setMsgContentType(msgEntity.msgContentType)
                .setCreateTime(msgEntity.getCreated())
                .setMsgType(msgType);
        List<Integer> remindList = msgEntity.getRemindList();
        // Mentioned user ids are attached only when the list is non-null and non-empty, so an
        // empty remind list sends no refer ids at all.
        if (remindList != null && remindList.size() > 0) {
            builder.addAllReferUserIdList(remindList);
        }
        builder.setMsgData(ByteString.copyFrom(sendContent));
        IMMessage.IMMsgData msgData = builder.build();
        final MessageEntity messageEntity = msgEntity;
        // The listener's timeout follows the display type, so an image or video ack may take up to
        // 240000 ms before onTimeout fires.
        imSocketManager.sendRequest(msgData, 3, 769, new Packetlistener(getTimeoutTolerance(msgEntity)) {
            @Override
            public void onSuccess(Object response) {
                // Usage stats are recorded before the ack is parsed, so they count every response,
                // including rejected ones. Only message types 1, 2, 17 and 18 are counted, and the
                // VideoMessage test comes before ImageMessage, so an entity matching both is
                // counted as video.
                switch (messageEntity.getMsgType()){
                    case  1:
                    if(messageEntity instanceof VideoMessage){
                        UbcUtil.addEvent(EventEnum.EVENT_单聊发送视频消息);
                    } else if(messageEntity instanceof ImageMessage){
                        UbcUtil.addEvent(EventEnum.EVENT_单聊发送图片消息);
                    } else {
                        UbcUtil.addEvent(EventEnum.EVENT_单聊发送文本消息);
                    }
                    break;
                    case 2:
                        UbcUtil.addEvent(EventEnum.EVENT_单聊发送语音消息);
                        break;
                    case  17:
                    if(messageEntity instanceof VideoMessage){
                        UbcUtil.addEvent(EventEnum.EVENT_群聊发送视频消息,messageEntity.getToId());
                    } else if(messageEntity instanceof ImageMessage){
                        UbcUtil.addEvent(EventEnum.EVENT_群聊发送图片消息,messageEntity.getToId());
                    } else {
                        UbcUtil.addEvent(EventEnum.EVENT_群聊发送文本消息,messageEntity.getToId());
                    }
                    break;
                    case 18:
                        UbcUtil.addEvent(EventEnum.EVENT_群聊发送语音消息,messageEntity.getToId());
                        break;
                }
                logger.e("消息发送成功");
                try {
                    IMMessage.IMMsgDataAck imMsgDataAck = IMMessage.IMMsgDataAck.parseFrom((CodedInputStream) response);
                    int result = imMsgDataAck.getTransResult();
                    // transResult -1 posts ACK_NO_FRIEND first, then stores status 2, posts the
                    // general failure and returns before any other branch is checked.
                    if (result == -1) {
                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_NO_FRIEND, messageEntity));
                        messageEntity.setStatus(2);
                        dbInterface.insertOrUpdateMessage(messageEntity);
                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, messageEntity));
                        return;
                    }
                    // 520001 only adds a NOT_ENOUGH event; the value then matches neither 2 nor 0
                    // below and ends in the else branch with status 2, so a subscriber sees
                    // NOT_ENOUGH followed by ACK_SEND_MESSAGE_FAILURE.
                    if (result == 520001) {
                        triggerEvent(new MessageEvent(MessageEvent.Event.NOT_ENOUGH, messageEntity));
                    }

                    // Result 2 is stored as status 4 instead of 2, still with the general failure
                    // event.
                    if (result == 2) {
                        messageEntity.setStatus(4);
                        dbInterface.insertOrUpdateMessage(messageEntity);
                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, messageEntity));
                    } else if (result == 0 && imMsgDataAck.getMsgId() > 0) {
                        logger.i("chat#onAckSendedMsg");
                        messageEntity.setStatus(3);
                        // 设置真实的msgId
                        messageEntity.setMsgId(imMsgDataAck.getMsgId());

                        // 先ack 再回调
                        dbInterface.insertOrUpdateMessage(messageEntity);
                        // The session summary is updated with the entity that now carries the
                        // server id and status 3.
                        sessionManager.updateGroupSession(messageEntity);

                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_OK, messageEntity));
                        logger.e("消息发送成功-->triggerEvent");
                    } else {
                        messageEntity.setStatus(2);
                        dbInterface.insertOrUpdateMessage(messageEntity);
                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, messageEntity));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
    @Override
    public void onFaild() {
        messageEntity.setStatus(2);
        dbInterface.insertOrUpdateMessage(messageEntity);
        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, messageEntity));
        logger.e("消息发送失败-->triggerEvent");

    }

    @Override
    public void onTimeout() {
        // A timeout also stores status 2 but posts ACK_SEND_MESSAGE_TIME_OUT, so subscribers can
        // tell a timeout from a failure.
        messageEntity.setStatus(2);
        dbInterface.insertOrUpdateMessage(messageEntity);
        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_TIME_OUT, messageEntity));
        logger.e("消息发送超时-->triggerEvent");
    }
});

        }


    public void sendMessageForTask(final MessageEntity msgEntity) {
        // Same send-and-ack flow as sendMessage, with two differences: the body is rebuilt as an
        // encrypted custom JSON payload, and a confirmed send also reports task 16 to
        // IMLoginManager.
        logger.d("chat#sendMessage, msg:%s", msgEntity);
        // 只允许发送还没有服务端msgId的消息
        if (!SequenceNumberMaker.getInstance().isFailure(msgEntity.getMsgId())) {
            throw new RuntimeException("#sendMessage# msgId is wrong,cause by 0!");
        }

        IMBaseDefine.MsgType msgType = Java2ProtoBuf.getProtoMsgType(msgEntity.getMsgType());
        byte[] sendContent = msgEntity.getSendContent();
        try {
            // The JSON holds type 2 and the entity's content under both content and extData; it is
            // wrapped in fixed marker strings, encrypted by Security.EncryptMsg and re-encoded as
            // UTF-8. If any step throws, the exception is only printed and the original
            // getSendContent bytes are sent instead.
            JSONObject  json = new JSONObject();
            json.put("type",2);
            json.put("content",msgEntity.getContent());
            json.put("extData",msgEntity.getContent());
            sendContent = new String(Security.getInstance().EncryptMsg("&$#@~^@CUSTOM[{:" + json.toString() + ":}]&$~@#@")).getBytes("utf-8");
        } catch (Exception e){
                e.printStackTrace();
        }
        logger.d("msgEntity.getToId()==" + msgEntity.getToId());
        logger.d("msgEntity.getFromId()==" + msgEntity.getFromId());
        logger.d("msgEntity.getmsgId()==" + msgEntity.getMsgId());
        IMMessage.IMMsgData.Builder builder = IMMessage.IMMsgData.newBuilder()
                .setFromUserId(msgEntity.getFromId())
                .setToSessionId(msgEntity.getToId())
                .setMsgId(0)
                .setMsgContentType(IMMessage.MsgContentType.MSG_CTX_TYPE_OTHERS)
                .setCreateTime(msgEntity.getCreated())
                .setMsgType(msgType);
        List<Integer> remindList = msgEntity.getRemindList();
        if (remindList != null && remindList.size() > 0) {
            builder.addAllReferUserIdList(remindList);
        }
        builder.setMsgData(ByteString.copyFrom(sendContent));
        IMMessage.IMMsgData msgData = builder.build();
        final MessageEntity messageEntity = msgEntity;
        imSocketManager.sendRequest(msgData, 3, 769, new Packetlistener(getTimeoutTolerance(msgEntity)) {
            @Override
            public void onSuccess(Object response) {
                switch (messageEntity.getMsgType()){
                    case  1:
                        if(messageEntity instanceof VideoMessage){
                            UbcUtil.addEvent(EventEnum.EVENT_单聊发送视频消息);
                        } else if(messageEntity instanceof ImageMessage){
                            UbcUtil.addEvent(EventEnum.EVENT_单聊发送图片消息);
                        } else {
                            UbcUtil.addEvent(EventEnum.EVENT_单聊发送文本消息);
                        }
                        break;
                    case 2:
                        UbcUtil.addEvent(EventEnum.EVENT_单聊发送语音消息);
                        break;
                    case  17:
                        if(messageEntity instanceof VideoMessage){
                            UbcUtil.addEvent(EventEnum.EVENT_群聊发送视频消息,messageEntity.getToId());
                        } else if(messageEntity instanceof ImageMessage){
                            UbcUtil.addEvent(EventEnum.EVENT_群聊发送图片消息,messageEntity.getToId());
                        } else {
                            UbcUtil.addEvent(EventEnum.EVENT_群聊发送文本消息,messageEntity.getToId());
                        }
                        break;
                    case 18:
                        UbcUtil.addEvent(EventEnum.EVENT_群聊发送语音消息,messageEntity.getToId());
                        break;
                }
                logger.e("消息发送成功");
                try {
                    IMMessage.IMMsgDataAck imMsgDataAck = IMMessage.IMMsgDataAck.parseFrom((CodedInputStream) response);
                    int result = imMsgDataAck.getTransResult();
                    if (result == -1) {
                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_NO_FRIEND, messageEntity));
                        messageEntity.setStatus(2);
                        dbInterface.insertOrUpdateMessage(messageEntity);
                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, messageEntity));
                        return;
                    }
                    if (result == 520001) {
                        triggerEvent(new MessageEvent(MessageEvent.Event.NOT_ENOUGH, messageEntity));
                    }

                    if (result == 2) {
                        messageEntity.setStatus(4);
                        dbInterface.insertOrUpdateMessage(messageEntity);
                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, messageEntity));
                    } else if (result == 0 && imMsgDataAck.getMsgId() > 0) {
                        logger.i("chat#onAckSendedMsg");
                        // Reported only after a confirmed ack with a server msgId, before the
                        // status and id are stored; failures, timeouts and rejected results never
                        // report it.
                        IMLoginManager.instance().task(16);
                        messageEntity.setStatus(3);
                        // 设置真实的msgId
                        messageEntity.setMsgId(imMsgDataAck.getMsgId());
                        // 先ack 再回调
                        dbInterface.insertOrUpdateMessage(messageEntity);
                        sessionManager.updateGroupSession(messageEntity);

                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_OK, messageEntity));
                        logger.e("消息发送成功-->triggerEvent");
                    } else {
                        messageEntity.setStatus(2);
                        dbInterface.insertOrUpdateMessage(messageEntity);
                        triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, messageEntity));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFaild() {
                messageEntity.setStatus(2);
                dbInterface.insertOrUpdateMessage(messageEntity);
                triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, messageEntity));
                logger.e("消息发送失败-->triggerEvent");

            }

            @Override
            public void onTimeout() {
                messageEntity.setStatus(2);
                dbInterface.insertOrUpdateMessage(messageEntity);
                triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_TIME_OUT, messageEntity));
                logger.e("消息发送超时-->triggerEvent");
            }
        });


    }


    public void sendMessageForOnline(final MessageEntity msgEntity) {
        // Same precondition and packet shape as the other senders, with MSG_CTX_TYPE_OTHERS and
        // the entity's own content. No MessageEvent is posted in any outcome; only result 0 with a
        // positive msgId changes anything, storing status 6 and the server id.
        logger.d("chat#sendMessage, msg:%s", msgEntity);
        // 只允许发送还没有服务端msgId的消息
        if (!SequenceNumberMaker.getInstance().isFailure(msgEntity.getMsgId())) {
            throw new RuntimeException("#sendMessage# msgId is wrong,cause by 0!");
        }

        IMBaseDefine.MsgType msgType = Java2ProtoBuf.getProtoMsgType(msgEntity.getMsgType());
        byte[] sendContent = msgEntity.getSendContent();
        logger.d("msgEntity.getToId()==" + msgEntity.getToId());
        logger.d("msgEntity.getFromId()==" + msgEntity.getFromId());
        logger.d("msgEntity.getmsgId()==" + msgEntity.getMsgId());
        IMMessage.IMMsgData.Builder builder = IMMessage.IMMsgData.newBuilder()
                .setFromUserId(msgEntity.getFromId())
                .setToSessionId(msgEntity.getToId())
                .setMsgId(0)
                .setMsgContentType(IMMessage.MsgContentType.MSG_CTX_TYPE_OTHERS)
                .setCreateTime(msgEntity.getCreated())
                .setMsgType(msgType);
        List<Integer> remindList = msgEntity.getRemindList();
        if (remindList != null && remindList.size() > 0) {
            builder.addAllReferUserIdList(remindList);
        }
        builder.setMsgData(ByteString.copyFrom(sendContent));
        IMMessage.IMMsgData msgData = builder.build();
        final MessageEntity messageEntity = msgEntity;
        imSocketManager.sendRequest(msgData, 3, 769, new Packetlistener(getTimeoutTolerance(msgEntity)) {
            @Override
            public void onSuccess(Object response) {
                switch (messageEntity.getMsgType()){
                    case  1:
                        if(messageEntity instanceof VideoMessage){
                            UbcUtil.addEvent(EventEnum.EVENT_单聊发送视频消息);
                        } else if(messageEntity instanceof ImageMessage){
                            UbcUtil.addEvent(EventEnum.EVENT_单聊发送图片消息);
                        } else {
                            UbcUtil.addEvent(EventEnum.EVENT_单聊发送文本消息);
                        }
                        break;
                    case 2:
                        UbcUtil.addEvent(EventEnum.EVENT_单聊发送语音消息);
                        break;
                    case  17:
                        if(messageEntity instanceof VideoMessage){
                            UbcUtil.addEvent(EventEnum.EVENT_群聊发送视频消息,messageEntity.getToId());
                        } else if(messageEntity instanceof ImageMessage){
                            UbcUtil.addEvent(EventEnum.EVENT_群聊发送图片消息,messageEntity.getToId());
                        } else {
                            UbcUtil.addEvent(EventEnum.EVENT_群聊发送文本消息,messageEntity.getToId());
                        }
                        break;
                    case 18:
                        UbcUtil.addEvent(EventEnum.EVENT_群聊发送语音消息,messageEntity.getToId());
                        break;
                }
                logger.e("消息发送成功");
                try {
                    IMMessage.IMMsgDataAck imMsgDataAck = IMMessage.IMMsgDataAck.parseFrom((CodedInputStream) response);
                    int result = imMsgDataAck.getTransResult();


                    // Any other result, including -1 and 2, leaves the entity unchanged, and when
                    // called through sendTextForOnline the message is then never written to the
                    // database.
                    if (result == 0 && imMsgDataAck.getMsgId() > 0) {

                        messageEntity.setStatus(6);
                        // 设置真实的msgId
                        messageEntity.setMsgId(imMsgDataAck.getMsgId());
                        dbInterface.insertOrUpdateMessage(messageEntity);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // Socket failure and timeout change nothing and post nothing.
            @Override
            public void onFaild() {

            }

            @Override
            public void onTimeout() {
            }
        });


    }


    public void onRecvMessage(IMMessage.IMMsgData msgEntity) {
        // Handles a message pushed by the server: converts it, decides from the login id whether
        // this user sent it, builds the session key from that direction, stores it, updates the
        // session and posts a PriorityEvent carrying the entity. A null packet is logged and
        // dropped.
        logger.i("chat#onRecvMessage");
        if (msgEntity == null) {
            logger.e("chat#decodeMessageInfo failed,cause by is null");
            return;
        }

        MessageEntity recvMessage = ProtoBuf2JavaBean.getMessageEntity(msgEntity);
        int loginId = IMLoginManager.instance().getLoginId();
        boolean isSend = recvMessage.isSend(loginId);
        // The key depends on direction, so isSend must be computed with the current login id
        // before the row is stored.
        recvMessage.buildSessionKey(isSend);
        dbInterface.insertOrUpdateMessage(recvMessage);
        sessionManager.updateGroupSession(recvMessage);
        PriorityEvent notifyEvent = new PriorityEvent();
        notifyEvent.event = PriorityEvent.Event.MSG_RECEIVED_MESSAGE;
        notifyEvent.object = recvMessage;
        triggerEvent(notifyEvent);
        return;
    }


    public void sendText(TextMessage textMessage) {
        // The message is stored before status 1 is set, so the first stored row keeps the entity's
        // earlier status until an ack callback writes it again; the session summary is updated
        // before the network send starts.
        logger.i("chat#text#textMessage");
        DBInterface.instance().insertOrUpdateMessage(textMessage);
        textMessage.setStatus(1);
        sessionManager.updateGroupSession(textMessage);
        sendMessage(textMessage);
    }

    public void sendTextForTask(TextMessage textMessage) {
        // Task variant of sendText: same storage and session steps, then sendMessageForTask for
        // the encrypted payload and the task report.
        logger.i("chat#text#textMessage");
        DBInterface.instance().insertOrUpdateMessage(textMessage);
        textMessage.setStatus(1);
        sessionManager.updateGroupSession(textMessage);
        sendMessageForTask(textMessage);
    }
    public void sendTextForOnline(TextMessage textMessage) {
        // Skips both the database write and the session update; the row is stored only if
        // sendMessageForOnline gets a successful ack, with status 6.
        logger.i("chat#text#textMessage");
        sendMessageForOnline(textMessage);
    }

    public void sendVisiting(VisitingMessage message) {
        // Same store, status 1, session update and send sequence as sendText; resendMessage routes
        // display type 15 here.
        DBInterface.instance().insertOrUpdateMessage(message);
        message.setStatus(1);
        sessionManager.updateGroupSession(message);
        sendMessage(message);
    }

    public void sendLocation(LocationMessage2 locationMessage2) {
        // Sends at once when the location already has an uploaded image URL; otherwise the map
        // snapshot is uploaded first and the send is finished by the upload-result handler.
        DBInterface.instance().insertOrUpdateMessage(locationMessage2);
        locationMessage2.setStatus(1);
        sessionManager.updateGroupSession(locationMessage2);
        // 地图截图还没有上传时，先上传截图，上传结果在onEventMainThread中处理
        if (TextUtils.isEmpty(locationMessage2.getImage())) {
            // A separate ImageMessage carries the snapshot path; load status 1 is the only state
            // in which uploadImage starts the upload service.
            ImageMessage imageMessage = new ImageMessage();
            imageMessage.setPath(locationMessage2.getPath());
            imageMessage.setLoadStatus(1);
            imageMessage.isForMap = true;
            locationMessage2.imageMessage = imageMessage;
            // The pending location message is found again by snapshot path, so two pending
            // messages sharing a path leave only the later one in the map.
            locationMap.put(imageMessage.getPath(),locationMessage2);
            instance().uploadImage(imageMessage);
        } else {
            sendMessage(locationMessage2);
        }
    }

    public void sendChatForWardLocation(LocationMessage2 locationMessage2){
        // Forwarding path: no snapshot upload is attempted, so the message must already carry its
        // image. Status 3 is set before sending and is then overwritten by sendMessage's ack
        // handling.
        DBInterface.instance().insertOrUpdateMessage(locationMessage2);
        locationMessage2.setStatus(3);
        sessionManager.updateGroupSession(locationMessage2);
        sendMessage(locationMessage2);
    }

    /**
     * Pending location messages keyed by snapshot path, written by sendLocation and read by
     * onEventMainThread when the snapshot upload finishes.
     */
    private HashMap<String,LocationMessage2>locationMap=new HashMap<>();
    /**
     * Delivered on the main thread for every MessageEvent, alongside onEvent, but only the two
     * map-snapshot upload results are acted on. Success stores the uploaded URL as the location's
     * image, then sets status 1 and sends; failure stores status 2 on the location message and
     * posts a send failure.
     */
    public void onEventMainThread(MessageEvent event){
        MessageEvent.Event type = event.getEvent();
        event.getMessageEntity();
        switch (type){
            case IMAGE_UPLOAD_FORMAP_SUCCESS:
                ImageMessage imsg= (ImageMessage) event.getMessageEntity();
                // Load status 3 is the uploaded state that sendImages sends directly.
                imsg.setLoadStatus(3);
                String url=imsg.getUrl();
                //根据当前状态重设状态值然后发送
                LocationMessage2  locationMessage2=locationMap.get(imsg.getPath());
                locationMessage2.setImage(url);
                DBInterface.instance().insertOrUpdateMessage(locationMessage2);
                locationMessage2.setStatus(1);
                sendMessage(locationMessage2);
                break;
            case IMAGE_UPLOAD_FORMAP_FAILD:
                ImageMessage imsg2= (ImageMessage) event.getMessageEntity();
                // The snapshot's load status 4 stays in memory only; the location message is what
                // gets stored and reported.
                imsg2.setLoadStatus(4);
                LocationMessage2  lc=locationMap.get(imsg2.getPath());
                lc.setStatus(2);
                dbInterface.insertOrUpdateMessage(lc);
                triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, lc));
                break;
        }

    }



    /**
     * 加好友文本只更新会话
     *
     * @param textMessage
     */
    public void sendAddFriendText(final TextMessage textMessage) {
        // Only the session summary changes; the text is neither stored nor sent by this method.
        sessionManager.updateGroupSession(textMessage);
    }

    public void sendVoice(AudioMessage audioMessage) {
        // Same store, status 1, session update and send sequence as sendText; resendMessage routes
        // display type 3 here.
        logger.i("chat#audio#sendVoice");
        DBInterface.instance().insertOrUpdateMessage(audioMessage);
        audioMessage.setStatus(1);
        sessionManager.updateGroupSession(audioMessage);
        sendMessage(audioMessage);
    }

    /**
     * 发送音视频消息
     *
     * @param audioCall1to1Message
     */

    public void sendAudioCall(final AudioCall1to1Message audioCall1to1Message) {
        // Call records use the same store, status 1, session update and send sequence as text.
        logger.d("ImMessageManager#sendAudioCall ");
        DBInterface.instance().insertOrUpdateMessage(audioCall1to1Message);
        audioCall1to1Message.setStatus(1);
        sessionManager.updateGroupSession(audioCall1to1Message);
        sendMessage(audioCall1to1Message);
    }


    /**
     * 发送单张图片
     *
     * @param msg
     */

    public void sendSingleImage(final ImageMessage msg) {
        // Wrapped in a one-element list so the load-status switch in sendImages decides whether to
        // upload first or send directly.
        logger.d("ImMessageManager#sendImage ");
        ArrayList<ImageMessage> msgList = new ArrayList<>();
        msgList.add(msg);
        sendImages(msgList);
    }

    /**
     * 发送单个视频
     *
     * @param msg
     */

    public void sendSingleVideo(final VideoMessage msg) {
        // One-element list for sendVideos, which picks upload or direct send from the load status.
        logger.d("ImMessageManager#sendVideo ");
        ArrayList<VideoMessage> msgList = new ArrayList<>();
        msgList.add(msg);
        sendVideos(msgList);
    }


    /**
     * 发送位置
     *
     * @param locationMessage
     */

    public void sendLocation(final TextMessage locationMessage) {
        // Overload for a location sent as text: no snapshot upload and the same sequence as
        // sendText. resendMessage's display type 6 goes to the LocationMessage2 overload, not this
        // one.
        logger.i("chat#location#locationMessage");
        DBInterface.instance().insertOrUpdateMessage(locationMessage);
        locationMessage.setStatus(1);
        sessionManager.updateGroupSession(locationMessage);
        sendMessage(locationMessage);
    }


    public void sendTransfer(TransferMessage transferMessage) {
        // Same store, status 1, session update and send sequence; resendMessage routes display
        // type 8 here.
        logger.d("ImMessageManager#sendHongbao ");
        DBInterface.instance().insertOrUpdateMessage(transferMessage);
        transferMessage.setStatus(1);
        sessionManager.updateGroupSession(transferMessage);
        sendMessage(transferMessage);
    }

    /**
     * 红包发送
     *
     * @param hongbaoMessage
     */

    public void sendHongbao(final HongbaoMessage hongbaoMessage) {
        // resendMessage routes display type 7 here; the sequence matches sendText.
        logger.d("ImMessageManager#sendHongbao ");

        DBInterface.instance().insertOrUpdateMessage(hongbaoMessage);
        hongbaoMessage.setStatus(1);
        sessionManager.updateGroupSession(hongbaoMessage);
        sendMessage(hongbaoMessage);
    }

    /**
     * 礼物发送
     *
     * @param giftMessage
     */

    public void sendGift(final GiftMessage giftMessage) {
        // Also the target of both sendGift overloads at the end of the class and of display type
        // 18 in resendMessage.
        logger.d("ImMessageManager#sendHongbao ");
        DBInterface.instance().insertOrUpdateMessage(giftMessage);
        giftMessage.setStatus(1);
        sessionManager.updateGroupSession(giftMessage);
        sendMessage(giftMessage);
    }

    public void sendFiles(final FileMessage fileMessage) {
        // Chooses upload or send from the file's load status. 11, 12 and 14 set 12 and start
        // postAndUpload, whose result returns as a FILE_UPLOAD_ event handled in onEvent; 13 means
        // already uploaded and sends at once; any other value throws after the row is already
        // stored. Example: a file that failed with 14 goes back to 12 and is uploaded again.
        logger.d("ImMessageManager#sendFile");
        DBInterface.instance().insertOrUpdateMessage(fileMessage);
        fileMessage.setStatus(1);
        int status = fileMessage.getLoadStatus();
        switch (status) {
            // 尚未上传或上传失败：先上传文件
            case 11:
            case 12:
            case 14:
                fileMessage.setLoadStatus(12);
                postAndUpload(fileMessage);
                break;

            // 已上传：直接发送
            case 13:
                sendMessage(fileMessage);
                break;
            default:
                throw new RuntimeException("sendImages#status不可能出现的状态");
        }
        // Unlike the other senders, the session is updated after dispatch, and this step is
        // skipped when the switch throws.
        sessionManager.updateGroupSession(fileMessage);
    }

    private void postAndUpload(final FileMessage messageInfo) {
        // Resolves the upload target with getDirAssignUrl on the configured base URL; this call
        // runs on the caller's thread, and only the transfer itself moves to a worker thread.
        String dirurl = UrlConstant.getUpLoadUrl();
        logger.d("dirurl文件==" + dirurl);
        MoGuHttpClient httpClient = new MoGuHttpClient();
        String fileUrl = httpClient.getDirAssignUrl(dirurl);
        logger.d("fileUrl==" + fileUrl);
        uploadFile(messageInfo, fileUrl);
    }

    private void uploadFile(final FileMessage messageInfo, final String fileUrl) {
        // Runs the transfer on a ThreadUtils worker. The outcome comes from uploadFile's returned
        // URL, not from the listener: empty posts FILE_UPLOAD_FAILD, anything else is stored on
        // the message and posted as FILE_UPLOAD_SUCCESS, which onEvent then handles on this worker
        // thread. Any exception also posts FILE_UPLOAD_FAILD.
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                try {
                    File uploadFile = new File(messageInfo.getLocalPath());

                    MoGuHttpClient httpClient = new MoGuHttpClient();
                    String localPath = messageInfo.getLocalPath();
                    // The whole file is read into memory by File2byte, and the upload name is the
                    // text after the last slash, e.g. /sdcard/docs/a.pdf gives a.pdf; a path with
                    // no slash is used whole because lastIndexOf returns -1.
                    String fileUrl1 = httpClient.uploadFile(fileUrl, uploadFile.getPath(), FileUtil.File2byte(localPath), localPath.substring(localPath.lastIndexOf("/") + 1), new Packetlistener() {
                        @Override
                        public void progress(long current, long total, boolean done) {
                            super.progress(current, total, done);
                            logger.e("progress1:" + messageInfo.getId() + "--------" + current + ":" + total);
                            // The percent is computed in double and truncated: 512 of 2048 gives
                            // 25. With total 0 the division gives NaN for current 0, cast to 0,
                            // and Infinity otherwise, cast to Integer.MAX_VALUE.
                            int pro = (int) (current * 1.0 / total * 100);

                            // Progress is stored and posted only when the whole percent changes,
                            // so many small chunks produce at most one event per new percent
                            // value.
                            if ((messageInfo.getProgress() - pro) == 0) {
                                return;
                            }
                            messageInfo.upLoadProgress(current, total);
                            messageInfo.setProgress(pro);
                            EventBus.getDefault().post(new FileDownLoadMessageEvent(FileDownLoadMessageEvent.Event.FILE_UPLOAD_PROGRESS, messageInfo));
                        }

                        // Completion is read from uploadFile's return value below, so these
                        // callbacks do nothing.
                        @Override
                        public void onSuccess(Object url) {

                        }

                        @Override
                        public void onFaild() {

                        }

                        @Override
                        public void onTimeout() {

                        }
                    });
                    logger.d("file upload fileUrl = " + fileUrl1);
                    if (TextUtils.isEmpty(fileUrl1)) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.FILE_UPLOAD_FAILD, messageInfo));
                    } else {
                        messageInfo.setFileUrl(fileUrl1);
                        //直接改变消息状态，下一步发送消息
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.FILE_UPLOAD_SUCCESS, messageInfo));
                    }

                } catch (Exception e) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.FILE_UPLOAD_FAILD, messageInfo));
                    logger.e(e.getMessage());
                }
            }
        });

    }

    /**
     * 发送多个视频消息
     *
     * @param msgList
     */
    public void sendVideos(final List<VideoMessage> msgList) {
        // Stores the whole batch first, then handles each video by load status: 5 or 8 upload
        // through UploadFileUtils and send on success, 7 sends at once, and anything else throws,
        // ending the loop after earlier videos were already dispatched. Upload failure or timeout
        // only stores load status 8 with no event, so the UI learns of it from the database alone.
        logger.i("chat#image#sendImages size:%d", msgList.size());
        // An empty list returns before anything is stored.
        if (null == msgList || msgList.size() <= 0) {
            return;
        }
        int len = msgList.size();
        ArrayList<MessageEntity> needDbList = new ArrayList<>();
        for (VideoMessage msg : msgList) {
            needDbList.add(msg);
        }
        DBInterface.instance().batchInsertOrUpdateMessage(needDbList);

        for (final VideoMessage msg : msgList) {
            logger.d("chat#pic#sendImage  msg:%s", msg);
            int status = msg.getLoadStatus();
            switch (status) {
                // 尚未上传或上传失败：先上传视频
                case 5:
                case 8:
                    UploadFileUtils.upLoadVedio(msg, new Packetlistener() {
                        @Override
                        public void onSuccess(Object response) {
                            // 7 marks the upload as done, so a later resend of this message sends
                            // directly.
                            msg.setLoadStatus(7);
                            DBInterface.instance().insertOrUpdateMessage(msg);
                            sendMessage(msg);
                        }
                        @Override
                        public void onFaild() {
                            msg.setLoadStatus(8);
                            DBInterface.instance().insertOrUpdateMessage(msg);
                        }

                        @Override
                        public void onTimeout() {
                            msg.setLoadStatus(8);
                            DBInterface.instance().insertOrUpdateMessage(msg);
                        }

                    });
                    break;

                // 已上传：直接发送
                case 7:
                    msg.setLoadStatus(7);
                    sendMessage(msg);
                    break;
                default:
                    throw new RuntimeException("sendImages#status不可能出现的状态");

            }

        }
        // The last list element, not the newest by time, becomes the session summary; this step is
        // skipped if any message threw above.
        sessionManager.updateGroupSession(msgList.get(len - 1));
    }
    /**
     * 发送多张图片消息
     *
     * @param msgList
     */
    public void sendImages(final List<ImageMessage> msgList) {
        // Same batch flow as sendVideos for images: load status 1 or 4 uploads then sends, 3 sends
        // directly, other values throw, and an upload failure or timeout only stores load status 4
        // without an event.
        logger.i("chat#image#sendImages size:%d", msgList.size());
        if (null == msgList || msgList.size() <= 0) {
            return;
        }
        int len = msgList.size();
        ArrayList<MessageEntity> needDbList = new ArrayList<>();
        for (ImageMessage msg : msgList) {
            needDbList.add(msg);
        }
        DBInterface.instance().batchInsertOrUpdateMessage(needDbList);

        for (final ImageMessage msg : msgList) {
            logger.d("chat#pic#sendImage  msg:%s", msg);
            int status = msg.getLoadStatus();
            switch (status) {
                // 尚未上传或上传失败：先上传图片，成功后发送消息
                case 1:
                case 4:
                    UploadFileUtils.upLoadImage(msg, new Packetlistener() {
                        @Override
                        public void onSuccess(Object response) {
                            // 3 is the already-uploaded state, so a retry of this message skips
                            // the upload.
                            msg.setLoadStatus(3);
                            DBInterface.instance().insertOrUpdateMessage(msg);
                            sendMessage(msg);
                        }

                        @Override
                        public void onFaild() {
                            msg.setLoadStatus(4);
                            DBInterface.instance().insertOrUpdateMessage(msg);
                        }

                        @Override
                        public void onTimeout() {
                            msg.setLoadStatus(4);
                            DBInterface.instance().insertOrUpdateMessage(msg);
                        }
                    });

                    break;

                // 已上传：直接发送
                case 3:
                    msg.setLoadStatus(3);
                    sendMessage(msg);
                    break;
                default:
                    throw new RuntimeException("sendImages#status不可能出现的状态");

            }

        }
        sessionManager.updateGroupSession(msgList.get(len - 1));

    }

    /**
     * 上传表情图片，成功后请求添加表情
     *
     * @param url
     */

    public void addImageEmo(String url) {
        // Uploads a local image for a custom emoji; on success the upload response's string form
        // and the original url argument go to IMEmojiManager.addEmoReq. Failure and timeout both
        // post ADD_EMOJI_FAIL, and nothing is stored here.
        UploadFileUtils.upLoadImage(url, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                IMEmojiManager.instance().addEmoReq(response.toString(),url);
            }
            @Override
            public void onFaild() {
                triggerEvent(new EmojiEvent(EmojiEvent.Event.ADD_EMOJI_FAIL));
            }

            @Override
            public void onTimeout() {
                triggerEvent(new EmojiEvent(EmojiEvent.Event.ADD_EMOJI_FAIL));
            }

        });

    }


    /**
     * 通过LoadImageService上传尚未上传的图片
     */
    public void uploadImage(ImageMessage message) {
        // Starts LoadImageService only for load status 1, moving the message to 2 first, so a
        // second call for the same message object does nothing. The message travels as an Intent
        // extra together with type image, and the manager's context starts the service.
        if (message.getLoadStatus() == 1) {
            message.setLoadStatus(2);
            Intent loadImageIntent = new Intent(ctx, LoadImageService.class);
            loadImageIntent.putExtra("com.mogujie.tt.upload.image.intent", message);
            loadImageIntent.putExtra("type", "image");
            ctx.startService(loadImageIntent);
        }
    }

    /**
     * 消息重发
     * 已经有服务端msgId的消息直接标记为发送成功，其余按显示类型重新发送
     *
     * @param msgInfo
     */
    public void resendMessage(MessageEntity msgInfo) {
        // Retries a message by display type. One that already has a server id is just marked
        // status 3, stored and reported as sent. Otherwise created and updated are reset to the
        // current time in seconds, so the resent packet carries the new create time, and the
        // matching send method runs; display types not listed, such as 14, do nothing.
        if (msgInfo == null) {
            logger.d("chat#resendMessage msgInfo is null or already send success!");
            return;
        }

        if (!SequenceNumberMaker.getInstance().isFailure(msgInfo.getMsgId())) {
            // isFailure false means the id came from the server, so an earlier send succeeded and
            // sending again would trip sendMessage's precondition.
            msgInfo.setStatus(3);
            dbInterface.insertOrUpdateMessage(msgInfo);
            triggerEvent(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_OK, msgInfo));
            return;
        }
        logger.d("chat#resendMessage msgInfo %s", msgInfo);
        // Milliseconds are divided by 1000 and cast to int, since the entity keeps times in
        // seconds.
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        msgInfo.setUpdated(nowTime);
        msgInfo.setCreated(nowTime);
        int msgType = msgInfo.getDisplayType();
        switch (msgType) {
            case 15:
                sendVisiting((VisitingMessage) msgInfo);
                break;
            case 1:
                sendText((TextMessage) msgInfo);
                break;

            case 6:
                sendLocation((LocationMessage2)msgInfo);
                break;

            case 3:
                sendVoice((AudioMessage) msgInfo);
                break;
            case 7:
                sendHongbao((HongbaoMessage) msgInfo);
                break;
            case 8:
                sendTransfer((TransferMessage) msgInfo);
                break;
            case 18:
                sendGift((GiftMessage) msgInfo);
                break;
            case 2:
                // Images and videos go through the batch senders, so their load status decides
                // whether the media is uploaded again.
                sendSingleImage((ImageMessage) msgInfo);
                break;
            case 9:
                sendSingleVideo((VideoMessage) msgInfo);
                break;

            case 10:
                sendFiles((FileMessage) msgInfo);
                break;

        }
    }

    /**
     * 下拉加载消息历史记录
     *
     * @param msgId
     * @param sessionKey
     */
    public List<MessageEntity> loadHistoryMsgByID(int msgId, String sessionKey) {
        // Returns stored messages between msgId and the session's latest msgId. Without a session
        // the upper bound stays 99999999; a latest id below 1 or an empty key returns an immutable
        // empty list, so callers must not add to the result in that case.
        int lastMsgId = 99999999;
        SessionEntity sessionEntity = IMSessionManager.instance().findSession(sessionKey);
        if (sessionEntity != null) {
            logger.i("#loadHistoryMsg# sessionEntity is null");
            lastMsgId = sessionEntity.getLatestMsgId();
        }
        if (lastMsgId < 1 || TextUtils.isEmpty(sessionKey)) {
            return Collections.emptyList();
        }
        List<MessageEntity> msgList = dbInterface.getHistoryMsgMsgId(sessionKey, msgId, lastMsgId);
        return msgList;
    }


    /**
     * 下拉加载消息历史记录
     *
     * @param pullTimes
     * @param sessionKey
     * @param id
     */
    public List<MessageEntity> loadHistoryMsg(int pullTimes, String sessionKey, int id) {
        // First page for a session: the upper bound is the latest msgId, or 99999999 when no
        // session is found, Integer.MAX_VALUE is passed as the create-time bound, the peer type is
        // fixed at 1, and at most 20 rows are asked for. Example: a latest id of 7 caps the count
        // at 7.
        int lastMsgId = 99999999;
        int lastCreateTime = Integer.MAX_VALUE;
        int count = 20;
        SessionEntity sessionEntity = IMSessionManager.instance().findSession(sessionKey);
        if (sessionEntity != null) {
            logger.i("#loadHistoryMsg# sessionEntity is null");
            lastMsgId = sessionEntity.getLatestMsgId();
        }
        if (lastMsgId < 1 || TextUtils.isEmpty(sessionKey)) {
            return Collections.emptyList();
        }
        if (count > lastMsgId) {
            count = lastMsgId;
        }
        List<MessageEntity> msgList = doLoadHistoryMsg(pullTimes, id, 1, sessionKey, lastMsgId, lastCreateTime, count);

        return msgList;
    }

    /**
     * Callback form of loadHistoryMsg. With no usable id or key it returns without calling the
     * listener, unlike doLoadHistoryMsgForCNT, which reports an empty list; otherwise the listener
     * is driven as described there.
     */
    public void loadHistoryMsgForCNT(int pullTimes, String sessionKey, final int toId , final OnDataCallbackForCNT listener) {
        int lastMsgId = 99999999;
        int lastCreateTime = Integer.MAX_VALUE;
        int count = 20;
        SessionEntity sessionEntity = IMSessionManager.instance().findSession(sessionKey);
        if (sessionEntity != null) {
            logger.i("#loadHistoryMsg# sessionEntity is null");
            lastMsgId = sessionEntity.getLatestMsgId();
        }
        if (lastMsgId < 1 || TextUtils.isEmpty(sessionKey)) {
            return;
        }
        if (count > lastMsgId) {
            count = lastMsgId;
        }

        doLoadHistoryMsgForCNT(pullTimes, toId, 1, sessionKey, lastMsgId, lastCreateTime, count,listener);
    }
    /**
     * 下拉加载消息历史记录
     *
     * @param entity
     */

    public List<MessageEntity> loadHistoryMsg(MessageEntity entity, int pullTimes,   OnDataCallbackForCNT listener) {
        // Loads the page older than a shown message, bounded by its msgId minus 1 and its create
        // time; e.g. msgId 41 asks for ids up to 40, at most 20. The peer comes from the entity's
        // direction relative to the login user, and the result may be completed later by a fetch
        // by id.
        logger.d("IMMessageActivity#LoadHistoryMsg");
        logger.d("pullTimes==" + pullTimes);

        int reqLastMsgId = entity.getMsgId() - 1;
        int loginId = IMLoginManager.instance().getLoginId();
        int reqLastCreateTime = entity.getCreated();
        String chatKey = entity.getSessionKey();
        int cnt = 20;
        List<MessageEntity> msgList = doLoadHistoryMsgForCNT(pullTimes, entity.getPeerId(entity.isSend(loginId)),
                entity.getSessionType(), chatKey, reqLastMsgId, reqLastCreateTime, cnt,listener);

        return msgList;
    }


    /**
     * 从本地数据库加载历史消息
     */
    private List<MessageEntity> doLoadHistoryMsg(int pullTimes, int peerId, int peerType, String sessionKey, int lastMsgId, int lastCreateTime, int count) {
        // Reads one page from the database only, with no gap check or network request; the limit
        // is the smaller of count and lastMsgId so a small latest id never asks for more rows than
        // ids exist.
        if (lastMsgId < 1 || TextUtils.isEmpty(sessionKey)) {
            //响应下没有更多消息了
            return Collections.emptyList();
        }

        int limit = count > lastMsgId ? lastMsgId : count;
        List<MessageEntity> listMsg = dbInterface.getHistoryMsg(sessionKey, lastMsgId, lastCreateTime, limit);
        for (int index = 0; index < listMsg.size(); index++) {
            MessageEntity messageEntity = listMsg.get(index);
            logger.e("xiaoxineirong:" + messageEntity.toString());
        }
        int resSize = listMsg.size();
        logger.d("LoadHistoryMsg return size is %d", resSize);
        return listMsg;
    }


    /**
     * 从本地数据库加载历史消息，本地缺少的消息向服务端补充请求
     */
    private List<MessageEntity> doLoadHistoryMsgForCNT(int pullTimes, int peerId, int peerType, final String sessionKey, int lastMsgId, int lastCreateTime, int count, final OnDataCallbackForCNT listener) {
        // Reads a page, then checks ids begin..lastMsgId for gaps, where begin is lastMsgId minus
        // count and at least 1, so the range holds count+1 ids. Gap filling is skipped when
        // lastMsgId exceeds 9999999, which covers the 99999999 default for an unknown session. If
        // any ids are requested, the listener is not called here and the refill arrives as a
        // HISTORY_MSG_OBTAIN event; otherwise the listener gets the local page.
        if (lastMsgId < 1 || TextUtils.isEmpty(sessionKey)) {
            //响应下没有更多消息了
            listener.callback(Collections.<MessageEntity>emptyList());
            return Collections.emptyList();
        }
        if (count > lastMsgId) {
            count = lastMsgId;
        }
        final List<MessageEntity> listMsg = dbInterface.getHistoryMsg(sessionKey, lastMsgId, lastCreateTime, count);
        int beginMsgId = lastMsgId - count;
        if (beginMsgId < 1) {
            beginMsgId = 1;
        }
        List<Integer> msgIdList = dbInterface.refreshHistoryMsgId(sessionKey, beginMsgId, lastMsgId);
        // Example: lastMsgId 40 and count 20 give range 20..40, 21 ids. If 25 and 30 are not
        // stored, 19 is below 21; with getMessageCount 10 both are requested, with 28 only 30 is,
        // since only ids above that count qualify.
        if (msgIdList.size() < (lastMsgId - beginMsgId + 1) && lastMsgId <= 9999999) {
            List<Integer> needReqList = new ArrayList<>();
            int maxId = IMSessionManager.instance().findSession(sessionKey).getMessageCount();
            // A message count of 0 means nothing is requested and the local page is delivered as
            // it is.
            if (maxId == 0) {
                listener.callback(listMsg);
                return listMsg;
            }
            int endIndex = lastMsgId;
            for (int startIndex = beginMsgId; startIndex <= endIndex; startIndex++) {
                if (!msgIdList.contains(startIndex) && maxId < startIndex) {
                    needReqList.add(startIndex);
                }
            }
            if (needReqList.size() > 0) {
                reqMsgById(peerId, peerType, needReqList);
            } else {
                listener.callback(listMsg);
            }
            for (int i = 0; i < listMsg.size(); i++) {
                MessageEntity messageEntity = listMsg.get(i);
                logger.e("xiaoxineirong:" + messageEntity.toString());
            }
            return listMsg;
        }


        logger.d("refreshDBMsg#do need refresh Message!,cause sizeOfList is right");
        listener.callback(listMsg);
        return listMsg;
    }

    /**
     * Handles placeholder rows of display type 14: each one is removed from the list, and the
     * first with a positive toId triggers a network fetch starting at its msgId with its toId
     * passed as the message count, after which the loop stops. The fetched list is announced on
     * the main thread with UNREAD_SUCCESS and UNREAD_MESSAGE and the placeholder's row is deleted.
     * The list must be modifiable for iterator.remove.
     */
    private void realHistroyData(List<MessageEntity> listMsg, final int peerId, int peerType, final OnDataCallbackForCNT listener){
        for(Iterator<MessageEntity> iterator=listMsg.iterator() ; iterator.hasNext();){
            final MessageEntity messageEntity=iterator.next();
            if(messageEntity.getDisplayType()!=14){
                continue;
            }
            // Placeholders with toId 0 or less are dropped from the list without any request, and
            // the scan continues.
            int toId= messageEntity.getToId();
            iterator.remove();
            if( toId>0){
                int msgId=messageEntity.getMsgId();
                reqHistoryMsgNet(peerId,peerType,msgId,toId, new OnDataCallbackForCNT() {
                    @Override
                    public void callback(final List<MessageEntity> list) {
                        logger.e("走网络，获取数据");
                        for(int i=0;i<list.size();i++){
                            MessageEntity item = list.get(i);
                            logger.e("走网络，获取数据:"+item.toString());
                        }
                        HandlerUtils.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                triggerEvent(new MessageEvent(MessageEvent.Event.UNREAD_SUCCESS));
                                triggerEvent(new MessageEvent(MessageEvent.Event.UNREAD_MESSAGE, list));
                            }
                        });
                        // The row is deleted on the socket callback thread, after both events are
                        // queued for the main thread.
                        dbInterface.deleteMessageById(messageEntity.getId());
                    }
                });

                break;
            }
        }

    }

    /**
     * Finds a server-issued msgId to anchor a refresh. On later pulls the page is scanned from the
     * end for the last such id; on the first pull it is scanned from the start, and only when the
     * event's own lastMsgId is local-only. If no server id is found, only the first pull asks the
     * network; otherwise refreshDBMsg fills gaps.
     */
    private void doRefreshLocalMsg(RefreshHistoryMsgEvent hisEvent) {
        int reqLastMsgId = hisEvent.lastMsgId;

        List<MessageEntity> listMsg = hisEvent.listMsg;
        int resSize = listMsg.size();
//        1. 非起始检测：从后往前找最后一条发送成功的消息
        if (hisEvent.pullTimes > 1) {
            for (int index = resSize - 1; index >= 0; index--) {
                MessageEntity entity = listMsg.get(index);
                if (!SequenceNumberMaker.getInstance().isFailure(entity.getMsgId())) {
                    reqLastMsgId = entity.getMsgId();
                    break;
                }
            }
        } else {
//            2. 起始检测
            if (SequenceNumberMaker.getInstance().isFailure(reqLastMsgId)) {
                for (MessageEntity entity : listMsg) {
                    if (!SequenceNumberMaker.getInstance().isFailure(entity.getMsgId())) {
                        reqLastMsgId = entity.getMsgId();
                        break;
                    }
                }
            }

        }

        // The refresh window is three pages, e.g. count 20 gives 60 ids checked or requested.
        int refreshCnt = hisEvent.count * 3;
        int peerId = hisEvent.peerId;
        int peedType = hisEvent.peerType;
        String chatKey = hisEvent.sessionKey;
        boolean localFailure = SequenceNumberMaker.getInstance().isFailure(reqLastMsgId);
        if (localFailure) {

            logger.e("LoadHistoryMsg# all msg is failure!");
            if (hisEvent.pullTimes == 1) {
                // Sent without a listener; this call only builds and sends the request.
                reqHistoryMsgNet(peerId, peedType, reqLastMsgId, refreshCnt);
            }
        } else {
            refreshDBMsg(peerId, peedType, chatKey, reqLastMsgId, refreshCnt);
        }
    }

    /**
     * 补充本地数据库的功能<p/>
     * 以lastMsgId往前检查refreshCnt条消息，本地缺少的消息向服务端请求
     *
     * @param chatKey
     */
    public void refreshDBMsg(int peerId, int peedType, String chatKey, int lastMsgId, int refreshCnt) {
        // Compares ids begin..lastMsgId, where begin is lastMsgId minus refreshCnt and at least 1,
        // against stored ids. It stops when all are stored, or when none are, so an empty local
        // range never triggers a request. Example: lastMsgId 70 and refreshCnt 60 check 10..70, 61
        // ids; missing ids above the session's getMessageCount go to reqMsgById.
        if (lastMsgId < 1) {
            return;
        }
        int beginMsgId = lastMsgId - refreshCnt;
        if (beginMsgId < 1) {
            beginMsgId = 1;
        }
        List<Integer> msgIdList = dbInterface.refreshHistoryMsgId(chatKey, beginMsgId, lastMsgId);

        if (msgIdList.size() == (lastMsgId - beginMsgId + 1) || msgIdList.size() == 0) {
            logger.d("refreshDBMsg#do need refresh Message!,cause sizeOfList is right");

            return;
        }

        List<Integer> needReqList = new ArrayList<>();
        // The session must exist here; a message count of 0 stops before any request.
        int maxId = IMSessionManager.instance().findSession(chatKey).getMessageCount();
        if (maxId == 0) {
            return;
        }
        int endIndex = lastMsgId;
        for (int startIndex = beginMsgId; startIndex <= endIndex; startIndex++) {
            if (!msgIdList.contains(startIndex)) {
                if (maxId < startIndex) {
                    needReqList.add(startIndex);
                }
            }
        }

        if (needReqList.size() > 0) {
            reqMsgById(peerId, peedType, needReqList);
        }
    }

    /**
     * Fetches specific msgIds for a session with a 2000 ms timeout. A parsed response goes to
     * onReqMsgById; a parse error, socket failure or timeout posts HISTORY_MSG_OBTAIN_FAIL.
     */
    private void reqMsgById(int peerId, int sessionType, List<Integer> msgIds) {
        int userId = IMLoginManager.instance().getLoginId();
        IMBaseDefine.SessionType sType = Java2ProtoBuf.getProtoSessionType(sessionType);
        IMMessage.IMGetMsgByIdReq imGetMsgByIdReq = IMMessage.IMGetMsgByIdReq.newBuilder()
                .setSessionId(peerId)
                .setUserId(userId)
                .setSessionType(sType)
                .addAllMsgIdList(msgIds)
                .build();
        imSocketManager.sendRequest(imGetMsgByIdReq, 3, 0x030d, new Packetlistener(2000L) {
            @Override
            public void onSuccess(Object response) {
                try {
                    IMMessage.IMGetMsgByIdRsp getMsgByIdRsp = IMMessage.IMGetMsgByIdRsp.parseFrom((CodedInputStream) response);
                    onReqMsgById(getMsgByIdRsp);
                } catch (IOException e) {
                    e.printStackTrace();
                    triggerEvent(new MessageEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN_FAIL));
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new MessageEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN_FAIL));


            }

            @Override
            public void onTimeout() {
                triggerEvent(new MessageEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN_FAIL));
            }
        });

    }

    /**
     * Stores messages fetched by id under a session key rebuilt from the response's session id and
     * type. For single sessions (type 1) toId becomes the peer if the response user sent the
     * message, else that user: with user 100 and peer 200, a message from 200 gets toId 100. For
     * groups (type 2) toId is the group. An empty response returns without an event; otherwise
     * HISTORY_MSG_OBTAIN is posted even if no entry converted.
     */
    public void onReqMsgById(IMMessage.IMGetMsgByIdRsp rsp){
        int userId = rsp.getUserId();
        int peerId = rsp.getSessionId();
        int sessionType = ProtoBuf2JavaBean.getJavaSessionType(rsp.getSessionType());
        String sessionKey = EntityChangeEngine.getSessionKey(peerId, sessionType);
        List<IMBaseDefine.MsgInfo> msgList = rsp.getMsgListList();
        if (msgList.size() <= 0) {
            logger.i("onReqMsgById# have no msgList");
            return;
        }

        List<MessageEntity> dbEntity = new ArrayList<>();
        for (IMBaseDefine.MsgInfo msg : msgList) {
            MessageEntity entity = ProtoBuf2JavaBean.getMessageEntity(msg);
            if (entity == null) {
                logger.d("#IMMessageManager# onReqHistoryMsg#analyzeMsg is null,%s", entity);
                continue;
            }
            entity.setSessionKey(sessionKey);
            switch (sessionType) {
                case 1: {
                    if (entity.getFromId() == userId) {
                        entity.setToId(peerId);
                    } else {
                        entity.setToId(userId);
                    }
                }
                break;
                case 2:
                    entity.setToId(peerId);
                    break;

            }

            dbEntity.add(entity);
        }

        dbInterface.batchInsertOrUpdateMessage(dbEntity);
        MessageEvent event = new MessageEvent();
        event.setEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN);

        triggerEvent(event);
    }

    /**
     * Requests cnt messages beginning at lastMsgId for a session, without a listener; the request
     * is built the same way as in reqHistoryMsgNet.
     */
    public void reqComeonMsgNet(int peerId,int peerType, int lastMsgId,int cnt){
        int loginId = IMLoginManager.instance().getLoginId();
        IMMessage.IMGetMsgListReq req = IMMessage.IMGetMsgListReq.newBuilder()
                .setUserId(loginId)
                .setSessionType(Java2ProtoBuf.getProtoSessionType(peerType))
                .setSessionId(peerId)
                .setMsgIdBegin(lastMsgId)
                .setMsgCnt(cnt)
                .build();
        imSocketManager.sendRequest(req,3,777);
    }

    /**
     * Same request with a listener. The response is converted and normalized as in onReqMsgById,
     * handed to the listener and only then batch-stored, so the listener runs before the rows
     * exist. The session summary is not updated and no event is posted; failure and timeout never
     * call the listener.
     */
    public void reqHistoryMsgNet(final int peerId, final int peerType, int lastMsgId, int cnt, final OnDataCallbackForCNT listener) {
        int loginId = IMLoginManager.instance().getLoginId();
        IMMessage.IMGetMsgListReq req = IMMessage.IMGetMsgListReq.newBuilder()
                .setUserId(loginId)
                .setSessionType(Java2ProtoBuf.getProtoSessionType(peerType))
                .setSessionId(peerId)
                .setMsgIdBegin(lastMsgId)
                .setMsgCnt(cnt)
                .build();

        imSocketManager.sendRequest(req, 3, 777, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    ArrayList<MessageEntity> result = new ArrayList<>();
                    IMMessage.IMGetMsgListRsp rsp = IMMessage.IMGetMsgListRsp.parseFrom((CodedInputStream) response);
                    int userId = rsp.getUserId();
                    int sessionType = ProtoBuf2JavaBean.getJavaSessionType(rsp.getSessionType());
                    // This local peerId, taken from the response, shadows the parameter for the
                    // rest of the callback.
                    int peerId = rsp.getSessionId();
                    String sessionKey = EntityChangeEngine.getSessionKey(peerId, sessionType);
                    List<IMBaseDefine.MsgInfo> msgList = rsp.getMsgListList();

                    for (IMBaseDefine.MsgInfo msg : msgList) {
                        MessageEntity entity = ProtoBuf2JavaBean.getMessageEntity(msg);
                        if (entity == null) {
                            logger.d("#IMMessageManager# onReqHistoryMsg#analyzeMsg is null,%s", entity);
                            continue;
                        }
                        entity.setSessionKey(sessionKey);
                        switch (sessionType) {
                            case 1: {
                                if (entity.getFromId() == userId) {
                                    entity.setToId(peerId);
                                } else {
                                    entity.setToId(userId);
                                }
                            }
                            break;
                            case 2:
                                entity.setToId(peerId);
                                break;

                        }

                        result.add(entity);
                    }
                    listener.callback(result);
                    dbInterface.batchInsertOrUpdateMessage(result);



                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild() {

            }

            @Override
            public void onTimeout() {

            }
        });

    }

    /**
     * Listener-free form; this method sends the request and does not handle the response.
     */
    public void reqHistoryMsgNet(final int peerId, final int peerType, int lastMsgId, int cnt) {
        int loginId = IMLoginManager.instance().getLoginId();
        IMMessage.IMGetMsgListReq req = IMMessage.IMGetMsgListReq.newBuilder()
                .setUserId(loginId)
                .setSessionType(Java2ProtoBuf.getProtoSessionType(peerType))
                .setSessionId(peerId)
                .setMsgIdBegin(lastMsgId)
                .setMsgCnt(cnt)
                .build();

        imSocketManager.sendRequest(req, 3, 777);

    }

    /**
     * Stores a history list response and refreshes the session. Entities are normalized as in
     * onReqMsgById, and the one with the highest msgId, not the last in list order, updates the
     * session: ids 12, 15, 13 pick 15. Nothing is stored or posted when no entry converts.
     */
    public void onReqHistoryMsg(IMMessage.IMGetMsgListRsp rsp) {
        int userId = rsp.getUserId();
        int sessionType = ProtoBuf2JavaBean.getJavaSessionType(rsp.getSessionType());
        int peerId = rsp.getSessionId();
        String sessionKey = EntityChangeEngine.getSessionKey(peerId, sessionType);
        List<IMBaseDefine.MsgInfo> msgList = rsp.getMsgListList();

        int bigMsgId = 0;
        MessageEntity lastmsgEntity = null;
        ArrayList<MessageEntity> result = new ArrayList<>();
        for (IMBaseDefine.MsgInfo msg : msgList) {
            MessageEntity messageEntity = ProtoBuf2JavaBean.getMessageEntity(msg);
            if (messageEntity== null) {
                logger.d("#IMMessageManager# onReqHistoryMsg#analyzeMsg is null,%s", messageEntity);
                continue;
            }
            messageEntity.setSessionKey(sessionKey);
            switch (sessionType) {
                case 1: {
                    if (messageEntity.getFromId() == userId) {
                        messageEntity.setToId(peerId);
                    } else {
                        messageEntity.setToId(userId);
                    }
                }
                break;
                case 2:
                    messageEntity.setToId(peerId);
                    break;

            }
            int msgId = messageEntity.getMsgId();
            if (bigMsgId < msgId) {
                bigMsgId = msgId;
                lastmsgEntity = messageEntity;
            }
            result.add(messageEntity);
        }

        if (result.size() > 0) {
            dbInterface.batchInsertOrUpdateMessage(result);
            sessionManager.updateGroupSession(lastmsgEntity);
            MessageEvent event = new MessageEvent();
            event.setEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN);
            triggerEvent(event);
        }
    }

    /**
     * 文件上传成功
     *
     * @param imageEvent
     */
    private void onFileUploadSuccess(MessageEvent imageEvent) {
        // Reached from onEvent on the upload worker thread. The file URL is percent-decoded, e.g.
        // a%20b.pdf becomes a b.pdf, load status 13 is stored so a resend skips the upload, the
        // event is reposted as HANDLER_FILE_UPLOAD_SUCCESS, and the message is sent.
        FileMessage fileMessage = (FileMessage) imageEvent.getMessageEntity();
        logger.d("file#onFileUploadFinish");
        String fileUrl = fileMessage.getFileUrl();
        logger.d("file#fileUrl:%s", fileUrl);
        String realFileUrl = "";
        try {
            realFileUrl = URLDecoder.decode(fileUrl, "utf-8");
            logger.d("file#realFileUrl:%s", realFileUrl);
        } catch (UnsupportedEncodingException e) {
            logger.e(e.toString());
        }

        fileMessage.setFileUrl(realFileUrl);
        // 更新db的显示状态
        fileMessage.setLoadStatus(13);
        dbInterface.insertOrUpdateMessage(fileMessage);
        imageEvent.setEvent(MessageEvent.Event.HANDLER_FILE_UPLOAD_SUCCESS);
        imageEvent.setMessageEntity(fileMessage);
        triggerEvent(imageEvent);
        sendMessage(fileMessage);
    }


    /**
     * 视频上传成功
     *
     * @param imageEvent
     */
    private void onVideoLoadSuccess(MessageEvent imageEvent) {
        // Decodes both the image URL and the video URL, then stores status 1 and load status 7
        // before reposting and sending; 7 is the value sendVideos treats as already uploaded.
        VideoMessage videoMessage = (VideoMessage) imageEvent.getMessageEntity();
        logger.d("pic#onImageUploadFinish");
        String imageUrl = videoMessage.getImageUrl();
        String videoUrl = videoMessage.getVideoUrl();
        logger.d("video#imageUrl:%s", imageUrl);
        String realImageURL = "";
        String realVideoURL = "";
        try {
            realImageURL = URLDecoder.decode(imageUrl, "utf-8");
            realVideoURL = URLDecoder.decode(videoUrl, "utf-8");
            logger.d("pic#realImageUrl:%s", realImageURL);
        } catch (UnsupportedEncodingException e) {
            logger.e(e.toString());
        }
        videoMessage.setImageUrl(realImageURL);
        videoMessage.setVideoUrl(realVideoURL);
        // 更新db的显示状态
        videoMessage.setStatus(1);
        videoMessage.setLoadStatus(7);

        dbInterface.insertOrUpdateMessage(videoMessage);
        imageEvent.setEvent(MessageEvent.Event.HANDLER_VIDEO_UPLOAD_SUCCESS);
        imageEvent.setMessageEntity(videoMessage);
        triggerEvent(imageEvent);
        sendMessage(videoMessage);
    }


    /**
     * 接收到图片上传成功
     * 更新db，更新页面
     */
    private void onImageLoadSuccess(MessageEvent imageEvent) {
        // Image counterpart: decodes the URL, stores status 1 and load status 3, reposts the event
        // as HANDLER_IMAGE_UPLOAD_SUCCESS and sends; 3 is the value sendImages treats as already
        // uploaded.
        ImageMessage imageMessage = (ImageMessage) imageEvent.getMessageEntity();
        String imageUrl = imageMessage.getUrl();
        String realImageURL = "";
        try {
            realImageURL = URLDecoder.decode(imageUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.e(e.toString());
        }
        imageMessage.setUrl(realImageURL);
        // 更新db的显示状态
        imageMessage.setStatus(1);
        imageMessage.setLoadStatus(3);

        dbInterface.insertOrUpdateMessage(imageMessage);
        imageEvent.setEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_SUCCESS);
        imageEvent.setMessageEntity(imageMessage);
        triggerEvent(imageEvent);
        sendMessage(imageMessage);
    }

    /**
     * Receives a page of history; depending on the path it is called on the caller's thread or on
     * the socket response thread.
     */
    public interface OnDataCallbackForCNT {
        void callback(List<MessageEntity> list);
    }


    // 分页查询收藏列表
public void getFavoriteData(int beignMsgId,final FavoriteDataCallBack listener){
    // Queries up to 20 favorites starting at the given id. RESULT_OK passes the protobuf list to
    // callback; any other result calls Faild with a request-failed text, socket failure and
    // timeout call it with a check-network text, and a parse error calls nothing.
    int loginId = IMLoginManager.instance().getLoginId();

    IMBaseDefine.ActionType actionTypeAdd= IMBaseDefine.ActionType.ACTION_TYPE_QUERY;
    IMMessage.FavoriteMsgReq req = IMMessage.FavoriteMsgReq.newBuilder().setUserId(loginId).setAction(actionTypeAdd).setMsgIdBegin(beignMsgId).setMsgCnt(20).build();
    int sid = 3;
    int cid = 1856;
    imSocketManager.sendRequest(req, sid, cid,new Packetlistener(){
        @Override
        public void onSuccess(Object response) {
            try {
                IMMessage.FavoriteMsgResp cancelMsgResp = IMMessage.FavoriteMsgResp.parseFrom((CodedInputStream) response);
                IMBaseDefine.Result resultOk = cancelMsgResp.getResult();
                cancelMsgResp.getResult();
                if(resultOk== IMBaseDefine.Result.RESULT_OK){
                    List<IMMessage.FavoriteMsg> favoritesList = cancelMsgResp.getFavoritesList();
                    listener.callback(favoritesList);
                    logger.e("RESULT_OK");
                } else {
                    logger.e("onFaild");
                    listener.Faild("请求失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFaild() {
            logger.e("onFaild");
            listener.Faild("请检查网络");
        }

        @Override
        public void onTimeout() {
            logger.e("onFaild");
            listener.Faild("请检查网络");
        }
    });
}
    /**
     * 由消息显示类型得到收藏类型
     */
    public int getFavoriteType(MessageEntity messageEntity){
        // Maps display type to favorite type: 1 to 1, 3 to 2, 9 to 3, 10 to 4, 2 to 5 and 6 to 6;
        // every other display type, such as 15, gives 0.
        int favoriteType=0;
        int type = messageEntity.getDisplayType();
        if(type==1){
            favoriteType=1;
        } else if(type==3){
            favoriteType=2;
        } else if(type==9){
            favoriteType=3;
        } else if(type==10){
            favoriteType=4;
        } else if(type==2){
            favoriteType=5;
        } else if(type==2){
            favoriteType=5;
        } else if(type==6){
            favoriteType=6;
        }

        return favoriteType;
    }
    /**
     * Builds one FavoriteMsg with msgId 0, the mapped type, the current time in seconds, a sender
     * name and getContentForFavorite, and sends an add request; the outcome is shown only as a
     * toast on the main thread.
     */
    public void addFavorite(MessageEntity messageEntity){

        int msgType = getFavoriteType(messageEntity);
        logger.d("msgContent:"+messageEntity.getContent());
        int time=(int)(System.currentTimeMillis()/1000);
        messageEntity.getPeerId(false);
        int loginId = IMLoginManager.instance().getLoginId();
        String name="";
//        发送的消息
        if(loginId==messageEntity.getFromId()){
            name = IMLoginManager.instance().getLoginInfo().getNick();
        } else {
            messageEntity.getFromId();
            if(messageEntity.getSessionType()== 1){
                UserEntity userEntity = null;
                if (userEntity != null) {
                    name = userEntity.getMainName();
                }
            }
        }

        String content = messageEntity.getContentForFavorite();
        logger.e("获取到的msg信息："+content);

        logger.e("time:"+time);
        logger.e("time:"+ DateUtil.getTimeDiffDesc(new Date(time*1000L)));
        IMMessage.FavoriteMsg favoriteMsg = IMMessage.FavoriteMsg.newBuilder().setMsgId(0).setMsgType(msgType).setTime(time).setFrom(name).setMsgData(content).build();

        IMBaseDefine.ActionType actionTypeAdd= IMBaseDefine.ActionType.ACTION_TYPE_ADD;
        IMMessage.FavoriteMsgReq req = IMMessage.FavoriteMsgReq.newBuilder().setUserId(loginId).setAction(actionTypeAdd).addFavorites(favoriteMsg).build();
        int sid = 3;
        int cid = 1856;
        imSocketManager.sendRequest(req, sid, cid,new Packetlistener(){
            @Override
            public void onSuccess(Object response) {
                try {
                    IMMessage.FavoriteMsgResp cancelMsgResp = IMMessage.FavoriteMsgResp.parseFrom((CodedInputStream) response);
                    IMBaseDefine.Result resultOk = cancelMsgResp.getResult();
                    cancelMsgResp.getResult();
                    if(resultOk== IMBaseDefine.Result.RESULT_OK){
                        logger.e("RESULT_OK");
                        ToastUtils.showToastOnMain("收藏成功");
                    } else {
                        logger.e("onFaild");
                        ToastUtils.showToastOnMain("收藏失败");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild() {
                logger.e("onFaild");
                ToastUtils.showToastOnMain("收藏失败");
            }

            @Override
            public void onTimeout() {
                logger.e("onFaild");
                ToastUtils.showToastOnMain("收藏失败");

            }
        });
    }


    /**
     * 消息撤回
     * @param messageEntity
     * @param packetlistener
     */
    public void reqMessageCance(MessageEntity messageEntity,Packetlistener packetlistener){
        // Sends a recall request; the caller's listener receives the raw response and handles
        // every outcome. getJavaMsgType throws before anything is sent for message types other
        // than 1, 2, 17 and 18.
        IMBaseDefine.SessionType sessionType = getSessionType(messageEntity);
        IMBaseDefine.MsgType MsgType=getJavaMsgType(messageEntity);

        int loginId = IMLoginManager.instance().getLoginId();
        IMMessage.CancelMsgReq req = IMMessage.CancelMsgReq.newBuilder()
                .setUserId(loginId)
                .setSessionId(messageEntity.getToId())
                .setMsgId(messageEntity.getMsgId())
                .setMsgType(MsgType)
                .setSessionType(sessionType)
                .build();

        imSocketManager.sendRequest(req,3,1858,packetlistener);
    }

    /**
     * Any session type number other than SESSION_TYPE_SINGLE's maps to SESSION_TYPE_GROUP, so
     * unknown values are treated as groups.
     */
    @NotNull
    private IMBaseDefine.SessionType getSessionType(MessageEntity messageEntity) {
        IMBaseDefine.SessionType sessionType;
        if(messageEntity.getSessionType()== IMBaseDefine.SessionType.SESSION_TYPE_SINGLE.getNumber()){
            sessionType= IMBaseDefine.SessionType.SESSION_TYPE_SINGLE;
        } else {
            sessionType= IMBaseDefine.SessionType.SESSION_TYPE_GROUP;

        }
        return sessionType;
    }


    /**
     * 消息撤回通知
     * 将对应的本地消息标记为已撤回<p/>
     *
     */
    public void onReqCancelMsgNotify(IMMessage.CancelMsgNotify cancelMsgNotify){
        //取消消息的人
        int userFromId=cancelMsgNotify.getUserId();
        //消息id
        int msgId = cancelMsgNotify.getMsgId();
        // The lookup key is the session type number, an underscore and the session id, e.g. type 2
        // and id 300 give 2_300. A message not found locally is ignored; a found one is flagged as
        // recalled, stored, announced with MSG_CANCEL and used to refresh the session.
        MessageEntity messageEntity = DBInterface.instance().getMessageByMsgId(msgId,userFromId,cancelMsgNotify.getSessionType().getNumber()+"_"+cancelMsgNotify.getSessionId());
        if(messageEntity!=null){
            messageEntity.setIsCancleMsg(true);
            DBInterface.instance().insertOrUpdateMessage(messageEntity);

            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.MSG_CANCEL, messageEntity));
            IMSessionManager.instance().updateGroupSession(messageEntity);
        }
    }


    /**
     * Maps local message types 1, 2, 17 and 18 to the single and group text and audio enum values;
     * every other type throws IllegalArgumentException.
     */
    public IMBaseDefine.MsgType getJavaMsgType(MessageEntity messageEntity) {
        switch (messageEntity.getMsgType()) {
            case 1: {
                return IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT;
            }
            case 2: {
                return IMBaseDefine.MsgType.MSG_TYPE_SINGLE_AUDIO;
            }
            case 17: {
                return IMBaseDefine.MsgType.MSG_TYPE_GROUP_TEXT;
            }
            case 18: {
                return IMBaseDefine.MsgType.MSG_TYPE_GROUP_AUDIO;
            }
            default: {
                throw new IllegalArgumentException("msgType is illegal,cause by #getProtoMsgType#" + messageEntity.getMsgType());
            }

        }
    }

    /**
     * Returns the live list, so callers see later additions and can change it.
     */
    public List<Integer> getBlackIdList() {
        return blackIdList;
    }

    /**
     * Replaces the list; later successful blacklist queries append to this new list.
     */
    public void setBlackIdList(List<Integer> blackIdList) {
        this.blackIdList = blackIdList;
    }

    /**
     * Builds a GiftMessage for toId from the bean and sends it; a JSONException while building is
     * printed and nothing is sent or stored.
     */
    public void sendGift(GiftMsgBean bean,int toId) {
        try {
            GiftMessage message =  GiftMessage.buildForSend(bean,toId);
            sendGift(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single-gift bean from GiftData: type 1, content is the gift name in brackets (Rose
     * gives [Rose]), count 1, ratio 100, plus the gift's id, urls and name, then builds and sends
     * it like the overload above.
     */
    public void sendGift(GiftData giftData,int toId) {
        try {
            GiftMsgBean bean = new GiftMsgBean();
            bean.setType(1);
            bean.setContent("["+giftData.getName()+"]");
            GiftMsgBean.ExtData extData = new GiftMsgBean.ExtData();
            extData.setAnimationUrl(giftData.getAnimateUrl());
            extData.setUrl(giftData.getUrl());
            extData.setCount(1);
            extData.setRatio(100);
            extData.setName(giftData.getName());
            extData.setGiftId(giftData.getId());
            bean.setExtData(extData);
            GiftMessage message =  GiftMessage.buildForSend(bean,toId);
            sendGift(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
