/*
 * IMAudioCallManager is a singleton that holds the call's status, timer and both video canvases,
 * so they outlast this activity. initView sets up the screen from the intent and from that shared
 * state. The call goes live in joinChannel, which runs after the callee's accept passes verify, or
 * on the caller's side when an AUDIO_START event arrives. From then on, a tick that reposts itself
 * redraws the time each second, sends heartbeats and bills paid calls. The call ends on hang-up,
 * decline, timeout, the peer leaving or a LEAVE_AUDIO_CHANNEL event; onDestroy then tears down the
 * engine, player and tick and resets the manager for the next call.
 */
package com.dradebex.ui.activity.chat.video;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradebex.beans.ConsumeBean;
import com.dradebex.beans.GiftData;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.WalletBalance;
import com.dradebex.beans.message.TimeoutControllerClass;
import com.dradebex.dialog.GiftDialog;
import com.dradebex.dialog.NotEnoughDialog;
import com.dradebex.events.AudioCallEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.imservice.manager.IMAudioCallManager;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMMessageManager;
import com.dradebex.mvp.MVPBaseActivity;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.IMBaseImageView;
import com.fish.tudou.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.net.MalformedURLException;
import java.net.URL;

import de.greenrobot.event.EventBus;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The one-to-one video call, run like AudioCall1to1Activity: the callee (showLayout 0, started
 * by action name from IMAudioCallManager) answers or declines; the caller (showLayout 1, extra
 * userInfo) waits up to 25 s. Once both are in, the Agora channel is joined with video: the own
 * camera in the small window (IMAudioCallManager.mLocalVideo), the peer full screen
 * (IMAudioCallManager.mRemoteVideo, which the floating window VideoFloatWindowServices takes over
 * when the call is minimised). Billing, gifts and the call records go as in the voice call, with
 * the video message kinds.
 */
public class VideoChatViewActivity extends MVPBaseActivity<VideoChatViewContract.View, VideoChatViewPresenter> implements VideoChatViewContract.View {

    /**
     * Passed to TimeoutControllerClass as the wait in milliseconds; only the caller starts that
     * timer.
     */
    public static final int VIDEO_CALL_TIMEOUT = 25000;

    /**
     * The call state, the timer and both VideoCanvas objects live in this shared singleton, not in
     * the activity, which lets the floating window and a rebuilt screen pick up a running call.
     */
    private final IMAudioCallManager imAudioCallManager = IMAudioCallManager.instance();

    private FrameLayout remoteContainer;
    private FrameLayout localContainer;
    private LinearLayout inCallLayout;
    private LinearLayout controlLayout;
    private TextView tv_time;
    private TextView tv_call_message;
    private TextView tv_username;
    private IMBaseImageView portraitImageView;
    private ImageView iv_mute;
    private SVGAImageView svgaImg;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private Runnable runnable;
    private TimeoutControllerClass timeoutControllerClass;
    private GiftDialog giftDialog;
    /**
     * Holds the latest balance from getBalance; the gift dialog's callback reads this field rather
     * than the balance it was built with, so each check uses the newest value.
     */
    private WalletBalance currentBalance;
    /**
     * True only while bound to VideoFloatWindowServices; it guards unbindService, which throws if
     * the connection is not bound.
     */
    private boolean hasBind;
    public RtcEngine mRtcEngine;

    @Override
    public boolean isShowTitle() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_video_chat_view;
    }

    @Override
    public void initView() {
        // Defaults to 0, the incoming-call layout with answer and decline buttons; any other value
        // shows the in-call controls at once.
        int showLayout = getIntent().getIntExtra("showLayout", 0);
        // onEventMainThread receives AudioCallEvent only after this registration; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        // Ring tone for the callee; joinChannel pauses it and onDestroy releases it.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.phonecall);
        remoteContainer = findViewById(R.id.fl_remote_video);
        localContainer = findViewById(R.id.fl_local_video);
        inCallLayout = findViewById(R.id.ll_video_in_call);
        controlLayout = findViewById(R.id.ll_video_control);
        tv_time = findViewById(R.id.tv_video_time);
        tv_call_message = findViewById(R.id.tv_video_call_message);
        tv_username = findViewById(R.id.tv_video_username);
        portraitImageView = findViewById(R.id.iv_video_portrait);
        iv_mute = findViewById(R.id.iv_video_mute);
        svgaImg = findViewById(R.id.svga_video_gift);

        findViewById(R.id.tv_video_accept).setOnClickListener(v -> onAcceptBtnClicked());
        findViewById(R.id.tv_video_decline).setOnClickListener(v -> onEncOtherCallClicked());
        findViewById(R.id.tv_video_hang_up).setOnClickListener(v -> cancleCall());
        findViewById(R.id.tv_video_gift).setOnClickListener(v -> mPresenter.getBalance());
        findViewById(R.id.tv_video_zoom).setOnClickListener(v -> zoom());
        // The icon's selected state doubles as the mute flag, so each tap flips both; before the
        // engine exists, only the icon changes.
        iv_mute.setOnClickListener(v -> {
            iv_mute.setSelected(!iv_mute.isSelected());
            if (mRtcEngine != null) mRtcEngine.muteLocalAudioStream(iv_mute.isSelected());
        });

        // The caller gets the peer's profile in the intent. The callee has only the peer id from
        // the manager and loads the profile, which arrives in success. An id of 0 means no peer,
        // so nothing is fetched.
        if (getIntent().hasExtra("userInfo")) {
            success((UserInfo) getIntent().getSerializableExtra("userInfo"));
        } else if (imAudioCallManager.getToId() != 0) {
            mPresenter.getUserInfo(imAudioCallManager.getToId());
        }

        handler = new Handler();
        // Reposts itself every second, so only handler.removeCallbacks in onDestroy stops it.
        runnable = new Runnable() {
            @Override
            public void run() {
                tv_time.setText(imAudioCallManager.getTimerViewWrapper().getRes());
                handler.postDelayed(runnable, 1000);
                // Sends a heartbeat whenever the seconds counter is a multiple of ten: at 00:10,
                // 00:20 and so on, and at each whole minute, since 0 passes the test too.
                if (imAudioCallManager.getTimerViewWrapper().sec % 10 == 0) {
                    imAudioCallManager.sendHeartBeatPacket();
                }
                // Bills once per completed minute of a paid call: at 01:00 or 02:00, sec is 0 and
                // min is above 0, so mediaPer runs; at 00:00, min is 0 and nothing is charged.
                if (imAudioCallManager.getTimerViewWrapper().sec == 0 && imAudioCallManager.getTimerViewWrapper().min > 0 && imAudioCallManager.isNeedPaid()) {
                    mPresenter.mediaPer();
                }
            }
        };

        // Coming back from the floating window: the call is on, so its videos are shown again.
        if (imAudioCallManager.getisBuzy() && imAudioCallManager.mLocalVideo != null) {
            // A new engine handle is made for this activity, the kept canvases are moved into the
            // layout and the tick restarts; the early return skips ringing, the timeout and camera
            // setup.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
            showInCall();
            attachVideos();
            handler.postDelayed(runnable, 1000);
            return;
        }

        if (showLayout == 0) {
            controlLayout.setVisibility(View.GONE);
            inCallLayout.setVisibility(View.VISIBLE);
        } else {
            showInCall();
        }
        if (imAudioCallManager.getisCaller()) {
            tv_call_message.setText(getString(R.string.wait_other_answer));
            // When the timer fires, the caller gives up only if the peer has not answered; the
            // timeout status goes both as the signal to the peer and as the call record, then the
            // screen closes.
            timeoutControllerClass = new TimeoutControllerClass(this, VIDEO_CALL_TIMEOUT) {
                @Override
                protected void timerChanged() {
                    if (imAudioCallManager.getisCaller() && !imAudioCallManager.getisAnswered()) {
                        int status = IMAudioCallManager.AudioCallTimeOut;
                        imAudioCallManager.sendVideoCallMsg(imAudioCallManager.getToId(), status);
                        imAudioCallManager.sendVideoCallNOMessage(getString(R.string.other_no_response), status);
                        showLongToast(getString(R.string.other_no_response));
                        stop();
                        finish();
                    }
                }
            };
            timeoutControllerClass.start();
        } else {
            // Callee side: the invitation text shows and the ring plays until the call is
            // answered, declined or closed.
            tv_call_message.setText("邀请你视频通话");
            mediaPlayer.start();
        }
        // Runs for both roles before anyone joins, so the engine and the local canvas exist by the
        // time joinChannel needs them.
        initializeAgoraEngine();
    }

    @Override
    public void initData() {
    }

    private void showInCall() {
        controlLayout.setVisibility(View.VISIBLE);
        inCallLayout.setVisibility(View.GONE);
    }

    public final void showLongToast(final String msg) {
        // Posts to the UI thread, so callbacks that run off the main thread can call it.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    private void initializeAgoraEngine() {
        mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
        // Sets up a communication profile with video on, then binds a local SurfaceView with uid 0
        // for the own camera.
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        mRtcEngine.enableVideo();
        SurfaceView local = RtcEngine.CreateRendererView(getBaseContext());
        // Kept in the manager rather than a field, so the view survives this activity for the
        // floating window and for re-entry.
        imAudioCallManager.mLocalVideo = new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        mRtcEngine.setupLocalVideo(imAudioCallManager.mLocalVideo);
        attachVideos();
    }

    /** Puts the own and the peer's video views into this screen's containers. */
    private void attachVideos() {
        if (imAudioCallManager.mLocalVideo != null) {
            // A view can have only one parent, and addView throws if the canvas still sits in the
            // floating window or an old layout, so it is detached first.
            imAudioCallManager.removeFromParent(imAudioCallManager.mLocalVideo);
            localContainer.addView(imAudioCallManager.mLocalVideo.view);
        }
        if (imAudioCallManager.mRemoteVideo != null) {
            imAudioCallManager.removeFromParent(imAudioCallManager.mRemoteVideo);
            remoteContainer.addView(imAudioCallManager.mRemoteVideo.view);
        }
    }

    private void joinChannel() {
        // Busy is set first; initView's early-return branch relies on it to recognise a live call
        // when the screen is rebuilt.
        imAudioCallManager.setBuzy(true);
        mediaPlayer.pause();
        // The timer starts only here, so the clock reads 00:00 until both sides are in; cancleCall
        // uses that to tell a cancel from a hang-up.
        imAudioCallManager.getTimerViewWrapper().start();
        handler.postDelayed(runnable, 1000);
        tv_time.setVisibility(View.VISIBLE);
        tv_call_message.setVisibility(View.INVISIBLE);
        String accessToken = getString(R.string.agora_access_token);
        // An empty or unfilled token resource becomes null, so the channel is joined without a
        // token.
        if (TextUtils.equals(accessToken, "") || TextUtils.equals(accessToken, "#YOUR ACCESS TOKEN#")) {
            accessToken = null;
        }
        // uid 0 lets Agora assign this user's id; the channel name comes from the manager.
        mRtcEngine.joinChannel(accessToken, imAudioCallManager.getChannel(), "Extra Optional Data", 0);
    }

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Engine callbacks arrive off the main thread, so both move to the UI thread before
        // touching views.
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(() -> setupRemoteVideo(uid));
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(() -> onRemoteUserLeft(uid));
        }
    };

    private void setupRemoteVideo(int uid) {
        SurfaceView remote = RtcEngine.CreateRendererView(getBaseContext());
        // Any earlier remote view is detached before the new canvas replaces it, so a peer who
        // rejoins does not stack views.
        imAudioCallManager.removeFromParent(imAudioCallManager.mRemoteVideo);
        imAudioCallManager.mRemoteVideo = new VideoCanvas(remote, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        mRtcEngine.setupRemoteVideo(imAudioCallManager.mRemoteVideo);
        remoteContainer.addView(remote);
        // The floating window, when shown, swaps in the peer's video.
        EventBus.getDefault().post(new AudioCallEvent(AudioCallEvent.Event.SERVICE, imAudioCallManager.getNowStatus()));
    }

    private void onRemoteUserLeft(int uid) {
        // The toast shows other_hang_up only when the leaving uid equals the peer id held by the
        // manager.
        showLongToast(getString(uid == imAudioCallManager.getToId() ? R.string.other_hang_up : R.string.hang_up));
        // If another path has already called finish(), no second hang-up record is sent.
        if (!isFinishing()) {
            imAudioCallManager.sendVideoCallNOMessage(imAudioCallManager.getTimerViewWrapper().getRes(), IMAudioCallManager.AudioCallHangUp);
            finish();
        }
    }

    public void onAcceptBtnClicked() {
        // verify(2, ...) must succeed before the call goes live. On success, the peer gets the
        // link-success signal, the channel is joined and paid calls start billing via
        // mediaStart(2).
        imAudioCallManager.verify(2, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                runOnUiThread(() -> {
                    showInCall();
                    imAudioCallManager.sendVideoCallMsg(imAudioCallManager.getToId(), IMAudioCallManager.AudioCallLinkSuccess);
                    joinChannel();
                    if (imAudioCallManager.isNeedPaid()) {
                        mPresenter.mediaStart(2);
                    }
                });
            }

            @Override
            public void onFaild() {
                // On failure, a low-balance toast shows and the call is declined, which sends the
                // decline signal and closes the screen.
                runOnUiThread(() -> {
                    ToastUtils.show("余额不足");
                    onEncOtherCallClicked();
                });
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    /** The caller also writes the call record; a caller hanging up before "00:00" passed cancels. */
    public void cancleCall() {
        // Billing closes first for paid calls; the flag says whether the timer reached 3 minutes,
        // so 02:59 passes false and 03:00 passes true.
        if (imAudioCallManager.isNeedPaid()) {
            mPresenter.mediaEnd(imAudioCallManager.getTimerViewWrapper().min >= 3);
        }
        // Only the caller writes the record with sendVideoCallNOMessage; the callee just signals
        // the hang-up.
        if (imAudioCallManager.getisCaller()) {
            String time = imAudioCallManager.getTimerViewWrapper().getRes();
            int status = time.equals("00:00") ? IMAudioCallManager.AudioCallCancel : IMAudioCallManager.AudioCallHangUp;
            imAudioCallManager.sendVideoCallMsg(imAudioCallManager.getToId(), status);
            imAudioCallManager.sendVideoCallNOMessage(time, status);
        } else {
            imAudioCallManager.sendVideoCallMsg(imAudioCallManager.getToId(), IMAudioCallManager.AudioCallHangUp);
        }
        finish();
    }

    public void onEncOtherCallClicked() {
        // Decline sends only the signal, with no call record, then closes.
        imAudioCallManager.sendVideoCallMsg(imAudioCallManager.getToId(), IMAudioCallManager.AudioCallDecline);
        finish();
    }

    /**
     * EventBus delivers to this method on the main thread; events that arrive after finish() are
     * dropped.
     */
    public void onEventMainThread(AudioCallEvent audioCallEvent) {
        if (isFinishing()) {
            return;
        }
        switch (audioCallEvent.getEvent()) {
            // The call ended from the other side: paid billing closes as in cancleCall, and the
            // caller records the end with the status carried in the event.
            case LEAVE_AUDIO_CHANNEL:
                if (imAudioCallManager.isNeedPaid()) {
                    mPresenter.mediaEnd(imAudioCallManager.getTimerViewWrapper().min >= 3);
                }
                if (imAudioCallManager.getisCaller()) {
                    imAudioCallManager.sendVideoCallNOMessage(imAudioCallManager.getTimerViewWrapper().getRes(), audioCallEvent.getNowStatus());
                }
                finish();
                break;
            // The peer accepted: paid calls start billing, the caller runs task 14, and the
            // channel is joined.
            case AUDIO_START:
                if (imAudioCallManager.isNeedPaid()) {
                    mPresenter.mediaStart(2);
                }
                if (imAudioCallManager.getisCaller()) {
                    IMLoginManager.instance().task(14);
                }
                joinChannel();
                break;
            default:
                break;
        }
    }

    /**
     * Both callbacks are empty; the connection only ties the floating service's life to
     * bindService and unbindService.
     */
    private final ServiceConnection mVideoServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** Minimises the call to the floating window (needs the overlay permission). */
    public void zoom() {
        // From API 23, drawing over other apps needs a user grant; the settings screen opens with
        // request code 0, and onActivityResult retries zoom.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
            return;
        }
        // The peer's view leaves this layout so the floating window can take it; the task moves to
        // the back without finishing, so the call keeps running.
        imAudioCallManager.removeFromParent(imAudioCallManager.mRemoteVideo);
        moveTaskToBack(true);
        hasBind = bindService(new Intent(this, VideoFloatWindowServices.class), mVideoServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onBackPressed() {
        zoom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                zoom();
            } else {
                Toast.makeText(this, getString(R.string.authorization_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on screen: the floating service is released, then the canvases move back into this
        // layout.
        if (hasBind) {
            unbindService(mVideoServiceConnection);
            hasBind = false;
        }
        attachVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasBind) {
            unbindService(mVideoServiceConnection);
            hasBind = false;
        }
        // The channel is left before RtcEngine.destroy releases the engine.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        RtcEngine.destroy();
        mRtcEngine = null;
        EventBus.getDefault().unregister(this);
        mediaPlayer.stop();
        mediaPlayer.release();
        if (timeoutControllerClass != null) {
            timeoutControllerClass.stop();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // The views are detached and the canvases cleared, so no call view outlives this screen;
        // reset and setisCaller(false) leave the shared manager ready for the next call.
        imAudioCallManager.removeFromParent(imAudioCallManager.mLocalVideo);
        imAudioCallManager.removeFromParent(imAudioCallManager.mRemoteVideo);
        imAudioCallManager.mLocalVideo = null;
        imAudioCallManager.mRemoteVideo = null;
        imAudioCallManager.reset();
        imAudioCallManager.setisCaller(false);
    }

    @Override
    public void fail(@NotNull String msg) {
        // A message equal to "520001" also ends the call through cancleCall, before the toast
        // shows.
        if ("520001".equals(msg)) {
            cancleCall();
        }
        ToastUtils.show(msg);
    }

    @Override
    public void getBalance(@NotNull WalletBalance balance) {
        // The dialog is created once and reused. Later calls refresh the balance it displays and checks.
        currentBalance = balance;
        if (giftDialog == null) {
            giftDialog = new GiftDialog(getContext(), true, giftData -> {
                // The price string is parsed as an int; a price above the balance opens
                // NotEnoughDialog and nothing is spent, so a balance of 50 against a price of 80
                // stops here.
                if (currentBalance.getValue() < Integer.parseInt(giftData.getPrice())) {
                    new NotEnoughDialog(getContext(), currentBalance.getValue()).show();
                    return;
                }
                mPresenter.consume(imAudioCallManager.getToId(), giftData);
            }, balance);
        }
        giftDialog.setBalance(balance.getValue());
        giftDialog.show();
    }

    @Override
    public void consumeSuccess(@NotNull ConsumeBean data, @NotNull GiftData giftData, int toId) {
        // Adds to the running total of gift amounts kept in the manager for this call.
        imAudioCallManager.setGiftAmount(imAudioCallManager.getGiftAmount() + data.getAmount());
        try {
            // The animation is fetched and parsed from its URL; on success it plays over the
            // video, and on error the view hides.
            new SVGAParser(getContext()).parse(new URL(giftData.getAnimateUrl()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity entity) {
                    svgaImg.setVideoItem(entity);
                    svgaImg.startAnimation();
                    svgaImg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    svgaImg.setVisibility(View.GONE);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        IMMessageManager.instance().sendGift(giftData, toId);
    }

    @Override
    public void success(@NotNull UserInfo userInfo) {
        GlideUtils.loadAvatar8(this, userInfo.getAvatar(), portraitImageView);
        tv_username.setText(userInfo.getNick());
    }
}
