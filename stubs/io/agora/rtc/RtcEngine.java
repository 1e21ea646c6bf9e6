// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc.RtcEngine), whose engine needs native code and
// Agora's media servers. No audio or video flows. The engine keeps its channel state (channel,
// own uid, profile, local mute, speakerphone) and reports its own join to its handler on the main
// thread; it hears of no remote users, since there is no media server to tell it of them.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Random;

public class RtcEngine {

    /** Agora's error code for a join while already in a channel. */
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int channelProfile;
    private String channel;
    private int uid;
    private boolean localAudioMuted;
    private boolean speakerphone;
    private boolean videoEnabled;
    private io.agora.rtc.video.VideoCanvas localVideo;
    private io.agora.rtc.video.VideoCanvas remoteVideo;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** One engine per process, as with Agora: a second create returns the first until destroy. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /** Joins channelName; uid 0 lets the engine choose one. Returns 0, or an error while in a channel. */
    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        final long start = SystemClock.elapsedRealtime();
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        final int joinedUid = uid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onJoinChannelSuccess(channelName, joinedUid, (int) (SystemClock.elapsedRealtime() - start));
                }
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        channel = null;
        uid = 0;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    /** A view a video can be drawn in; nothing is drawn, since no media flows. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setupLocalVideo(io.agora.rtc.video.VideoCanvas canvas) {
        localVideo = canvas;
        return 0;
    }

    public int setupRemoteVideo(io.agora.rtc.video.VideoCanvas canvas) {
        remoteVideo = canvas;
        return 0;
    }
}
