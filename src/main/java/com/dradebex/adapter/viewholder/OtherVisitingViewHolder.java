/*
 * Binds a visiting-card message from another chat member into a row. setData shows the card image,
 * name and id text, then passes the recall flag to cancleMsgVisible. cancleMsgVisible hides the
 * card body behind a recall notice, or restores it. The row has no send-state indicators. The
 * sender name view is looked up but not filled by this class.
 */
package com.dradebex.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.VisitingMessage;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.widget.IMBaseImageView;

public class OtherVisitingViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout content_layout;
    public IMBaseImageView iv_visiting, user_portrait;
    public TextView tv_visiting_name, tv_visiting_zh, tv_messamge_cancle;
    public RelativeLayout rl_text_render;
    public RelativeLayout visiting_render;
    public TextView name;
    public OtherVisitingViewHolder(@NonNull View itemView) {
        super(itemView);

        iv_visiting = itemView.findViewById(R.id.iv_visiting);
        user_portrait = itemView.findViewById(R.id.user_portrait);
        tv_visiting_name = itemView.findViewById(R.id.tv_visiting_name);
        tv_visiting_zh = itemView.findViewById(R.id.tv_visiting_zh);
        visiting_render = itemView.findViewById(R.id.visiting_render);
        name = itemView.findViewById(R.id.name);
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
        content_layout = itemView.findViewById(R.id.content_layout);
    }

    public void setData(VisitingMessage visitingMessage, UserInfo userEntity) {
        // The placeholder and a corner radius of 5 are set on every bind, before the image URL is
        // applied.
        iv_visiting.setDefaultImageRes(R.mipmap.chat_user);
        iv_visiting.setCorner(5);
        iv_visiting.setImageUrl(visitingMessage.getImage());
        tv_visiting_name.setText(visitingMessage.getName());
        tv_visiting_zh.setText(visitingMessage.getComeonId());

        // There is no status switch here; binding goes straight from the card fields to the recall
        // check.
        cancleMsgVisible(tv_messamge_cancle, rl_text_render, visitingMessage.getIsCancleMsg(), userEntity);
    }
    /**
     * 判断消息是否被撤销
     *
     * @param tv_messamge_cancle
     * @param rl_text_render
     * @param isCancleMsg
     */
    private void cancleMsgVisible(TextView tv_messamge_cancle, RelativeLayout rl_text_render, boolean isCancleMsg, UserInfo userEntity) {
        //判断是否被撤回
        if (isCancleMsg) {
            int loginMsgId = IMLoginManager.instance().getLoginId();
            // The null check on userEntity lets a recalled message without user info still switch
            // to the notice, keeping the label's existing text.
            if (userEntity != null && userEntity.getId() != loginMsgId) {
                tv_messamge_cancle.setText(String.format(tv_messamge_cancle.getContext()
                        .getString(R.string.one_revoke_a_massage), userEntity.getNick()));
            }
            // Body and notice are toggled together in both branches, so a reused row shows exactly
            // one of them.
            if (rl_text_render != null) {
                rl_text_render.setVisibility(View.GONE);
            }
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.VISIBLE);
            }
        } else {
            if (rl_text_render != null) {
                rl_text_render.setVisibility(View.VISIBLE);
            }
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.GONE);
            }
        }
    }
}
