// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc), whose engine needs native code. The events an
// RtcEngine reports; every one does nothing unless overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** This engine joined the channel as uid. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }
}
