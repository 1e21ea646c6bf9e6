package com.dradebex.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dradebex.utils.Logger;

import java.io.IOException;

/**
 * Plays one voice clip at a time with Android's MediaPlayer. Starting a clip stops the one
 * playing; the listener hears onStop when a clip ends or is stopped.
 */
public class AudioPlayerHandler {
    private static final Logger logger = Logger.getLogger(AudioPlayerHandler.class);
    private static AudioPlayerHandler instance;

    private MediaPlayer player;
    private String currentPlayPath;
    private AudioListener audioListener;

    public interface AudioListener {
        void onStop();
    }

    public static synchronized AudioPlayerHandler getInstance() {
        if (instance == null) {
            instance = new AudioPlayerHandler();
        }
        return instance;
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    public String getCurrentPlayPath() {
        return currentPlayPath;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Plays the clip at path from its start. */
    public void startPlay(String path) {
        stopPlayer();
        currentPlayPath = path;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer done) {
                stopPlayer();
            }
        });
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (IOException | RuntimeException e) {
            logger.e("cannot play %s: %s", path, e.getMessage());
            stopPlayer();
        }
    }

    /** Stops and releases the clip playing, if any, and tells the listener. */
    public void stopPlayer() {
        if (player == null) {
            return;
        }
        MediaPlayer mp = player;
        player = null;
        currentPlayPath = null;
        try {
            if (mp.isPlaying()) {
                mp.stop();
            }
        } catch (IllegalStateException e) {
            logger.e("stop: %s", e.getMessage());
        }
        mp.release();
        if (audioListener != null) {
            audioListener.onStop();
        }
    }

    /**
     * Routes playback to the loudspeaker (AudioManager.MODE_NORMAL) or the earpiece
     * (AudioManager.MODE_IN_CALL).
     */
    public void setAudioMode(int mode, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        audioManager.setMode(mode);
        audioManager.setSpeakerphoneOn(mode == AudioManager.MODE_NORMAL);
    }

    /** Stops playing and forgets the listener (the screen that set it is going away). */
    public void clear() {
        stopPlayer();
        audioListener = null;
    }
}
