/*
 * Holds the three call-message subviews of a row, but finds them in the base class's initSubView
 * hook instead of its own constructor, so the shared portrait, status, name and time views come
 * from the base class.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fish.tudou.R;
import com.dradebex.widget.message.AudioCallRenderView;

/**
 * 语音/视频聊天
 */
public class AudioCallRenderViewHolder extends BaseMsgRenderRecyView {
    public int viewType;
    public TextView messageContent;
    public ImageView message_image;
    public AudioCallRenderView audiocall_render;


    public AudioCallRenderViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Called from the base constructor before this class's own construction runs; these fields
     * have no initializers, which is what keeps the assigned views from being reset afterwards.
     */
    @Override
    public void initSubView(int viewType, View view) {

        this.viewType = viewType;
        messageContent = view.findViewById(R.id.message_content);
        audiocall_render = view.findViewById(R.id.audioCall_render);
        message_image = view.findViewById(R.id.message_image);

    }
}
