/*
 * Caches the subviews of an audio message row. It uses the same ids as AudioMsgRenderViewHolder,
 * except that no user portrait is looked up, so anything that binds an avatar gets it from
 * elsewhere.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.widget.GifView;
import com.dradebex.widget.message.AudioRenderView;

public class AudioOtherMsgRenderViewHolder extends RecyclerView.ViewHolder {
    public int viewType;
    public GifView messageContent;
    public RelativeLayout rl_text_render;
    public AudioRenderView audioRenderView;
    public TextView audioDuration,tv_messamge_cancle;
    public View audioUnreadNotify;
    public View audioAnttView;
    public View messageLayout;
    public AudioOtherMsgRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        this.viewType = viewType;

        // A missing id yields a null field, not an error, so binders need to check views the
        // layout may not contain.
        audioRenderView = itemView.findViewById(R.id.audio_render);
        messageLayout = itemView.findViewById(R.id.message_layout);
        audioAnttView = (View) itemView.findViewById(R.id.audio_antt_view);
        audioDuration = (TextView) itemView.findViewById(R.id.audio_duration);
        audioUnreadNotify = itemView.findViewById(R.id.audio_unread_notify);
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
    }
}
