/*
 * Caches, at creation, the subviews of an emoji or image message row: the emoji render view, the
 * GIF content view, the tv_messamge_cancle text, the text-render container and the user portrait.
 * They are public fields for the adapter to bind; the class holds no state beyond these lookups.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.widget.GifView;
import com.dradebex.widget.IMBaseImageView;
import com.dradebex.widget.message.EmojiRenderView;

public class EmojiImageMsgRenderViewHolder extends  RecyclerView.ViewHolder {
    public int viewType;
    public GifView messageContent;
    public RelativeLayout rl_text_render;
    public EmojiRenderView emojiRenderView;
    public TextView tv_messamge_cancle;
    public IMBaseImageView user_portrait;
    public EmojiImageMsgRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        this.viewType = viewType;
        // A missing id gives a null field rather than an error, so binding code must check any
        // view a layout variant may omit.
        emojiRenderView = itemView.findViewById(R.id.emo_render);
        messageContent = itemView.findViewById(R.id.message_content);
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
        user_portrait = itemView.findViewById(R.id.user_portrait);

    }

}
