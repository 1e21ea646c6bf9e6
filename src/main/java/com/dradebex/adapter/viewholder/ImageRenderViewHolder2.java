/*
 * Binds an image chat message whose picture may exist both as a local file and as a remote URL:
 * the local file is preferred, and the URL is used when the file is absent. The resolved source is
 * loaded with Glide, and only once the drawable arrives is the bubble resized from its intrinsic
 * size. The message status then controls the failed icon, progress bar and upload overlay, and a
 * revoke flag swaps the bubble for a notice. The path, url and imageMessage fields are set on
 * every bind and exposed through getters. The bubble's tag records the last source started, so an
 * unchanged row is not reloaded.
 */
package com.dradebex.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fish.tudou.R;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ScreenUtil;
import com.dradebex.widget.BubbleImageViewDemo;
import com.dradebex.widget.IMBaseImageView;

import java.io.File;

public class ImageRenderViewHolder2 extends RecyclerView.ViewHolder {
    private static Logger logger = Logger.getLogger(ImageRenderViewHolder2.class);

    public View messageLayout;

    public IMBaseImageView user_portrait;
    public BubbleImageViewDemo messageImage;
    public ProgressBar progressBar;
    public ImageView message_state_failed;

    public TextView tv_messamge_cancle;

    public RelativeLayout rl_text_render;
    public RelativeLayout rl_upload_progress;
    public TextView tv_progress;
    public int viewType;

    private ImageMessage imageMessage;

    /**
     * Remote URL of the last bound message, independent of whether the local file was used.
     */
    public String getUrl() {
        return url;
    }

    private String url;
    /**
     * Source actually loaded on the last bind: the local path when that file exists, otherwise the
     * remote URL.
     */
    private String  path;

    public ImageRenderViewHolder2(@NonNull View itemView) {
        super(itemView);
        this.viewType = viewType;

        messageLayout = itemView.findViewById(R.id.message_layout);

        user_portrait = (IMBaseImageView) itemView.findViewById(R.id.user_portrait);
        messageImage = (BubbleImageViewDemo) itemView.findViewById(R.id.message_image_bubble);
        message_state_failed = (ImageView)itemView.findViewById(R.id.message_state_failed);
        progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar1);
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
        rl_upload_progress = itemView.findViewById(R.id.rl_upload_progress);
        tv_progress = itemView.findViewById(R.id.tv_progress);
    }

    public ImageMessage getImageMessage(){return imageMessage;}

    public void onBindImageMsg(ImageRenderViewHolder2 imageRenderViewHolder,
                               ImageMessage imageMessage, UserEntity userEntity,Context context ){
        MessageEntity messageEntity=imageMessage;
        // The avatar is reloaded on every bind when non-empty; an empty avatar leaves the previous
        // row's portrait in place.
        if(!TextUtils.isEmpty(userEntity.getAvatar())) {
            imageRenderViewHolder.user_portrait.setDefaultImageRes(R.mipmap.chat_user);
            imageRenderViewHolder.user_portrait.setCorner(5);
            imageRenderViewHolder.user_portrait.setImageUrl(userEntity.getAvatar());
        }
        BubbleImageViewDemo messageImage =imageRenderViewHolder.messageImage;
        ImageView imageViewfailed =imageRenderViewHolder.message_state_failed;

        path=imageMessage.getPath();
        url=imageMessage.getUrl();
        this.imageMessage = imageMessage;

        // Falls back to the remote URL when the local path is empty or the file is gone. From here
        // on, path may still be null when neither source is available.
        if(!TextUtils.isEmpty(path)){
            if(!fileIsExists(path)){
                path=imageMessage.getUrl();
            }
        }else{
            path=imageMessage.getUrl();
        }
        logger.d("path=="+path);
        // The memory cache stays enabled, and disk caching keeps both the original and transformed
        // data; animation is off so a recycled row does not fade in.
        final RequestOptions imgOptions = new RequestOptions()
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A source matching the tag skips the load; a null source always loads and stores null as
        // the tag.
        if (path == null || !path.equals(messageImage.getTag())) {
            setImagView(context, messageImage, path, imgOptions);
            messageImage.setTag(path);
        }
        int msgStatus=messageEntity.getStatus();
        logger.d("图片消息msgStatus=="+msgStatus);
        // Only case 1 touches the bubble's own progress flag, turning it off in favour of the
        // separate progress bar and upload overlay; cases 2, 3 and the default hide those two and
        // differ in the failed icon and shadow, with any unknown status shown like 2.
        switch (msgStatus){
            case 1:
                imageViewfailed.setVisibility(View.GONE);
                messageImage.setProgressVisible(false);
                messageImage.showShadow(true);
                progressBar.setVisibility(View.VISIBLE);
                rl_upload_progress.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageViewfailed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                messageImage.showShadow(true);
                rl_upload_progress.setVisibility(View.GONE);
                break;
            case 3:
                imageViewfailed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                messageImage.showShadow(false);
                rl_upload_progress.setVisibility(View.GONE);
                break;
            default:
                imageViewfailed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                messageImage.showShadow(true);
                rl_upload_progress.setVisibility(View.GONE);
                break;
        }
        cancleMsgVisible(imageRenderViewHolder.tv_messamge_cancle,imageRenderViewHolder.rl_text_render,messageEntity.getIsCancleMsg(),userEntity);
    }
    /**
     * On a revoked message the bubble container is hidden and the notice shown; otherwise the
     * reverse. The notice text is rewritten with the user's main name only when the user's peer id
     * differs from the logged-in id.
     */
    private void cancleMsgVisible(TextView tv_messamge_cancle, RelativeLayout rl_text_render, boolean cancleMsg, UserEntity userEntity) {
        if(cancleMsg){
            //自己id
            int loginId = IMLoginManager.instance().getLoginId();
            if(userEntity.getPeerId()!=loginId){
                tv_messamge_cancle.setText(String.format(tv_messamge_cancle.getContext().getString(R.string.one_revoke_a_massage), userEntity.getMainName()));
            }
            if (rl_text_render != null) {
                rl_text_render.setVisibility(View.GONE);
            }
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.VISIBLE);
            }
        }else{
            if (rl_text_render != null) {
                rl_text_render.setVisibility(View.VISIBLE);
            }
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener returns false in both callbacks, so Glide still delivers the drawable (or
     * error) to the view; resizing runs in onResourceReady before the view receives the drawable.
     */
    private void setImagView(Context context, BubbleImageViewDemo messageImage, String loadUrl, RequestOptions imgOptions) {
        Glide.with(context)
                .load(loadUrl)
                .apply(imgOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        logger.d("onLoadFailed:");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setImageWithHeigth(resource, context, messageImage);
                        return false;
                    }

                }).into(messageImage);
    }

    /**
     * Only the width is fixed; height wraps, capped at a fifth of the screen height. Wider images
     * get half the screen width (540 on a 1080 screen), while square or taller ones get a quarter
     * (270). A drawable without intrinsic size reports -1 for both, so it falls into the
     * quarter-width branch.
     */
    private void setImageWithHeigth(Drawable resource, Context context, BubbleImageViewDemo messageImage) {
        int width = resource.getIntrinsicWidth();
        int height=resource.getIntrinsicHeight();
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        if (width > height) {
            ViewGroup.LayoutParams layoutParams= messageImage.getLayoutParams();
            logger.d("width宽度大==:"+width+",height高度=="+height);
            layoutParams.width=screenWidth / 2;
            layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            messageImage.setLayoutParams(layoutParams);
            messageImage.setMaxWidth(screenWidth/2);
            messageImage.setMaxHeight(screenHeight / 5);
        }else {
            ViewGroup.LayoutParams layoutParams= messageImage.getLayoutParams();
            logger.d("width宽度:=="+width+",height高度大=="+height);
            layoutParams.width=screenWidth /4;
            layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            messageImage.setLayoutParams(layoutParams);
            messageImage.setMaxWidth(screenWidth/4);
            messageImage.setMaxHeight(screenHeight / 5);
        }
    }

    /**
     * Any exception while checking counts as a missing file, which sends the caller to the remote
     * URL.
     */
    private boolean fileIsExists(String path){
        try{
            File f=new File(path);
            if(!f.exists()){
                return false;
            }

        }catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Returns the resolved source from the last bind, which is the remote URL whenever the local
     * file was empty or missing.
     */
    public String getPath(){
        return path;
    }

}
