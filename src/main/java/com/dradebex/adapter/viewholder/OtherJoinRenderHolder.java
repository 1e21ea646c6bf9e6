/*
 * Shows a one-line notice that a member joined a group chat, built from a message entity's nick.
 */
package com.dradebex.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.c4g.ubc.R;
import com.dradebex.db.entity.MessageEntity;

public class OtherJoinRenderHolder extends RecyclerView.ViewHolder {
    public int viewType;
    private TextView tv_title;

    public OtherJoinRenderHolder(@NonNull View itemView) {
        super(itemView);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);

    }

    public void setData(MessageEntity messageEntity) {
        // A null entity or an empty nick hides the title rather than showing only the suffix;
        // otherwise, e.g., nick "abc" gives "abc加入群聊".
        if (messageEntity == null || TextUtils.isEmpty(messageEntity.getNick())) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(messageEntity.getNick() + "加入群聊");
        }
    }
}
