package com.dradebex.widget.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.AudioMessage;
import com.dradebex.helper.AudioPlayerHandler;
import com.fish.tudou.R;

/**
 * A voice message in the chat: its length, a dot while the other side's clip is unheard, and a
 * tap that plays the clip (another tap stops it) with the wave animation running meanwhile. The
 * first play of an unheard clip reports onClickUnread (the adapter stores it as heard), later
 * plays onClickReaded.
 */
public class AudioRenderView extends BaseMsgRenderView {
    private View messageLayout;
    private View audioAnttView;
    private TextView audioDuration;
    private View audioUnreadNotify;
    private BtnImageListener btnImageListener;

    public interface BtnImageListener {
        void onClickUnread();

        void onClickReaded();
    }

    public AudioRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageLayout = findViewById(R.id.message_layout);
        audioAnttView = findViewById(R.id.audio_antt_view);
        audioDuration = findViewById(R.id.audio_duration);
        audioUnreadNotify = findViewById(R.id.audio_unread_notify);
    }

    public void setBtnImageListener(BtnImageListener listener) {
        btnImageListener = listener;
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public void render(final AudioMessage audioMessage, UserInfo userEntity, Context ctx, boolean isMine) {
        this.isMine = isMine;
        super.render(audioMessage, userEntity, ctx);
        if (audioDuration != null) {
            audioDuration.setText(audioMessage.getAudiolength() + "\"");
        }
        if (audioUnreadNotify != null) {
            audioUnreadNotify.setVisibility(!isMine && audioMessage.getReadStatus() == 1 ? View.VISIBLE : View.GONE);
        }
        final String audioPath = audioMessage.getAudioPath();
        boolean playingThis = AudioPlayerHandler.getInstance().isPlaying()
                && audioPath != null && audioPath.equals(AudioPlayerHandler.getInstance().getCurrentPlayPath());
        animate(playingThis);
        if (messageLayout == null) {
            return;
        }
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerHandler player = AudioPlayerHandler.getInstance();
                if (player.isPlaying() && audioPath != null && audioPath.equals(player.getCurrentPlayPath())) {
                    player.stopPlayer();
                    return;
                }
                if (btnImageListener != null) {
                    if (audioMessage.getReadStatus() == 1) {
                        btnImageListener.onClickUnread();
                    } else {
                        btnImageListener.onClickReaded();
                    }
                }
                if (audioUnreadNotify != null) {
                    audioUnreadNotify.setVisibility(View.GONE);
                }
                player.setAudioListener(new AudioPlayerHandler.AudioListener() {
                    @Override
                    public void onStop() {
                        animate(false);
                    }
                });
                player.startPlay(audioPath);
                animate(player.isPlaying());
            }
        });
    }

    private void animate(boolean run) {
        if (audioAnttView == null) {
            return;
        }
        Drawable background = audioAnttView.getBackground();
        if (background instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) background;
            if (run) {
                animation.start();
            } else {
                animation.stop();
                animation.selectDrawable(0);
            }
        }
    }
}
