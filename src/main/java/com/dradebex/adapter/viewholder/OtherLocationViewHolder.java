/*
 * Binds a location message from another chat member into a row. setData shows the sender's avatar
 * and display name, the map preview, the place name and address. It then passes the recall flag to
 * cancleMsgVisible, which swaps the body for a recall notice. There is no send-state indicator.
 * The display name prefers a comment name looked up through DBInterface over the nick.
 */
package com.dradebex.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.LocationMessage2;
import com.dradebex.db.DBInterface;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.utils.GlideUtils;
import com.dradebex.widget.IMBaseImageView;

/**
 * 地理位置
 */

public class OtherLocationViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout content_layout;
    public TextView tv_location_name, tv_location_address, tv_messamge_cancle;
    public IMBaseImageView iv_map, user_portrait;
    public RelativeLayout rl_text_render;
    public TextView name;

    public OtherLocationViewHolder(@NonNull View itemView) {
        super(itemView);
        content_layout = itemView.findViewById(R.id.content_layout);
        tv_location_name = (TextView) itemView.findViewById(R.id.tv_location_name);
        tv_location_address = (TextView) itemView.findViewById(R.id.tv_location_address);
        iv_map = itemView.findViewById(R.id.iv_map);
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
        user_portrait = itemView.findViewById(R.id.user_portrait);
        name = itemView.findViewById(R.id.name);
    }

    public void setData(LocationMessage2 locationMessage, UserInfo userEntity) {
        // Session type 1 hides the sender name label.
        if (locationMessage.getSessionType() == 1)//隐藏聊天名称
            name.setVisibility(View.GONE);
        // The default avatar is set even when userEntity is null, so the row still shows a
        // placeholder; the avatar URL and name are filled only for a non-null user.
        user_portrait.setDefaultImageRes(R.mipmap.chat_user);
        if (userEntity != null) {
            user_portrait.setImageUrl(userEntity.getAvatar());
            // A non-empty comment name wins over the nick; a null or empty comment falls back to
            // getNick().
            String comment = DBInterface.instance().queryUserCommentName(userEntity.getId());
            if (TextUtils.isEmpty(comment)) {
                name.setText(userEntity.getNick());
            } else {
                name.setText(comment);
            }
        }

        // Always loads the remote image; unlike the sender's own row, there is no local-file
        // branch.
        GlideUtils.load(itemView.getContext(), locationMessage.getImage(), iv_map);
        tv_location_name.setText(locationMessage.getDetails());
        // getPlace() is trimmed, so it must return non-null here.
        tv_location_address.setText(locationMessage.getPlace().trim());
        cancleMsgVisible(tv_messamge_cancle, rl_text_render, locationMessage.getIsCancleMsg(), userEntity);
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
            // userEntity may be null here. The nick is then skipped and the notice keeps its
            // current text, but the body is still hidden and the notice shown.
            if (userEntity != null && userEntity.getId() != loginMsgId) {
                tv_messamge_cancle.setText(String.format(tv_messamge_cancle.getContext()
                        .getString(R.string.one_revoke_a_massage), userEntity.getNick()));
            }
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
