/*
 * Binds a location message, with its send progress, into a chat list row. The constructor looks up
 * the row's views once. setData fills the map preview, place name and address, and sets the
 * send-state indicators from the message status. It then hands the recall flag to
 * cancleMsgVisible, which swaps the message body for a recall notice. setData must run on every
 * bind for a reused row to show the current message.
 */
package com.dradebex.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fish.tudou.R;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.LocationMessage2;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.utils.GlideUtils;
import com.dradebex.widget.IMBaseImageView;

import java.io.File;

/**
 * 地理位置
 */

public class MineLocationViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_location_name, tv_location_address, tv_messamge_cancle;
    public IMBaseImageView iv_map, user_portrait;
    public LinearLayout content_layout;
    public ProgressBar progressBar;
    public ImageView imageViewfailed;
    public RelativeLayout rl_text_render;

    public MineLocationViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_location_name = (TextView) itemView.findViewById(R.id.tv_location_name);
        tv_location_address = (TextView) itemView.findViewById(R.id.tv_location_address);
        progressBar = itemView.findViewById(R.id.progressBar1);
        // Both send-state indicators start hidden, but setData sets them again on every bind, so
        // this matters only before the first bind.
        progressBar.setVisibility(View.GONE);
        imageViewfailed = itemView.findViewById(R.id.message_state_failed);
        imageViewfailed.setVisibility(View.GONE);
        iv_map = itemView.findViewById(R.id.iv_map);
        content_layout = itemView.findViewById(R.id.content_layout);
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
        user_portrait = itemView.findViewById(R.id.user_portrait);
    }

    /**
     * Picks the map image source in order: a local file at path if it exists on disk, otherwise
     * the remote image through GlideUtils. An empty or null path goes straight to the image view's
     * own URL loader.
     */
    public void setData(LocationMessage2 locationMessage, UserInfo userEntity) {

        String path = locationMessage.getPath();
        if (!TextUtils.isEmpty(path)) {
            final File file = new File(path);
            if (file.exists()) {
                Glide.with(itemView.getContext()).load(file).into(iv_map);
            } else {
                GlideUtils.load(itemView.getContext(), locationMessage.getImage(), iv_map);
            }
        } else {
            iv_map.setImageUrl(locationMessage.getImage());
        }
        tv_location_name.setText(locationMessage.getDetails());
        tv_location_address.setText(locationMessage.getPlace());
        // Every branch sets both the failure icon and the progress bar, so a reused row never
        // keeps the previous message's state. A status such as 0 or 4 falls into default and shows
        // the failure icon.
        switch (locationMessage.getStatus()) {
            case 1://发送消息中
                imageViewfailed.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 2://发送消息失败
                imageViewfailed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 3://发送消息成功
                imageViewfailed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            default://默认发送消息失败
                imageViewfailed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
        }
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
            // The nick is filled in only when the recalled message's user is someone other than
            // the logged-in user; otherwise the label keeps whatever text it already holds.
            // userEntity is read here without a null check, so callers must pass it for recalled
            // messages.
            int loginMsgId = IMLoginManager.instance().getLoginId();
            if (userEntity.getId() != loginMsgId) {
                tv_messamge_cancle.setText(String.format(tv_messamge_cancle.getContext()
                        .getString(R.string.one_revoke_a_massage), userEntity.getNick()));
            }
            // Hides the message body and shows the notice in its place. The else branch reverses
            // both, which a reused row needs when a recalled message is followed by a normal one.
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
