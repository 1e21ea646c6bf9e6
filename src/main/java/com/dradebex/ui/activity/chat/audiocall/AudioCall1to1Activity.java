/*
 * Runs one side of a one-to-one voice call: it shows a ringing or in-call layout, plays a ringtone
 * for the callee, and joins an Agora RTC channel once the call is live. A callee gets there
 * through onAcceptBtnClicked after a server check, and a caller gets there when an AUDIO_START
 * event arrives. All call state lives in the shared IMAudioCallManager singleton: caller flag,
 * peer id, channel and timer. A handler tick polls that timer each second to show elapsed time,
 * send heartbeats and bill per minute through the presenter. Every end path sends status messages
 * and then finishes, and onDestroy tears down the engine, player, subscriptions, timeout and
 * service binding and resets the manager.
 */
package com.dradebex.ui.activity.chat.audiocall;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.c4g.ubc.EventEnum;
import com.c4g.ubc.R;
import com.c4g.ubc.UbcUtil;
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
import com.dradebex.ui.activity.chat.video.VideoChatViewContract;
import com.dradebex.ui.activity.chat.video.VideoChatViewPresenter;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.IMBaseImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class AudioCall1to1Activity extends MVPBaseActivity<VideoChatViewContract.View, VideoChatViewPresenter> implements VideoChatViewContract.View {

    private static final String LOG_TAG = AudioCall1to1Activity.class.getSimpleName();
    private static Logger logger = Logger.getLogger(AudioCall1to1Activity.class);

    /**
     * Request code passed to requestPermissions for RECORD_AUDIO; onRequestPermissionsResult only
     * acts when the result carries this code.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;

    private ImageView iv_SwitchSpeakerphone;
    private ImageView iv_LocalAudioMute;
    private LinearLayout LocalAudioMute_Layout;
    private LinearLayout inCallLayout;
    private LinearLayout controlLayout;
    private TextView tv_time;
    private TextView tv_call_message;
    private TextView tv_username;
    private MediaPlayer mediaPlayer;
    /**
     * Read from the "showLayout" extra; 0 shows the incoming-call layout (accept/decline), any
     * other value shows the in-call control layout at once.
     */
    private int showLayout;
    /**
     * Handler and runnable form the per-second tick; the runnable reposts itself, so it only stops
     * when onDestroy removes it.
     */
    private Handler handler;
    private Runnable runnable;
    private String audioTime;
    /**
     * True only when bindService returned true, so unbindService is called only for a binding that
     * exists; reset to false after each unbind.
     */
    private boolean hasBind = false;
    /**
     * Created only for the caller in initView; stays null for the callee, hence the null check in
     * onDestroy.
     */
    private TimeoutControllerClass timeoutControllerClass = null;
    private IMBaseImageView portraitImageView = null;
    private SVGAImageView svgaImg;
    public RtcEngine mRtcEngine;
    private ImageView img_bg;
    private GiftDialog giftDialog;
    /**
     * Latest balance from getBalance; the gift dialog listener reads this field, so a reused
     * dialog checks against the newest value rather than the one it was built with.
     */
    private WalletBalance currentBalance;

    IMAudioCallManager imAudioCallManager = IMAudioCallManager.instance();

    /**
     * Milliseconds passed to the caller's TimeoutControllerClass in initView.
     */
    public static final int AUDIO_CALL_TIMEOUT = 25000;

    /**
     * Returns true when the permission is already granted; otherwise starts the system request
     * with the given code and returns false, and the outcome arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(LOG_TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }
        return true;
    }


    public final void showLongToast(final String msg) {
        // Posted to the UI thread so callers on any thread, such as RTC callbacks, can show it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean isShowTitle() {
        return false;
    }

    /**
     * Tears down in dependency order: the channel is left before RtcEngine.destroy while the
     * engine still exists, and mRtcEngine is nulled afterwards so leaveChannel's null check holds.
     * Removing the runnable stops the self-reposting tick, which would otherwise keep touching
     * views and sending heartbeats.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        leaveChannel();
        RtcEngine.destroy();
        EventBus.getDefault().unregister(this);
        mediaPlayer.stop();
        mediaPlayer.release();
        mRtcEngine = null;

        if (timeoutControllerClass != null)
            timeoutControllerClass.stop();
        imAudioCallManager.reset();
        if (handler != null)
            handler.removeCallbacks(runnable);
        if (hasBind) {
            unbindService(mVideoServiceConnection);
            hasBind = false;
        }
        // Cleared after reset so the next call starts with the callee role unless something sets
        // it again.
        imAudioCallManager.setisCaller(false);
    }

    /**
     * Coming back to the foreground after zoom moved the task back; the floating-window service is
     * unbound here because the full screen is visible again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasBind) {
            unbindService(mVideoServiceConnection);
            hasBind = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the accept path's post-permission steps: mark the manager busy, enable the
        // speaker and mute controls, restore full opacity and join. A denial or another request
        // code leaves the controls disabled and the channel unjoined.
        if (requestCode == PERMISSION_REQ_ID_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && !isFinishing()) {
            imAudioCallManager.setBuzy(true);
            iv_SwitchSpeakerphone.setClickable(true);
            iv_LocalAudioMute.setClickable(true);
            LocalAudioMute_Layout.setAlpha(1.0f);
            joinChannel();
        }
    }

    /**
     * Selected state means muted: selecting tints the icon with colorPrimary using MULTIPLY,
     * deselecting clears the tint, and the new state is then sent to the engine.
     */
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }

        mRtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    /**
     * Selected state means speakerphone on; the toggled state is passed straight to the engine.
     */
    public void onSwitchSpeakerphoneClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }

        mRtcEngine.setEnableSpeakerphone(view.isSelected());
    }


    /**
     * Callee accept: verify(1, ...) checks with the server first. On success the UI switches to
     * controls, the ringtone pauses, the peer is signalled, the channel is joined if the mic is
     * allowed, and billing starts for paid calls. On failure a toast is shown and the call is
     * declined. A timeout does nothing, leaving the ringing screen up.
     */
    public void onAcceptBtnClicked(View view) {
        imAudioCallManager.verify(1, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controlLayout.setVisibility(View.VISIBLE);
                        inCallLayout.setVisibility(View.GONE);
                        mediaPlayer.pause();
                        imAudioCallManager.sendAudioCallMsg(imAudioCallManager.getToId(), imAudioCallManager.AudioCallLinkSuccess);

                        // If RECORD_AUDIO is not yet granted, a permission request with code 22 is
                        // made and the channel is joined from onRequestPermissionsResult once it is
                        // granted; if denied, the speaker and mute buttons stay unclickable. The
                        // link-success message above and the charge start below run either way.
                        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)) {
                            imAudioCallManager.setBuzy(true);
                            iv_SwitchSpeakerphone.setClickable(true);
                            iv_LocalAudioMute.setClickable(true);
                            LocalAudioMute_Layout.setAlpha(1.0f);
                            AudioCall1to1Activity.this.joinChannel();
                        }
                        if (IMAudioCallManager.instance().isNeedPaid()) {
                            // Starts server-side billing for this call; the per-minute and end
                            // calls come from the tick runnable and cancleCall.
                            mPresenter.mediaStart(1);
                        }
                    }
                });
            }

            @Override
            public void onFaild() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows a toast, then declines through onEncOtherCallClicked, which
                        // signals AudioCallDecline and finishes.
                        ToastUtils.show("余额不足");
                        onEncOtherCallClicked(null);
                    }
                });
            }

            @Override
            public void onTimeout() {

            }
        });


    }

    public void onEncCallClicked(View view) {
        cancleCall();
    }

    public void onGift(View view) {
        mPresenter.getBalance();
    }

    /**
     * Own hang-up. Paid calls end billing with a flag that is true once the timer's min field
     * reaches 3; at 2:59 min is 2, giving false, and at 3:00 it gives true. The caller sends both
     * a signal and a call-record message, and the callee sends only the HangUp signal.
     */
    public void cancleCall() {
        if (IMAudioCallManager.instance().isNeedPaid()) {
            mPresenter.mediaEnd(imAudioCallManager.getTimerViewWrapper().min >= 3 ? true : false);
        }
        if (imAudioCallManager.getisCaller()) {
            audioTime = imAudioCallManager.getTimerViewWrapper().getRes();
            int audioStatus;
            // The timer starts only in joinChannel, so "00:00" means the call never connected and
            // counts as a cancel; any other value is a hang-up of a live call.
            if (audioTime.equals("00:00")) {
                audioStatus = IMAudioCallManager.AudioCallCancel;
            } else {
                audioStatus = IMAudioCallManager.AudioCallHangUp;
            }
            imAudioCallManager.sendAudioCallMsg(imAudioCallManager.getToId(), audioStatus);
            imAudioCallManager.sendAudioCallNOMessage(audioTime, audioStatus);
        } else {
            int audioStatus = IMAudioCallManager.AudioCallHangUp;
            imAudioCallManager.sendAudioCallMsg(imAudioCallManager.getToId(), audioStatus);
        }
        finish();
    }

    /**
     * Declining sends AudioCallDecline whatever the role and records nothing, then finishes.
     */
    public void onEncOtherCallClicked(View view) {
        int audioStatus;
        audioStatus = IMAudioCallManager.AudioCallDecline;
        imAudioCallManager.sendAudioCallMsg(imAudioCallManager.getToId(), audioStatus);
        finish();
    }

    /**
     * Creates the engine with the app id resource and mRtcEventHandler, sets the communication
     * profile and starts with the mic unmuted. Any failure is logged and rethrown as a
     * RuntimeException, so initView does not continue past it.
     */
    private void initializeAgoraEngine() {
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(com.fish.tudou.R.string.agora_app_id), mRtcEventHandler);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            mRtcEngine.muteLocalAudioStream(false);
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Starts the call clock and the first tick 1000 ms later, swaps the status text for the time
     * display, then joins the manager's channel.
     */
    private void joinChannel() {
        logger.i("IMAudioCallManager:tttttttttttttttttbbbbbbbbbbbbbbbb join channel" + imAudioCallManager.getChannel());

        imAudioCallManager.getTimerViewWrapper().start();
        handler.postDelayed(runnable, 1000);

        tv_time.setVisibility(View.VISIBLE);
        tv_call_message.setVisibility(View.INVISIBLE);

        String accessToken = getString(com.fish.tudou.R.string.agora_access_token);
        // An empty token or the template placeholder becomes null, so the SDK joins without a
        // token.
        if (TextUtils.equals(accessToken, "") || TextUtils.equals(accessToken, "#YOUR ACCESS TOKEN#")) {
            accessToken = null;
        }

        mRtcEngine.joinChannel(accessToken, imAudioCallManager.getChannel(), "Extra Optional Data", 0); // if you do not specify the uid, we will generate the uid for you
    }

    /**
     * Agora calls these methods off the UI thread; each one forwards to the UI thread before
     * touching views or finishing. onUserJoined adds nothing beyond the default.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserLeft(uid, reason);
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserVoiceMuted(uid, muted);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
        }
    };


    /**
     * The null check covers calls after onDestroy has cleared the engine.
     */
    private void leaveChannel() {
        if (mRtcEngine != null)
            mRtcEngine.leaveChannel();
    }

    /**
     * Picks the toast by whether the leaving uid is the peer's id. The isFinishing check keeps an
     * activity that is already ending through another path from recording a second hang-up.
     */
    private void onRemoteUserLeft(int uid, int reason) {
        if (uid == IMAudioCallManager.instance().getToId()) {
            showLongToast(getString(com.fish.tudou.R.string.other_hang_up));
        } else {
            showLongToast(getString(com.fish.tudou.R.string.hang_up));
        }
        if (!isFinishing()) {
            audioTime = imAudioCallManager.getTimerViewWrapper().getRes();
            // Records a hang-up with the current timer text as the duration.
            imAudioCallManager.sendAudioCallNOMessage(audioTime, imAudioCallManager.AudioCallHangUp);
            finish();
        }

    }

    private void onRemoteUserVoiceMuted(int uid, boolean muted) {
        if (muted) {
            showLongToast(getString(com.fish.tudou.R.string.other_close_mute));
        } else {
            showLongToast(getString(com.fish.tudou.R.string.other_open_mute));
        }

    }

    /**
     * EventBus delivers this on the main thread. Events arriving while finishing are dropped, so
     * an end path already under way is not repeated.
     */
    public void onEventMainThread(AudioCallEvent audioCallEvent) {
        if (isFinishing())
            return;

        AudioCallEvent.Event event = audioCallEvent.getEvent();
        switch (event) {
            case LEAVE_AUDIO_CHANNEL: {
                // Ends billing with the same three-minute rule as cancleCall, then lets
                // onLeaveChannel record the status carried by the event.
                if (IMAudioCallManager.instance().isNeedPaid()) {
                    mPresenter.mediaEnd(imAudioCallManager.getTimerViewWrapper().min >= 3 ? true : false);
                }
                int nowStatus = audioCallEvent.getNowStatus();
                onLeaveChannel(nowStatus);
            }
            break;
            // Peer accepted: starts billing for paid calls, calls task(14) only for the caller,
            // then enables controls, pauses the ringtone and joins the channel.
            case AUDIO_START: {
                if (IMAudioCallManager.instance().isNeedPaid()) {
                    mPresenter.mediaStart(1);
                }
                if (imAudioCallManager.getisCaller()) {
                    IMLoginManager.instance().task(14);
                }
                imAudioCallManager.setBuzy(true);
                iv_SwitchSpeakerphone.setClickable(true);
                iv_LocalAudioMute.setClickable(true);
                LocalAudioMute_Layout.setAlpha(1.0f);
                mediaPlayer.pause();
                joinChannel();
            }
            break;
        }
    }

    /**
     * Only fetches the service from the binder on connect; disconnection is ignored and hasBind is
     * left unchanged.
     */
    ServiceConnection mVideoServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatWindowServices.MyBinder binder = (FloatWindowServices.MyBinder) service;
            binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Minimises the call into a floating window. On API 23+ without overlay permission, the
     * settings screen is opened with request code 0 and onActivityResult picks it up. With
     * permission, the task moves back and FloatWindowServices is bound, with the result stored in
     * hasBind. Below API 23 nothing happens.
     */
    public void zoom(View v) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
            } else {
                moveTaskToBack(true);
                Intent intent = new Intent(this, FloatWindowServices.class);
                hasBind = bindService(intent, mVideoServiceConnection, BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Back does not end the call; it minimises through zoom instead of calling super.
     */
    @Override

    public void onBackPressed() {
        zoom(null);
    }

    /**
     * Only the caller writes the call record, using the status from the event; both roles finish.
     */
    public void onLeaveChannel(int nowStatus) {
        audioTime = imAudioCallManager.getTimerViewWrapper().getRes();
        if (imAudioCallManager.getisCaller()) {
            audioTime = imAudioCallManager.getTimerViewWrapper().getRes();
            imAudioCallManager.sendAudioCallNOMessage(audioTime, nowStatus);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the overlay-settings request from zoom. Permission is checked again because
        // the user may have returned without granting it; if granted, binding and moving back run
        // after a 1000 ms delay.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, getString(com.fish.tudou.R.string.authorization_fail), Toast.LENGTH_SHORT).show();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AudioCall1to1Activity.this, FloatWindowServices.class);
                            hasBind = bindService(intent, mVideoServiceConnection, BIND_AUTO_CREATE);
                            moveTaskToBack(true);
                        }
                    }, 1000);

                }
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return com.fish.tudou.R.layout.activity_voice_chat_view;
    }

    /**
     * Ordering matters: EventBus registration and player setup come first, then views are bound
     * and the call controls are disabled at half opacity until a channel is joined. Peer info
     * comes from the "userInfo" extra or from the presenter, which calls success. The tick
     * runnable is built before any joinChannel can post it, and the engine is created last.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        showLayout = intent.getIntExtra("showLayout", 0);
        intent.getStringExtra("audioCall1to1MessageContent");
        EventBus.getDefault().register(this);
        mediaPlayer = MediaPlayer.create(getApplicationContext(), com.fish.tudou.R.raw.phonecall);
        svgaImg = findViewById(com.whocttech.yujian.R.id.svgaImg);
        // onRepeat hides the view when the animation loops, so each gift animation shows for one
        // pass.
        svgaImg.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {
                svgaImg.setVisibility(View.GONE);
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // Exceptions from prepare are only printed, so setup continues either way.
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        inCallLayout = (LinearLayout) findViewById(com.fish.tudou.R.id.inCall);
        controlLayout = (LinearLayout) findViewById(com.fish.tudou.R.id.controlCall);
        iv_SwitchSpeakerphone = (ImageView) findViewById(com.fish.tudou.R.id.SwitchSpeakerphone);
        iv_LocalAudioMute = (ImageView) findViewById(com.fish.tudou.R.id.LocalAudioMute);
        LocalAudioMute_Layout = (LinearLayout) findViewById(com.fish.tudou.R.id.LocalAudioMute_Layout);
        tv_time = (TextView) findViewById(com.whocttech.yujian.R.id.tv_time);
        tv_call_message = (TextView) findViewById(com.fish.tudou.R.id.tv_call_message);
        tv_username = (TextView) findViewById(com.fish.tudou.R.id.tv_username);
        iv_SwitchSpeakerphone.setClickable(false);
        iv_LocalAudioMute.setClickable(false);
        img_bg = (ImageView) findViewById(com.fish.tudou.R.id.img_bg);
        LocalAudioMute_Layout.setAlpha(0.5f);
        portraitImageView = findViewById(com.fish.tudou.R.id.user_portrait);
        if (getIntent().hasExtra("userInfo")) {
            UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
            GlideUtils.loadAvatar8(this, userInfo.getAvatar(), portraitImageView);
            tv_username.setText(userInfo.getNick());
            // Uses the first photo as the background when the list is non-empty, falling back to
            // the avatar.
            if (userInfo.getPhotos() != null && userInfo.getPhotos().size() > 0) {
                GlideUtils.load(getContext(), userInfo.getPhotos().get(0), img_bg);
            } else {
                GlideUtils.load(getContext(), userInfo.getAvatar(), img_bg);
            }
        } else {
            mPresenter.getUserInfo(IMAudioCallManager.instance().getToId());
        }

        handler = new Handler();
        // Each tick shows the timer text and reposts itself one second later. A heartbeat goes out
        // whenever sec is a multiple of 10 (0, 10, 20, ...). For paid calls mediaPer runs when sec
        // is 0 and min is above 0, that is at 1:00, 2:00 and so on, but not at 0:00.
        runnable = new Runnable() {
            @Override
            public void run() {
                tv_time.setText(imAudioCallManager.getTimerViewWrapper().getRes());
                handler.postDelayed(runnable, 1000);
                if (imAudioCallManager.getTimerViewWrapper().sec % 10 == 0) {
                    imAudioCallManager.sendHeartBeatPacket();
                }
                if (imAudioCallManager.getTimerViewWrapper().sec == 0 && imAudioCallManager.getTimerViewWrapper().min > 0 && imAudioCallManager.isNeedPaid()) {
                    mPresenter.mediaPer();
                }
            }
        };
        // 0 means an incoming call still ringing; other values go straight to the in-call
        // controls.
        if (showLayout == 0) {
            controlLayout.setVisibility(View.GONE);
            inCallLayout.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            inCallLayout.setVisibility(View.GONE);
        }
        // The caller sees a waiting message; the callee sees an invite message and hears the
        // ringtone, which accept paths pause.
        if (imAudioCallManager.getisCaller()) {
            tv_call_message.setText(getString(com.fish.tudou.R.string.wait_other_answer));
        } else {
            tv_call_message.setText(getString(com.fish.tudou.R.string.invite_you_voice));
            mediaPlayer.start();
        }
        if (imAudioCallManager.getisCaller()) {
            // When the controller calls timerChanged and the caller is still unanswered, it
            // signals AudioCallTimeOut, records the call with the no-response text in place of a
            // duration, shows a toast, stops itself and finishes. If the call was answered, the
            // callback does nothing.
            timeoutControllerClass = new TimeoutControllerClass(this, AUDIO_CALL_TIMEOUT) {
                @Override
                protected void timerChanged() {
                    if (imAudioCallManager.getisCaller() && !imAudioCallManager.getisAnswered()) {

                        int audioStatus = IMAudioCallManager.AudioCallTimeOut;
                        imAudioCallManager.sendAudioCallMsg(imAudioCallManager.getToId(), audioStatus);
                        audioTime = getString(com.fish.tudou.R.string.other_no_response);
                        imAudioCallManager.sendAudioCallNOMessage(audioTime, audioStatus);
                        showLongToast(getString(com.fish.tudou.R.string.other_no_response));
                        stop();
                        finish();
                    }
                }
            };
            timeoutControllerClass.start();
        }
        //initialize Agora Engine
        initializeAgoraEngine();

        // Logs an analytics event for this call screen.
        UbcUtil.addEvent(EventEnum.EVENT_单聊语音通话);
    }


    @Override
    public void initData() {

    }

    /**
     * Presenter error callback; the exact message "520001" also ends the call through cancleCall,
     * and every message is shown as a toast.
     */
    @Override
    public void fail(String msg) {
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
            giftDialog = new GiftDialog(getContext(), false, new GiftDialog.OnCallListener() {
                @Override
                public void onSelect(GiftData giftData) {
                    // The price string is parsed as an int and compared with the latest balance;
                    // with a balance of 50 and a price of "80", NotEnoughDialog opens and nothing
                    // is consumed.
                    if (currentBalance.getValue() < Integer.parseInt(giftData.getPrice())) {
                        new NotEnoughDialog(getContext(), currentBalance.getValue()).show();
                        return;
                    }
                    mPresenter.consume(IMAudioCallManager.instance().getToId(), giftData);
                }
            }, balance);
        }
        giftDialog.setBalance(balance.getValue());
        giftDialog.show();
    }

    /**
     * Adds the charged amount to the manager's running gift total, plays the gift's animation and
     * sends the gift message to the recipient id.
     */
    @Override
    public void consumeSuccess(@NotNull final ConsumeBean bean, final GiftData giftData, int to) {
        imAudioCallManager.setGiftAmount(imAudioCallManager.getGiftAmount() + bean.getAmount());
        loadAnimation(giftData.getAnimateUrl());
        IMMessageManager.instance().sendGift(giftData, to);
    }

    /**
     * Parses the animation from its URL and shows it when parsing completes, or hides the view on
     * error; a malformed URL is printed and no animation plays.
     */
    private void loadAnimation(String url) {
        SVGAParser parser = new SVGAParser(getContext());
        try {
            parser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    svgaImg.setVideoItem(svgaVideoEntity);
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
    }

    /**
     * Presenter callback for getUserInfo, used when no "userInfo" extra was passed; renders the
     * same avatar, nickname and background as the extra path.
     */
    @Override
    public void success(@NotNull UserInfo user) {
        GlideUtils.loadAvatar8(this, user.getAvatar(), portraitImageView);
        tv_username.setText(user.getNick());
        if (user.getPhotos() != null && user.getPhotos().size() > 0) {
            GlideUtils.load(getContext(), user.getPhotos().get(0), img_bg);
        } else {
            GlideUtils.load(getContext(), user.getAvatar(), img_bg);
        }
    }
}
