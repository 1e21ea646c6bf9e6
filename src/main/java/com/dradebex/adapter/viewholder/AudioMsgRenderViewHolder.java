/*
 * Finds, once at creation, the subviews an audio message row binds: the playback render view,
 * duration text, unread marker, animation view, tv_messamge_cancle text, text-render container,
 * message layout and user portrait. They are public fields, and the adapter writes to them
 * directly. The lookups only cache views; nothing here sets state.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.widget.GifView;
import com.dradebex.widget.message.AudioRenderView;

public class AudioMsgRenderViewHolder extends RecyclerView.ViewHolder {
    public int viewType;
    public GifView messageContent;
    public ImageView user_portrait;
    public RelativeLayout rl_text_render;
    public AudioRenderView audioRenderView;
    public TextView audioDuration,tv_messamge_cancle;
    public View audioUnreadNotify;
    public View audioAnttView;
    public View messageLayout;
    public AudioMsgRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        this.viewType = viewType;
        // Every lookup returns null when the row layout lacks that id, so a layout variant
        // without, say, the unread marker leaves that field null.
        audioRenderView = itemView.findViewById(R.id.audio_render);
        messageLayout = itemView.findViewById(R.id.message_layout);
        audioAnttView = (View) itemView.findViewById(R.id.audio_antt_view);
        audioDuration = (TextView) itemView.findViewById(R.id.audio_duration);
        audioUnreadNotify = itemView.findViewById(R.id.audio_unread_notify);
        // In the file holder below, these two views are switched against each other when a message
        // is marked withdrawn.
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
        user_portrait = itemView.findViewById(R.id.user_portrait);
    }
}
