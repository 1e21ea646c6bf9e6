/*
 * Minimal holder that keeps the tv_messamge_cancle view and lets callers show it with a given
 * text.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;

public class ChatSendBaseViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_tips;

    public ChatSendBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_tips = itemView.findViewById(R.id.tv_messamge_cancle);
    }


    public void setTips(String tips) {
        // Does nothing when the layout has no such view; once shown, nothing in this class hides
        // it again.
        if (tv_tips != null) {
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(tips);
        }
    }
}
