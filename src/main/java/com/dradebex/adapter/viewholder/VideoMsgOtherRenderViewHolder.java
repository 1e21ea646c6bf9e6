/*
 * Binds a video message into one chat list row: the constructor looks up the row's views once, and
 * onBindVideoMsg fills them from a VideoMessage and the sender's UserInfo each time the row is
 * shown. Binding picks a thumbnail source, sizes the thumbnail from the message ratio through one
 * of two sizing helpers, and sets the failed icon and shadow from the message status. It then
 * swaps the content for a revoke notice when the message is cancelled. Rows are reused across
 * messages, so the name label, failed icon, shadow and notice are set on every bind rather than
 * left from a previous one.
 */
package com.dradebex.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.bean.ImageRatioBean;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.utils.DisplayUtil;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ScreenUtil;
import com.dradebex.widget.BubbleImageViewDemo;
import com.dradebex.widget.IMBaseImageView;
import com.dradebex.widget.MGProgressbar;
import com.dradebex.widget.message.VideoRenderView;

import java.io.File;

public class VideoMsgOtherRenderViewHolder extends RecyclerView.ViewHolder {
    /**
     * 文本消息
     */
    public TextView messageContent;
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
    public TextView tv_name;

    private static Logger logger = Logger.getLogger(VideoMsgOtherRenderViewHolder.class);
    /**
     * Resolves each child view once so binds need no repeated lookups, and turns off the progress
     * bar's text once per holder; messageContent, viewType, progressBar and videoPlay are not
     * assigned here.
     */
    public VideoMsgOtherRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        videoRenderView = (VideoRenderView) itemView.findViewById(R.id.video_render);
        messageLayout = itemView.findViewById(R.id.message_layout);
        messageImage = (BubbleImageViewDemo) itemView.findViewById(R.id.message_image_bubble);
        imageProgress = (MGProgressbar) itemView.findViewById(R.id.tt_image_progress);
        tvTime = (TextView) itemView.findViewById(R.id.duration);
        imageProgress.setShowText(false);
        user_portrait = (IMBaseImageView) itemView.findViewById(R.id.user_portrait);
        message_state_failed = (ImageView) itemView.findViewById(R.id.message_state_failed);
        tv_name =  (TextView) itemView.findViewById(R.id.name);
        tv_messamge_cancle = (TextView) itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = (RelativeLayout) itemView.findViewById(R.id.rl_text_render);
    }

    /**
     * Fills the row for one message. viewHolder is expected to be this holder, since some views
     * are read through it and others through this; the avatar uses chat_user as its default image
     * with corner radius 5.
     */
    public void onBindVideoMsg(VideoMsgOtherRenderViewHolder viewHolder, VideoMessage videoMessage, UserInfo userEntity, Context context) {
        MessageEntity messageEntity = videoMessage;


        user_portrait.setDefaultImageRes(R.mipmap.chat_user);
        user_portrait.setCorner(5);
        user_portrait.setImageUrl(userEntity.getAvatar());
        BubbleImageViewDemo imageView = viewHolder.messageImage;
        ImageView imageViewfailed = viewHolder.message_state_failed;
        // session type 2: show the sender's name
        if (videoMessage.getSessionType() == 2){
            viewHolder.tv_name.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(userEntity.getNick());
        }else {
            viewHolder.tv_name.setVisibility(View.GONE);
        }

        String duration = videoMessage.getDuration();
        // A null or empty duration shows a fixed 00:10 label instead of blank text.
        if (TextUtils.isEmpty(duration)){
            viewHolder.tvTime.setText("00:10");
        }else {
            viewHolder.tvTime.setText(duration);
        }
        // Thumbnail source is the local image path when it names an existing file, otherwise the
        // remote image URL; an empty local path skips the file check entirely.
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
        // DisplayUtil turns the message ratio into a target width, height and flag; the flag only
        // chooses which sizing helper runs.
        ImageRatioBean bean  = DisplayUtil.setImageWithHeigth( context, videoMessage.getRatio());
        logger.d("ratioBean==" + bean.toString());
        if (bean.getBlooen()) {
            setImageViewWidth(viewHolder, context, imageView, path, bean);
        } else {
            setImageViewHeigth(viewHolder, context, imageView, path, bean);
        }
        int msgStatus = messageEntity.getStatus();
        logger.d("图片消息msgStatus==" + msgStatus);
        // Status 3 hides the failed icon and progress and removes the shadow; 1 hides the icon but
        // shows progress with shadow; 2 and any other value show the failed icon with shadow.
        switch (msgStatus) {
            case 1: {
                imageViewfailed.setVisibility(View.GONE);
                imageView.setProgressVisible(true);
                imageView.showShadow(true);
            }
            break;
            case 2: {
                imageViewfailed.setVisibility(View.VISIBLE);
                imageView.showShadow(true);
            }
            break;
            case 3: {
                imageViewfailed.setVisibility(View.GONE);
                imageView.setProgressVisible(false);
                imageView.showShadow(false);
            }
            break;
            default: {
                imageViewfailed.setVisibility(View.VISIBLE);
                imageView.showShadow(true);
            }
            break;
        }

        // Runs last so a revoked message overrides the content set above.
        cancleMsgVisible(tv_messamge_cancle, rl_text_render, messageEntity.getIsCancleMsg(),userEntity);
    }

    /**
     * Toggles between the message body and the revoke notice. For a message from someone other
     * than the logged-in user, the notice is the one_revoke_a_massage format filled with the nick;
     * for the logged-in user's own message the notice text is left as it already is.
     */
    private void cancleMsgVisible(TextView tv_messamge_cancle, RelativeLayout rl_text_render, boolean isCancleMsg, UserInfo userEntity) {

        if (isCancleMsg) {
            int loginId = IMLoginManager.instance().getLoginId();
            if (userEntity.getId() != loginId) {
                String revoke_a_massage = tv_messamge_cancle.getContext().getString(R.string.one_revoke_a_massage);
                String format = String.format(revoke_a_massage, userEntity.getNick());
                tv_messamge_cancle.setText(format);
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

    /**
     * Applies the computed size, then caps the view at half the screen width and a fifth of its
     * height; adjustViewBounds must be true for Android to honour these max bounds. On a 1080x1920
     * screen the caps are 540 and 384 px. The tag holds the last loaded path, so rebinding the
     * same message skips a second Glide load.
     */
    private void setImageViewHeigth(VideoMsgOtherRenderViewHolder imageRenderViewHolder, Context context, BubbleImageViewDemo imageView, String path, ImageRatioBean bean) {
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.width = bean.getWidth();
        para.height = bean.getHeight();
        imageView.setLayoutParams(para);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(ScreenUtil.getScreenWidth(imageRenderViewHolder.itemView.getContext()) / 2);
        imageView.setMaxHeight(ScreenUtil.getScreenHeight(imageRenderViewHolder.itemView.getContext()) / 5);
        if (!path.equals(imageView.getTag())) {
            GlideUtils.load(context,path,  imageView);
            imageView.setTag(path);
        }
    }

    /**
     * Same steps as setImageViewHeigth, run when the ratio flag is true.
     */
    private void setImageViewWidth(VideoMsgOtherRenderViewHolder imageRenderViewHolder, Context context, BubbleImageViewDemo imageView, String path, ImageRatioBean bean) {
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.width = bean.getWidth();
        para.height = bean.getHeight();
        imageView.setLayoutParams(para);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(ScreenUtil.getScreenWidth(imageRenderViewHolder.itemView.getContext()) / 2);
        imageView.setMaxHeight(ScreenUtil.getScreenHeight(imageRenderViewHolder.itemView.getContext()) / 5);
        if (!path.equals(imageView.getTag())) {
            GlideUtils.load(context,path,  imageView);
            imageView.setTag(path);
        }
    }

}
