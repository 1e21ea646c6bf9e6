/*
 * Runs one-to-one audio and video calls over the IM socket. It sends peer-to-peer command messages
 * that carry a call status, app id and channel in a marked text payload, parses incoming ones, and
 * answers by posting EventBus events or starting call screens. A single shared instance holds the
 * current call state (peer id, status, type, channel, app id, caller/busy/answered flags, payment
 * and gift values), which every method reads or writes. reset clears most of it, and onLocalNetOk
 * resets it and then asks the server whether a call is still in progress. When a call ends,
 * sendAudioCallNOMessage or sendVideoCallNOMessage puts a call record in the chat and resets the
 * state, while verify asks over HTTP whether the call must be paid for.
 */
package com.dradebex.imservice.manager;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.fish.tudou.R;
import com.fish.tudou.protobuf.IMOther;
import com.fish.tudou.protobuf.IMSwitchService;
import com.google.protobuf.CodedInputStream;
import com.dradebex.beans.ConsumeData;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.AudioCall1to1Message;
import com.dradebex.beans.message.TimerViewWrapper;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.events.AudioCallEvent;
import com.dradebex.events.LoginEvent;
import com.dradebex.events.PriorityEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.utils.AESCrypt;
import com.dradebex.utils.Logger;
import com.dradebex.utils.SPUtil;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.video.JCameraView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import de.greenrobot.event.EventBus;

import io.agora.rtc.video.VideoCanvas;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import com.dradebex.net.ServerSetting;

public class IMAudioCallManager extends IMManager {

    /**
     * Call type values stored in callType and sent as the command message's calltype.
     */
    public static final int CALL_VUDIO = 0;
    public static final int CALL_VIDEO = 1;

    /**
     * Status codes sent as callstatus and read back in onReceiveAudioCallMsg. There, 0 starts an
     * incoming call, 1 marks it answered, 2 to 7 end it, and 8 posts a change event.
     */
    public static int AudioCallSendRequest = 0; //button 请求语音/视频聊天
    public static int AudioCallLinkSuccess = 1; //button 保持
    public static int AudioCallHangUp = 2; //button 挂断
    public static int AudioCallDecline = 3; //button 拒绝
    public static int AudioCallTimeOut = 4; //服务器自动挂断
    public static int AudioCallCancel = 5; //主叫取消
    public static int AudioCallBusy = 6; //通通方繁忙
    public static int AudioCallNotReachable = 7; //被叫不在线
    public static int AudioCallChange = 8;

    private static Logger logger = Logger.getLogger(IMAudioCallManager.class);
    private static IMAudioCallManager inst = new IMAudioCallManager();
    private IMSocketManager imSocketManager = IMSocketManager.instance();
    private DBInterface dbInterface = DBInterface.instance();
    /**
     * Built from ctx when the singleton is created; reset stops it.
     */
    TimerViewWrapper timerViewWrapper = new TimerViewWrapper(ctx);

    public JCameraView cameraView;
    private int callType; //0语音通话 1视频通话
    private String appid;
    private String channel;
    /**
     * Last status sent or received; sendHeartBeatPacket sends only while this is 1.
     */
    private int nowStatus = 0;
    private boolean isCaller = false; //我是主叫
    private boolean isBuzy = false; //通话中
    private boolean isAnswered = false; //对方已接听
    private String orderNo;
    private int toId;
    private boolean   needPaid ; //是否需要付款
    private int giftAmount;
    public VideoCanvas mLocalVideo = null;
    public VideoCanvas mRemoteVideo = null;

    private final long TIMEOUT_MILLISECONDS = 15 * 1000;
    IMLoginManager imLoginManager = IMLoginManager.instance();

    UserInfo userEntity = null;
    IMMessageManager imMessageManager = IMMessageManager.instance();

    public static IMAudioCallManager instance() {
        return inst;
    }

    public int getNowStatus() {
        return nowStatus;
    }

    /**
     * Sets nowStatus and callType before sending, so a caller that must keep the earlier values
     * has to save and restore them, as onReceiveAudioCallMsg does. appid and channel must already
     * be set, or the text "null" is sent in their place.
     */
    public void  sendAudioCallMsg(int peerid , int status)
    {
        int userId = IMLoginManager.instance().getLoginId();
        nowStatus = status;
        callType = CALL_VUDIO;

        // Example: appid "a", channel "c", status 0 gives the AUDIOCALL marker followed by "a,c,0"
        // and the closing marker. The receiver tells audio from video only by this prefix and
        // suffix.
        String sendContent = "&$#@~^@AUDIOCALL[{:" + appid + "," + channel + ","+status+":}]&$~@#@";

        IMSwitchService.IMP2PCmdMsg imp2PCmdMsg = IMSwitchService.IMP2PCmdMsg.newBuilder()
                .setFromUserId(userId)
                .setCallstatus(status)
                .setCalltype(callType)
                .setToUserId(peerid)
                .setCmdMsgData(sendContent)
                .setNeedPush(1)
                .build();
        // Same service and command ids as sendVideoCallMsg, so both call kinds travel as one
        // message type and only the payload marker differs.
        int sid = 6;
        int cid = 1537;
        imSocketManager.sendRequest(imp2PCmdMsg, sid, cid);

    }

    /**
     * Video counterpart of sendAudioCallMsg: it sets callType to CALL_VIDEO and uses the VIDEOCALL
     * marker, but otherwise builds and sends the same message.
     */
    public void  sendVideoCallMsg(int peerid , int status)
    {
        callType = CALL_VIDEO;
        nowStatus = status;
        logger.i("tttttttttttttttttbbbbbbbbbbbbbbbb: send %d", status);
        String sendContent = "&$#@~^@VIDEOCALL[{:" + appid + "," + channel + ","+status+":}]&$~@#@";
        int userId = IMLoginManager.instance().getLoginId();

        IMSwitchService.IMP2PCmdMsg imp2PCmdMsg = IMSwitchService.IMP2PCmdMsg.newBuilder()
                .setFromUserId(userId)
                .setToUserId(peerid)
                .setCallstatus(status)
                .setCalltype(callType)
                .setCmdMsgData(sendContent)
                .setNeedPush(1)
                .build();
        int sid = 6;
        int cid = 1537;
        imSocketManager.sendRequest(imp2PCmdMsg, sid, cid);
        }
    /**
     * Posts the given type and the current peer toId as AES-encrypted JSON under "params", with
     * the saved token and platform as headers. The request is asynchronous, so the listener runs
     * on an OkHttp thread. On code 200 it stores needPaid and calls onSuccess(""). On code 520001
     * it calls onFaild. For any other code, a network failure or a parse exception, no listener
     * method is called.
     */
    public void verify(int type , Packetlistener packetlistener) {
        OkHttpClient okHttpClient = ServerSetting.client();
        Map<String,Object> map = new HashMap<>();
        map.put("type",type);
        map.put("toUid",toId);
        Map<String,Object> map_json=new HashMap<>();
        map_json.put("params", AESCrypt.INSTANCE.encrypt(new JSONObject(map).toString()));
        RequestBody body = RequestBody.create(MediaType.Companion.parse("application/json;charset=utf-8"),
                new JSONObject(map_json).toString());
        Request request = new Request.Builder()
                .url("https://api.callapp.example/v2/mall/consume/media/verify")
                .addHeader("Token", SPUtil.getString("token"))
                .addHeader("Platform", "android")
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String content = response.body().string();
                    // The body is decrypted once here to read the code and again below for Gson to
                    // map into ConsumeData.
                    JSONObject jsonObject = new JSONObject(AESCrypt.INSTANCE.decrypt(content));
                    if (jsonObject.getInt("code") == 200) {
                        ConsumeData baseBean = GsonUtils.fromJson(AESCrypt.INSTANCE.decrypt(content), ConsumeData.class);
                        // needPaid is true only when the server's value is exactly 1.
                        needPaid = baseBean.getData().getNeedPaid()==1; //是否需要付款
                        packetlistener.onSuccess("");
                    } else if(jsonObject.getInt("code") == 520001){

                        packetlistener.onFaild();

                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

   /**
    * Asks the server for the logged-in user's call status, and stores the returned status in
    * nowStatus whatever its value. When that status is 1 and this manager is not already busy, it
    * adopts the server's peer, channel and app id, marks itself busy and not the caller, and posts
    * a login event that opens the audio screen or the video screen.
    */
   public void  getCallStatusMsg() {
       int userId = IMLoginManager.instance().getLoginId();
       IMOther.GetCallStatusReq req = IMOther.GetCallStatusReq.newBuilder()
               .setUserId(userId)
               .build();
       int sid = 7;
       int cid = 1894;
       imSocketManager.sendRequest(req, sid, cid, new Packetlistener() {
           @Override
           public void onSuccess(Object response) {
               try {
                   // The socket layer hands the response over as a CodedInputStream, which the
                   // protobuf parser reads directly.
                   IMOther.GetCallStatusResp resp = IMOther.GetCallStatusResp.parseFrom((CodedInputStream) response);
                   IMAudioCallManager.this.nowStatus = resp.getStatus();
                   Log.i("ccc", resp.toString());
                   if (IMAudioCallManager.this.nowStatus == 1) {
                       // A call already under way keeps its state; the server's reply does not
                       // replace it.
                       if (IMAudioCallManager.this.isBuzy) {
                           return;
                       }
                       AudioCall1to1Message audioCall1to1Message = AudioCall1to1Message.parseFromNet(resp.getCmdMsgData());
                       // A payload with the AUDIOCALL prefix and suffix is taken as audio;
                       // anything else, including a malformed payload, is treated as video.
                       if (resp.getCmdMsgData().startsWith("&$#@~^@AUDIOCALL[{:") && resp.getCmdMsgData().endsWith(":}]&$~@#@")) {
                           IMAudioCallManager.this.isCaller = false;
                           IMAudioCallManager.this.isBuzy = true;
                           IMAudioCallManager.this.toId = resp.getPeerId();
                           IMAudioCallManager.this.channel = audioCall1to1Message.getChannel();
                           IMAudioCallManager.this.appid = audioCall1to1Message.getAppid();

                           EventBus.getDefault().post(LoginEvent.LOGIN_MSG_SERVER_OPEN_AUDIO);
                       } else {
                           IMAudioCallManager.this.isCaller = false;
                           IMAudioCallManager.this.isBuzy = true;
                           IMAudioCallManager.this.toId = resp.getPeerId();
                           IMAudioCallManager.this.channel = audioCall1to1Message.getChannel();
                           IMAudioCallManager.this.appid = audioCall1to1Message.getAppid();
                           EventBus.getDefault().post(LoginEvent.LOGIN_MSG_SERVER_OPEN_VIDEO);
                       }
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

    /**
     * Parses the peer's payload by wrapping it in a MessageEntity, then overwrites nowStatus with
     * the received status before branching on it. prevStatus is kept so that the busy-reply path
     * can restore the state of the call already in progress.
     */
    public void onReceiveAudioCallMsg(IMSwitchService.IMP2PCmdMsg imp2PCmdMsg){
        final MessageEntity entity = new MessageEntity();
        entity.setContent(imp2PCmdMsg.getCmdMsgData());
        final AudioCall1to1Message audioCall1to1Message = AudioCall1to1Message.parseFromNet(entity);
        final int prevStatus = nowStatus;
        nowStatus = audioCall1to1Message.getAudioStatus();
        logger.d("toId==" + toId);
        logger.d("nowStatus==" + nowStatus);
        // Status 0 is a new call request from the sender of this message.
        if (nowStatus == 0) {

            if(isBuzy){
                // Saved because the send methods overwrite callType.
                int prevType = callType;
                if(entity.getContent().startsWith("&$#@~^@AUDIOCALL[{:") && entity.getContent().endsWith(":}]&$~@#@")) {
                    // Replying "busy" goes through the send method, which overwrites our own
                    // nowStatus and callType; both are restored below, as we stay in the current call.
                    sendAudioCallMsg(imp2PCmdMsg.getFromUserId(), AudioCallBusy);
                }else {
                    sendVideoCallMsg(imp2PCmdMsg.getFromUserId(), AudioCallBusy);
                }
                nowStatus = prevStatus;
                callType = prevType;
            }
            else {
                // Asks for microphone, camera and storage permissions. The call state is taken
                // over only when they are granted, so a denial leaves this manager not busy and
                // just shows a toast.
                AndPermission.with(ctx)
                        .permission(Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .requestCode(0)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                //通知我方电话来了
                                IMAudioCallManager.this.isCaller = false;
                                IMAudioCallManager.this.isBuzy = true;
                                IMAudioCallManager.this.toId = imp2PCmdMsg.getFromUserId();
                                IMAudioCallManager.this.channel = audioCall1to1Message.getChannel();
                                IMAudioCallManager.this.appid = audioCall1to1Message.getAppid();

                                if (entity.getContent().startsWith("&$#@~^@AUDIOCALL[{:") && entity.getContent().endsWith(":}]&$~@#@")) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.dradebex.ui.activity.chat.audiocall.AudioCall1to1Activity");
                                    intent.putExtra("showLayout", 0);
                                    // The activity is started from ctx rather than from an
                                    // Activity, so NEW_TASK is needed for the start to succeed.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ctx.startActivity(intent);
                                } else {

                                    Intent intent = new Intent();
                                    intent.setAction("com.dradebex.ui.activity.chat.video.VideoChatViewActivity");
                                    intent.putExtra("showLayout", 0);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ctx.startActivity(intent);
                                }


                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                ToastUtils.showToast(ctx.getString(R.string.picture_audio));
                            }
                        }).start();
            }
        } else if (nowStatus == 1) {
            // Unlike statuses 2 to 8, "answered" is accepted without checking that the sender is
            // the current peer.
            isAnswered = true;
            triggerEvent(new AudioCallEvent(AudioCallEvent.Event.AUDIO_START, nowStatus));
        } else if (nowStatus == 2) {
            // Statuses 2 to 7 post LEAVE_AUDIO_CHANNEL only when the sender is the current peer.
            // For any other sender nothing is posted, although nowStatus has already been
            // overwritten above.
            if(toId == imp2PCmdMsg.getFromUserId()){
                triggerEvent(new AudioCallEvent(AudioCallEvent.Event.LEAVE_AUDIO_CHANNEL, nowStatus));
            }
        } else if (nowStatus == 3) {
            if(toId == imp2PCmdMsg.getFromUserId()) {
                triggerEvent(new AudioCallEvent(AudioCallEvent.Event.LEAVE_AUDIO_CHANNEL, nowStatus));
            }
        } else if (nowStatus == 4) {
            if(toId == imp2PCmdMsg.getFromUserId()) {
                triggerEvent(new AudioCallEvent(AudioCallEvent.Event.LEAVE_AUDIO_CHANNEL, nowStatus));
            }
        } else if (nowStatus == 5) {
            if(toId == imp2PCmdMsg.getFromUserId()) {
                triggerEvent(new AudioCallEvent(AudioCallEvent.Event.LEAVE_AUDIO_CHANNEL, nowStatus));
            }
        } else if (nowStatus == 6) {
            if(toId == imp2PCmdMsg.getFromUserId()) {
                triggerEvent(new AudioCallEvent(AudioCallEvent.Event.LEAVE_AUDIO_CHANNEL, nowStatus));
            }
        } else if (nowStatus == 7) {
            if(toId == imp2PCmdMsg.getFromUserId()) {
                triggerEvent(new AudioCallEvent(AudioCallEvent.Event.LEAVE_AUDIO_CHANNEL, nowStatus));
            }
        } else if (nowStatus == 8) {

            // Status 8 posts CHANGE under the same current-peer check.
            if(toId == imp2PCmdMsg.getFromUserId()) {
                triggerEvent(new AudioCallEvent(AudioCallEvent.Event.CHANGE, nowStatus));
            }
        }
    }


    /**
     * Sends a call heartbeat for the logged-in user only while nowStatus is 1. Any other status
     * returns without sending anything.
     */
    public void sendHeartBeatPacket() {
            if (nowStatus != 1) {
                return;
            }
        int userId = IMLoginManager.instance().getLoginId();
        IMOther.CallHeartbeatReq callHeartbeatReq = IMOther.CallHeartbeatReq.newBuilder()
                    .setUserId(userId)
                    .build();
            int sid = 7;
            int cid = 1896;
            IMSocketManager.instance().sendRequest(callHeartbeatReq, sid, cid);
            logger.d("heartbeat#send packet to server");
        }

    @Override
    public void doOnStart() {
        // Clears the call state when the manager starts.
        reset();
    }


    public void onNormalLoginOk() {
        onLocalNetOk();
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    /**
     * Resets first so that isBuzy is false. A status-1 reply from getCallStatusMsg can then
     * restore the call instead of being ignored as a busy duplicate.
     */
    public void onLocalNetOk() {
        reset();
        getCallStatusMsg();
    }

    /**
     * nowStatus, callType, the video canvases and cameraView are not cleared here, so they keep
     * their last values until they are set again.
     */
    @Override
    public void reset() {
        isCaller = false;
        isBuzy = false;
        needPaid  = false;
        isAnswered = false;
        orderNo = null;
        channel = null;
        appid = null;
        toId = 0;
        giftAmount = 0;
        timerViewWrapper.stop();
    }
    public VideoCanvas getmLocalVideo() {
        return mLocalVideo;
    }

    public void setmLocalVideo(VideoCanvas mLocalVideo) {
        this.mLocalVideo = mLocalVideo;
    }

    public VideoCanvas getmRemoteVideo() {
        return mRemoteVideo;
    }

    public void setmRemoteVideo(VideoCanvas mRemoteVideo) {
        this.mRemoteVideo = mRemoteVideo;
    }

    public boolean  getisBuzy() {
        return isBuzy;
    }

    public void setBuzy(boolean buzy) {
        isBuzy = buzy;
    }

    public boolean isNeedPaid() {
        return needPaid;
    }

    public void setNeedPaid(boolean needPaid) {
        this.needPaid = needPaid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public void setisCaller(boolean caller){
        isCaller = caller;
    }

    public boolean getisCaller(){
        return  isCaller;
    }
    public boolean getisAnswered()
    {
        return isAnswered;
    }
    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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

    /**
     * Posts the event on the default EventBus; the call screens get AudioCallEvent updates through
     * this.
     */
    public void triggerEvent(AudioCallEvent event) {
        EventBus.getDefault().post(event);
    }

    public TimerViewWrapper getTimerViewWrapper() {
        return timerViewWrapper;
    }

    public void setTimerViewWrapper(TimerViewWrapper timerViewWrapper) {
        this.timerViewWrapper = timerViewWrapper;
    }

    /**
     * Records a finished voice call in the chat. audioTime in "mm:ss" form becomes total seconds,
     * other text is sent as it is, and null becomes "0". The seconds go into the payload as a
     * fourth field, while buildForSend receives the original audioTime. The state is reset after a
     * successful send and also after a JSONException. A non-numeric part of audioTime makes
     * parseInt throw a NumberFormatException, which is not caught here.
     */
    public void sendAudioCallNOMessage(String  audioTime , int status) {
        String time = "0";
        if(audioTime != null) {
            if (audioTime.contains(":")) {
                String[] times = audioTime.split(":");
                // Example: "02:05" gives 2*60+5 = 125. Parts after the second one are ignored, so
                // "1:02:03" gives 62.
                int minits = Integer.parseInt(times[0]);
                int seconds = Integer.parseInt(times[1]);
                time = "" + (minits * 60 + seconds);
            } else {
                time = audioTime;
            }
        }
        String sendContent = "&$#@~^@AUDIOCALL[{:" + appid + ","+channel +"," + status +"," + time + ":}]&$~@#@";
        try {
            AudioCall1to1Message audioCall1to1Message = AudioCall1to1Message.buildForSend(sendContent, imLoginManager.getLoginInfo(), toId, appid, channel, status, audioTime,CALL_VUDIO);
            imMessageManager.sendAudioCall(audioCall1to1Message);
            notifyMessageRecyViewActivity(audioCall1to1Message);
            reset();
        } catch (JSONException e) {
            e.printStackTrace();
            reset();
        }

    }

    /**
     * Video counterpart of sendAudioCallNOMessage: it uses the VIDEOCALL marker and passes
     * CALL_VIDEO as the type to buildForSend.
     */
    public void sendVideoCallNOMessage(String  audioTime , int status) {
        String time = "0";
        if(audioTime != null) {
            if (audioTime.contains(":")) {
                String[] times = audioTime.split(":");
                int minits = Integer.parseInt(times[0]);
                int seconds = Integer.parseInt(times[1]);
                time = "" + (minits * 60 + seconds);
            } else {
                time = audioTime;
            }
        }
            String sendContent = "&$#@~^@VIDEOCALL[{:" + appid + "," + channel + "," + status + "," + time + ":}]&$~@#@";
            try {
                AudioCall1to1Message audioCall1to1Message = AudioCall1to1Message.buildForSend(sendContent, imLoginManager.getLoginInfo(), toId, appid, channel, status, audioTime, CALL_VIDEO);
                imMessageManager.sendAudioCall(audioCall1to1Message);
                notifyMessageRecyViewActivity(audioCall1to1Message);
                reset();
            } catch (JSONException e) {
                e.printStackTrace();
                reset();
            }

    }


      /**
       * Posts an AUDIO_SEND_CALL PriorityEvent that carries the just-sent call message, for the
       * chat list to show.
       */
      public void  notifyMessageRecyViewActivity(AudioCall1to1Message audioCall1to1Message)
    {
        PriorityEvent notifyEvent = new PriorityEvent();
        notifyEvent.event = PriorityEvent.Event.AUDIO_SEND_CALL;
        notifyEvent.object = audioCall1to1Message;
        EventBus.getDefault().post(notifyEvent);
    }

    /**
     * Detaches the canvas's view from its parent and returns that parent, so the caller can
     * reattach the view elsewhere. Returns null when canvas is null or its view has no parent.
     */
    public ViewGroup removeFromParent(VideoCanvas canvas) {
        if (canvas == null) {
            return null;
        }
        View view = canvas.view;
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup groupParent = (ViewGroup) parent;
            groupParent.removeView(view);
            return groupParent;
        }
        return null;
    }

    /**
     * Same detach-and-return-parent rule for the camera view. Returns null when it is null or not
     * attached.
     */
    public ViewGroup removeFromParent(JCameraView cameraView) {
        if (cameraView == null) {
            return null;
        }
        ViewParent parent = cameraView.getParent();
        if (parent != null) {
            ViewGroup groupParent = (ViewGroup) parent;
            groupParent.removeView(cameraView);
            return groupParent;
        }
        return null;
    }
}
