/*
 * Holds the views of a text message row from another member, looked up once in the constructor. It
 * has no bind method, so whatever uses it sets the public fields directly.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.widget.message.TextRenderView;

public class TextOtherRenderViewHolder extends RecyclerView.ViewHolder {
    public int viewType;
    /**
     * The public fields are the only access to the message text and to the recall notice views.
     */
    public RelativeLayout rl_text_render;
    public TextView messageContent;
    public TextView tv_messamge_cancle;
    public TextRenderView text_render;

    public TextOtherRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        messageContent = itemView.findViewById(R.id.message_content);
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
    }

}
