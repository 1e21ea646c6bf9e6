/*
 * Binds a video message row that shows an upload overlay and a play icon: the constructor looks up
 * the views and records the revoke notice's layout text, and onBindVideoMsg fills the row from a
 * VideoMessage and a UserEntity. The thumbnail comes from the local file when it exists, otherwise
 * the remote URL, and is loaded through Glide with one banner image for the placeholder, null and
 * error cases. Message status switches between the upload overlay and the play icon, and a revoked
 * message finally replaces the content with a notice.
 */
package com.dradebex.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fish.tudou.R;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.utils.Logger;
import com.dradebex.widget.BubbleImageViewDemo;
import com.dradebex.widget.IMBaseImageView;
import com.dradebex.widget.MGProgressbar;
import com.dradebex.widget.message.VideoRenderView;

import java.io.File;

public class VideoMsgRenderViewHolder extends RecyclerView.ViewHolder {

    public  TextView messageContent;
    public int viewType;
    public IMBaseImageView user_portrait;
    public MGProgressbar imageProgress;
    public View messageLayout;
    public BubbleImageViewDemo messageImage;
    public TextView tvTime;
    public ImageView message_state_failed;
    public TextView tv_messamge_cancle;


    public RelativeLayout rl_text_render;//消息实体布局

    public VideoRenderView videoRenderView;
    public ProgressBar progressBar;
    public ImageView videoPlay;

    public ImageView iv_video_play;
    public TextView tv_progress;
    public RelativeLayout rl_upload_progress;
    private static Logger logger = Logger.getLogger(VideoMsgRenderViewHolder.class);
    /**
     * The notice's text from the layout, captured before any bind changes it, so a reused row can
     * restore it; null when the layout has no notice view.
     */
    private final CharSequence defaultCancleText;

    public VideoMsgRenderViewHolder(@NonNull View itemView) {
        super(itemView);

        videoRenderView = (VideoRenderView) itemView.findViewById(R.id.video_render);
        messageLayout = itemView.findViewById(R.id.message_layout);
        messageImage = (BubbleImageViewDemo) itemView.findViewById(R.id.message_image_bubble);
        imageProgress = (MGProgressbar) itemView.findViewById(R.id.tt_image_progress);
        tvTime = (TextView) itemView.findViewById(R.id.duration);
        imageProgress.setShowText(false);
        user_portrait = (IMBaseImageView) itemView.findViewById(R.id.user_portrait);
        message_state_failed = (ImageView) itemView.findViewById(R.id.message_state_failed);
        tv_messamge_cancle = (TextView) itemView.findViewById(R.id.tv_messamge_cancle);
        // Read right after lookup so the captured text is the layout's own, not one set by a later
        // bind.
        defaultCancleText = tv_messamge_cancle != null ? tv_messamge_cancle.getText() : null;
        rl_text_render = (RelativeLayout) itemView.findViewById(R.id.rl_text_render);
        iv_video_play = (ImageView) itemView.findViewById(R.id.iv_video_play);
        tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
        rl_upload_progress = (RelativeLayout) itemView.findViewById(R.id.rl_upload_progress);
    }

    public void onBindVideoMsg(VideoMsgRenderViewHolder viewHolder, VideoMessage videoMessage, UserEntity userEntity, Context context) {
        MessageEntity messageEntity = videoMessage;
        // The bubble's own progress is hidden on every bind; upload progress shows through
        // rl_upload_progress instead.
        this.messageImage.setProgressVisible(false);


        user_portrait.setDefaultImageRes(R.mipmap.chat_user);
        user_portrait.setCorner(5);
        user_portrait.setImageUrl(userEntity.getAvatar());
         BubbleImageViewDemo imageView = viewHolder.messageImage;
        ImageView imageViewfailed = viewHolder.message_state_failed;

        String duration = videoMessage.getDuration();
        if (TextUtils.isEmpty(duration)){
            viewHolder.tvTime.setText("00:10");
        }else {
            viewHolder.tvTime.setText(duration);
        }
        // Local file first, remote URL when the path is empty or names no existing file.
        String path = videoMessage.getImagePath();
        if (!TextUtils.isEmpty(path)) {
            //查看本地是否有
            boolean isPath = fileIsExists(path);
            if (!isPath) {
                //查看网络
                path = videoMessage.getImageUrl();

            }
        } else {
            path = videoMessage.getImageUrl();
        }
        logger.d("path==" + path);
        // One banner image serves as placeholder while loading, as fallback for a null path and as
        // the error image when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.banner_default)
                .fallback(R.drawable.banner_default)
                .error(R.drawable.banner_default);
        // A null path always goes to Glide, which then shows the fallback image; otherwise the tag
        // check skips reloading the same thumbnail when the row is rebound.
        if (path == null || !path.equals(viewHolder.messageImage.getTag())){
            Glide.with(context)
                    .load(path)
                    .apply(options)
                    .into(imageView);
            viewHolder.messageImage.setTag(path);
        }
        int msgStatus = messageEntity.getStatus();
        logger.d("图片消息msgStatus==" + msgStatus);
        // Status 1 shows the upload overlay and hides play; 2, 3 and any other value hide the
        // overlay and show play, with 3 also hiding the failed icon.
        switch (msgStatus) {
            case 1: {
                iv_video_play.setVisibility(View.GONE);
                rl_upload_progress.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                iv_video_play.setVisibility(View.VISIBLE);
                rl_upload_progress.setVisibility(View.GONE);
            }
            break;
            case 3: {
                imageViewfailed.setVisibility(View.GONE);
                rl_upload_progress.setVisibility(View.GONE);
                iv_video_play.setVisibility(View.VISIBLE);
            }
            break;
            default: {
                iv_video_play.setVisibility(View.VISIBLE);
                rl_upload_progress.setVisibility(View.GONE);
            }
            break;
        }

        // Runs last so a revoked message overrides the content set above.
        cancleMsgVisible(tv_messamge_cancle, rl_text_render, messageEntity.getIsCancleMsg(),userEntity);
    }

    /**
     * Unlike VideoMsgOtherRenderViewHolder, the own-message branch resets the notice to
     * defaultCancleText, because a reused row may still hold another sender's formatted notice.
     * Sender identity is compared by peer id against the login id, and the name filled into
     * one_revoke_a_massage comes from getMainName.
     */
    private void cancleMsgVisible(TextView tv_messamge_cancle, RelativeLayout rl_text_render, boolean isCancleMsg, UserEntity userEntity) {

        if (isCancleMsg) {
            int loginId = IMLoginManager.instance().getLoginId();
            if (userEntity.getPeerId() != loginId) {
                String revoke_a_massage = tv_messamge_cancle.getContext().getString(R.string.one_revoke_a_massage);
                String format = String.format(revoke_a_massage, userEntity.getMainName());
                tv_messamge_cancle.setText(format);
            } else {
                tv_messamge_cancle.setText(defaultCancleText);
            }
            if (rl_text_render != null) {
                rl_text_render.setVisibility(View.GONE);
            }
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.VISIBLE);
            }
        }else {
            if (rl_text_render != null) {
                rl_text_render.setVisibility(View.VISIBLE);
            }
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Returns true only when a File built from path exists; any exception while building or
     * checking counts as absent, so the caller falls back to the URL.
     */
    private boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }



}
