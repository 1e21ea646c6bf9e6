/*
 * Binds an image chat message into a recycled row: it sets the avatar, sizes and loads the picture
 * with Glide, reflects the message status, and switches to a revoke notice when needed.
 * onBindImageOtherMsg drives everything. It stores the message and its URL for getPath and
 * getImageMessage, then reads a width/height pair for that URL. It chooses between a fixed-box
 * bitmap load (setBigImagView) and an aspect-ratio layout (setImageViewWidth). The two paths share
 * the bubble view's tag as a "last loaded URL" marker and the bigImageTarget field as the pending
 * fixed-box request. Both must be reset in the order shown before a new load starts.
 */
package com.dradebex.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fish.tudou.R;
import com.dradebex.adapter.MessageRecyAdapter2;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.utils.BitmapUtils;
import com.dradebex.utils.ImageUtil;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ScreenUtil;
import com.dradebex.widget.BubbleImageViewDemo;
import com.dradebex.widget.IMBaseImageView;

public class ImageOtherRenderViewHolder2  extends RecyclerView.ViewHolder {
    private static Logger logger = Logger.getLogger(ImageOtherRenderViewHolder2.class);
    public View messageLayout;
    public IMBaseImageView user_portrait;
    public BubbleImageViewDemo messageImage;
    public ImageView message_state_failed;
    public ProgressBar progressBar;
    public TextView tv_name;

    public TextView tv_messamge_cancle;
    public RelativeLayout rl_text_render;
    /**
     * URL of the most recently bound message, set on every bind; null until the first bind.
     */
    private String path;
    private ImageMessage imageMessage;
    /**
     * Pending request from setBigImagView, kept so the next bind can cancel it; null when the last
     * bind took the aspect-ratio path.
     */
    private SimpleTarget<Bitmap> bigImageTarget;
    public int viewType;

    public ImageOtherRenderViewHolder2(@NonNull View itemView) {
        super(itemView);
        this.viewType = viewType;
        messageLayout = itemView.findViewById(R.id.message_layout);
        user_portrait = (IMBaseImageView)itemView.findViewById(R.id.user_portrait);
        messageImage = (BubbleImageViewDemo)itemView.findViewById(R.id.message_image_bubble);
        message_state_failed = (ImageView)itemView.findViewById(R.id.message_state_failed);
        progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar1);
        tv_name = (TextView) itemView.findViewById(R.id.name);
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
    }

    /**
     * Returns the remote URL of the last bound message, not a local file path.
     */
    public String getPath(){
        return path;
    }

    public ImageMessage getImageMessage(){return imageMessage;}

    /**
     * The avatar is skipped when the user's avatar is empty, so the portrait keeps whatever the
     * row's previous binding left there.
     */
    public void onBindImageOtherMsg(ImageOtherRenderViewHolder2 imageRenderViewHolder,
                                    ImageMessage imageMessage , UserInfo userEntity, Context context , final MessageRecyAdapter2.OnReqMemberInfoCallback onReqMemberInfoCallback){
        MessageEntity messageEntity=imageMessage;
        if(!TextUtils.isEmpty(userEntity.getAvatar())) {
            // The portrait's tag holds the avatar URL already shown, so rebinding a recycled row
            // with the same sender skips a reload.
            if(!userEntity.getAvatar().equals(imageRenderViewHolder.user_portrait.getTag())){
                imageRenderViewHolder.user_portrait.setDefaultImageRes(R.mipmap.chat_user);
                imageRenderViewHolder.user_portrait.setCorner(5);
                imageRenderViewHolder.user_portrait.setImageUrl(userEntity.getAvatar());
                imageRenderViewHolder.user_portrait.setTag(userEntity.getAvatar());
            }

        }
        imageRenderViewHolder.tv_name.setVisibility(View.GONE);
        BubbleImageViewDemo messageImage =imageRenderViewHolder.messageImage;
        ImageView imageViewfailed =imageRenderViewHolder.message_state_failed;
        path=imageMessage.getUrl();
        this.imageMessage = imageMessage;

        // Element 0 is treated as the image width and element 1 as its height, both for the branch
        // choice below and inside setImageViewWidth.
        float[] widthHeight = ImageUtil.getSimpleImageUrl(path);

        // Cancelling the previous fixed-box request first stops a late result from an earlier
        // message, bound to this same recycled row, from overwriting the new picture.
        if (bigImageTarget != null) {
            Glide.with(context).clear(bigImageTarget);
            bigImageTarget = null;
        }
        // Only images more than three times taller than wide use the fixed box. For example,
        // 100×400 gives 300 < 400 and takes the fixed box, while 200×400 gives 600 < 400, which is
        // false, so it is sized by aspect ratio.
        if ((widthHeight[0] * 3) < widthHeight[1]) {
            // The fixed-box path does not record a tag, so clearing it makes a later aspect-ratio
            // bind of the same URL reload instead of skipping on a stale match.
            messageImage.setTag(null);
            setBigImagView(context, messageImage, path);
        } else {
            setImageViewWidth(imageRenderViewHolder, context, messageImage, path, widthHeight);
        }

        // Only statuses 1, 2 and 3 are told apart; 1 shows the bubble's progress, 2 shows the
        // failed icon, 3 hides the shadow, and any other value is handled like 2.
        int msgStatus=messageEntity.getStatus();
        logger.d("图片消息msgStatus=="+msgStatus);
        switch (msgStatus){
            case 1:
                imageViewfailed.setVisibility(View.GONE);
                messageImage.setProgressVisible(true);
                messageImage.showShadow(true);
                break;
            case 2:
                imageViewfailed.setVisibility(View.VISIBLE);
                messageImage.setProgressVisible(false);
                messageImage.showShadow(true);
                break;
            case 3:
                imageViewfailed.setVisibility(View.GONE);
                messageImage.setProgressVisible(false);
                messageImage.showShadow(false);
                break;
            default:
                imageViewfailed.setVisibility(View.VISIBLE);
                messageImage.setProgressVisible(false);
                messageImage.showShadow(true);
                break;
        }
        cancleMsgVisible(tv_messamge_cancle,rl_text_render,messageEntity.getIsCancleMsg(),userEntity);
    }

    /**
     * On a revoked message, the bubble container is hidden and the notice is shown; otherwise the
     * reverse. The notice text is rewritten with the sender's nickname only when the sender is not
     * the logged-in user, so for one's own message it keeps its existing text.
     */
    private void cancleMsgVisible(TextView tv_messamge_cancle, RelativeLayout rl_text_render, boolean cancleMsg,UserInfo userInfo) {
        if(cancleMsg){
            //自己id
            int loginId = IMLoginManager.instance().getLoginId();
            if(userInfo.getId()!=loginId){
                tv_messamge_cancle.setText(String.format(tv_messamge_cancle.getContext().getString(R.string.one_revoke_a_massage), userInfo.getNick()));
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
     * The thumbnail comes from the URL that ImageUtil derives; the full image uses the original
     * URL, with both cached on disk.
     */
    private void setBigImagView(Context context, ImageView messageImage, String url) {
        String finalPath = ImageUtil.getSimpleImageUrlString(url);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(finalPath);
        bigImageTarget = Glide.with(context).asBitmap()
                .placeholder(R.drawable.banner_default).error(R.drawable.banner_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(url)
                .thumbnail(requestBuilder)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int screenWidth = ScreenUtil.getScreenWidth(context);
                        int screenHeight = ScreenUtil.getScreenHeight(context);
                        messageImage.setImageBitmap(BitmapUtils.scaledBitmapByWidth(resource, screenWidth / 4, screenHeight / 5));
                        ViewGroup.LayoutParams layoutParams = messageImage.getLayoutParams();
                        layoutParams.width = screenWidth / 4;
                        layoutParams.height = screenHeight / 5;
                        messageImage.setLayoutParams(layoutParams);
                        messageImage.setMaxWidth(screenWidth / 4);
                        messageImage.setMaxHeight(screenHeight / 5);
                    }
                });
    }

    /**
     * The whole body is skipped when the bubble's tag already equals this URL, so rebinding the
     * same image neither resizes nor reloads.
     */
    private void setImageViewWidth(ImageOtherRenderViewHolder2 imageRenderViewHolder, Context context, BubbleImageViewDemo messageImage,
                                   String url, float[] widthHeight) {
        if (!url.equals(messageImage.getTag())) {
            //加载缩略图,先从缓存中读取,否则从网络中获取
            String finalPath = ImageUtil.getSimpleImageUrlString(url);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(finalPath);

            float width=widthHeight[0];
            float height=widthHeight[1];

            int screenWidth = ScreenUtil.getScreenWidth(context);
            int screenHeight = ScreenUtil.getScreenHeight(context);
            // Wider images take half the screen width and keep their ratio. For example, 800×400
            // on a 1080-wide screen gives 540 wide and 1080*400/800/2 = 270 high.
            if (width > height) {
                ViewGroup.LayoutParams layoutParams = messageImage.getLayoutParams();
                logger.d("width宽度大==:" + width + ",height高度==" + height);
                layoutParams.width = screenWidth / 2;
                int maxHeight = (int) ((screenWidth * height / width / 2));
                layoutParams.height = maxHeight;
                messageImage.setLayoutParams(layoutParams);
                messageImage.setMaxWidth(screenWidth / 2);
                messageImage.setMaxHeight(screenHeight / 5);
            } else if (width == height) {
                ViewGroup.LayoutParams layoutParams = messageImage.getLayoutParams();
                logger.d("width宽度:==" + width + ",height高度大==" + height);
                layoutParams.width = screenWidth / 4;
                layoutParams.height = screenWidth / 4;
                messageImage.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = messageImage.getLayoutParams();
                logger.d("width宽度:==" + width + ",height高度大==" + height);
                // Taller images (up to three times their width) take a fifth of the screen height
                // and keep their ratio. For example, 300×600 on a 1920-high screen gives
                // 1920*300/600/5 = 192 wide and 384 high.
                int maxWidth = (int) ((screenHeight * width / height / 5));
                layoutParams.width = maxWidth;
                layoutParams.height = screenHeight / 5;
                messageImage.setLayoutParams(layoutParams);
                messageImage.setMaxWidth(screenWidth / 2);
                messageImage.setMaxHeight(screenHeight / 5);
            }


            Glide.with(context).load(url).placeholder(R.drawable.banner_default)
                    .error(R.drawable.banner_default).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(requestBuilder)
                    .dontAnimate()
                    .into(messageImage);
            // The tag is recorded as soon as the load is started, so the next bind of the same URL
            // counts as already loaded.
            messageImage.setTag(url);
        }
    }

}
