/*
 * Looks up the text, image and call-render subviews of one call message row once, when the holder
 * is created, so binding code can set them directly instead of searching the row again.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.widget.message.AudioCallRenderView;

public class AudioCallOtherRenderViewHolder extends RecyclerView.ViewHolder {
    public int viewType;
    public TextView messageContent;
    public ImageView message_image;
    public AudioCallRenderView audiocall_render;

    public AudioCallOtherRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        this.viewType = viewType;
        // Each lookup gives null if the inflated layout has no view with that id, so binding code
        // must check before use on such layouts.
        messageContent = itemView.findViewById(R.id.message_content);
        audiocall_render = itemView.findViewById(R.id.audioCall_render);
        message_image = itemView.findViewById(R.id.message_image);

    }
}
