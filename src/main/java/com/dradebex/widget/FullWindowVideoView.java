/*
 * Plays one video from a Uri on a TextureView, using a single MediaPlayer that is created, reset
 * and released around the life of the view's surface texture. When the texture becomes available,
 * a Surface is wrapped around it and start() either builds and prepares a player from the stored
 * uri or resumes the existing one. When the texture is destroyed, stop() releases the player. The
 * isStop flag and playPos are shared by the listeners and start(): an error or a failed prepare
 * marks the player as stopped, so the next start() prepares it again and seeks back to the saved
 * position. setUri must be called before the surface appears.
 */
package com.dradebex.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.dradebex.utils.ScreenUtil;

/**
 * 自定义一个能够自动全屏播放的VideoView
 */
public class FullWindowVideoView extends TextureView {

    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mPlayer;
    private Uri uri;//播放的资源
    private boolean isPlaying;//是否正在播放
    /**
     * True until a prepare succeeds, and true again after an error or a failed prepare; start()
     * uses it to choose between preparing anew and resuming, and stop() uses it to skip calling
     * stop on a player that is not prepared.
     */
    private boolean isStop = true;
    /**
     * Position in milliseconds, saved by the error listener and sought to on the next prepare.
     */
    private int playPos;
    private Surface mSurface;

    private static final int MSG_UPDATE_POSITION = 0x01;

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            isStop = false;

            // Zero means play from the beginning; a position saved by an earlier error resumes
            // playback there.
            if (playPos > 0) {
                mp.seekTo(playPos);
            }

            mp.start();

            int screenWidth = ScreenUtil.getScreenWidth(getContext());

            ViewGroup.LayoutParams par = getLayoutParams();

            // No video track, or its size not known yet: the layout stays as it is.
            if (par == null || mp.getVideoWidth() == 0)
                return;

            // Scales the height to keep the video's aspect ratio at full screen width; for
            // example, a 1920x1080 video on a 1080-pixel-wide screen gets 1080 * 1080 / 1920 = 607
            // pixels after integer division, and multiplying before dividing keeps that precision.
            par.height = mp.getVideoHeight() * screenWidth
                    / mp.getVideoWidth();
            par.width = screenWidth;
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp,
                int what,
                int extra) {
            // Read before reset(), which returns the player to the idle state and loses its
            // position.
            playPos = mp.getCurrentPosition();

            mp.reset();

            isStop = true;
            // Returning true marks the error as handled, so the completion listener is not called
            // for it.
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width,
                int height) {
            // 获取视频的宽高
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            /*
             * 调用requestLayout方法后，会重新调用到这里的onMeasure()方法
             */
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                requestLayout();
            }
        }
    };

    public FullWindowVideoView(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FullWindowVideoView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullWindowVideoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The Surface must exist before start(), because initPlayer binds a new player to
                // it and start() rebinds a resumed one.
                mSurface = new Surface(surface);

                start();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture once the player
                // itself has been released.
                stop();
                return true;
            }
        });
    }


    /**
     * Creates and configures the player on first use; an existing player is only reset to the idle
     * state, so setDataSource can be called on it again.
     */
    private void initPlayer() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // 准备监听
            mPlayer.setOnPreparedListener(onPreparedListener);
            // 播放错误监听
            mPlayer.setOnErrorListener(onErrorListener);
            // 播放完成监听
            mPlayer.setOnCompletionListener(onCompletionListener);
            // 视频尺寸发生改变的监听
            mPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            // 设置播放的音频类型
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置循环播放
            mPlayer.setLooping(true);

            mPlayer.setSurface(mSurface);
        } else {
            mPlayer.reset();
        }
    }

    /**
     * Prepares synchronously, so this call blocks until the source is ready, and playback starts
     * from the prepared listener. Any failure, such as an unreadable source, leaves isStop true,
     * so the next start() tries again from scratch.
     */
    private void setDataAndPlay(String path) {
        isStop = false;

        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
        } catch (Exception e) {
            isStop = true;
            return;
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void start() {
        // The uri must be set before the surface becomes available, since this path reads it
        // unguarded. After an error or a failed prepare (isStop) the player is prepared again.
        if (mPlayer == null || isStop) {
            initPlayer();

            String scheme = uri.getScheme();

            setDataAndPlay(uri.toString());
        } else {
            // Resumes a paused player after rebinding it to the current mSurface.
            if (!mPlayer.isPlaying()) {
                mPlayer.setSurface(mSurface);


                mPlayer.start();
            }
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            // a player reset by an error, or never prepared, cannot stop
            if (!isStop) mPlayer.stop();
            // Releasing the player and clearing the field means the next start() always builds a
            // fresh player.
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize takes the size the parent offers for AT_MOST or
        // EXACTLY specs and 0 for UNSPECIFIED, so the view fills its given space whatever the
        // video size is.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public MediaPlayer getmPlayer() {
        return mPlayer;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Surface getmSurface() {
        return mSurface;
    }
}
