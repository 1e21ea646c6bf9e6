/*
 * Binds a GIF image message that the current user sent into a chat row. It sets a rounded avatar
 * and loads the GIF through Glide, using the local path when that file still exists and the remote
 * URL otherwise. The message status sets the failure marker, and a final cancleMsgVisible call
 * swaps in the revoke notice for revoked messages. The image view's tag remembers which source was
 * last requested, so rebinding the same message does not start a new load.
 */
package com.dradebex.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fish.tudou.R;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.utils.Logger;
import com.dradebex.widget.GifView;
import com.dradebex.widget.IMBaseImageView;

import java.io.File;

public class GifImageMsgRenderViewHolder extends RecyclerView.ViewHolder {


    //头像
    public IMBaseImageView user_portrait;
    public TextView tv_name;
    public GifView GifimageView;
    public ImageView message_state_failed;
    public int viewType;
    private static Logger logger = Logger.getLogger(GifImageMsgRenderViewHolder.class);
    public TextView tv_messamge_cancle;
    public RelativeLayout rl_text_render;

    public GifImageMsgRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        viewType = viewType;
        GifimageView = (GifView) itemView.findViewById(R.id.message_image);
        user_portrait = (IMBaseImageView) itemView.findViewById(R.id.user_portrait);
        tv_name = (TextView) itemView.findViewById(R.id.name);
        message_state_failed = (ImageView) itemView.findViewById(R.id.message_state_failed);
        tv_messamge_cancle = (TextView) itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = (RelativeLayout) itemView.findViewById(R.id.rl_text_render);

    }

    public void onBindImageMsg(GifImageMsgRenderViewHolder gifViewHolder,ImageMessage imageMessage,UserEntity userEntity) {
        ImageView imageViewfailed = gifViewHolder.message_state_failed;
        if (!TextUtils.isEmpty(userEntity.getAvatar())) {
            gifViewHolder.user_portrait.setCorner(5);
            gifViewHolder.user_portrait.setImageUrl(userEntity.getAvatar());
        }
        // Picks the source. The local path is used only when it is non-empty and the file is
        // present; for example, if "/sdcard/a.gif" has been deleted, the URL is used instead.
        String path = imageMessage.getPath();
        if (!TextUtils.isEmpty(path)) {
            if(!fileIsExists(path)) {
                path = imageMessage.getUrl();
            }
        }else{
            path= imageMessage.getUrl();
        }
        // The tag is written right after the request starts, so a later bind with an equal source
        // string skips Glide entirely.
        if (!path.equals(gifViewHolder.GifimageView.getTag())) {
            RequestBuilder requestBuilder = Glide.with(gifViewHolder.GifimageView.getContext())
                    .asGif()
                    .load(path)
                    .placeholder(R.drawable.banner_default)
                    .error(R.drawable.banner_default)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            requestBuilder.into(gifViewHolder.GifimageView);
            gifViewHolder.GifimageView.setTag(path);
        }
        int msgStatus =imageMessage.getStatus();
        logger.d("图片消息msgStatus==" + msgStatus);
        // Status 1 and 2 show the marker, and 3 hides it. Any other value leaves the marker as the
        // recycled view last had it.
        switch (msgStatus) {
            case 1:
                imageViewfailed.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageViewfailed.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageViewfailed.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        cancleMsgVisible(tv_messamge_cancle,rl_text_render, imageMessage.getIsCancleMsg(),userEntity);
    }

    /**
     * When the message is revoked, hides the content and shows the notice, which is filled with
     * the sender's main name only when the sender is not the logged-in user. Otherwise it shows
     * the content and hides the notice.
     */
    private void cancleMsgVisible(TextView tv_messamge_cancle,RelativeLayout rl_text_render,boolean isCancleMsg,UserEntity userEntity){
        if(isCancleMsg){
            int loginId = IMLoginManager.instance().getLoginId();
            if(userEntity.getPeerId()!=loginId){
                tv_messamge_cancle.setText(String.format(tv_messamge_cancle.getContext().getString(R.string.one_revoke_a_massage),userEntity.getMainName()));
            }
            //撤回的消息隐藏内容
            if(rl_text_render!=null){
                rl_text_render.setVisibility(View.GONE);
            }
            //显示撤回提示
            if(tv_messamge_cancle!=null){
                tv_messamge_cancle.setVisibility(View.VISIBLE);
            }

        }else{
            if(rl_text_render!=null){
                rl_text_render.setVisibility(View.VISIBLE);
            }
            if(tv_messamge_cancle!=null){
                tv_messamge_cancle.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns true only when the path names an existing file; any exception gives false.
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
