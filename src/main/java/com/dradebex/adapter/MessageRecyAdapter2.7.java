package com.dradebex.adapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.GiftMessage;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.callback.ImageUpLoadCallBack;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.ChatImageBrowseActivity;
import com.dradebex.ui.activity.PreviewGifActivity;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.fragment.ChatImageBrowseFragment;
import com.dradebex.utils.BitmapUtils;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.HandlerUtils;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.ImageUtil;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ScreenUtil;
import com.dradebex.widget.BubbleImageView;
import com.dradebex.widget.GifView;
import com.dradebex.widget.IMBaseImageView;
import com.dradebex.widget.popup.XPopup;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊天详情的recycleView
 */
public class MessageRecyAdapter2  extends RecyclerView.Adapter  {

    private static Logger logger = Logger.getLogger(MessageRecyAdapter2.class);

    private UserInfo userEntity;

    private IMService imService;


    private ArrayList<Object> msgObjectList = new ArrayList<Object>();

    private ArrayList<MessageEntity> imgList = new ArrayList<>();

    private HashMap<Long,ImageView> imageViewHashMap = new HashMap();



    // 消息图片实体
    private BubbleImageView messageImage = null;
    public int d =-1;

    private Context ctx;

    public MessageRecyViewActivity2 messageActivity;

    /**
     *  礼物
     */
    public class OtherGiftViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_check;

        private ConstraintLayout ll_gift;

        private TextView tv_content;

        private ImageView iv_gift;

        private IMBaseImageView user_portrait;

        private TextView name;

        public OtherGiftViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_check = itemView.findViewById(com.fish.tudou.R.id.tv_check);
            ll_gift = itemView.findViewById(com.fish.tudou.R.id.ll_gift);
            tv_content =  itemView.findViewById(com.c4g.ubc.R.id.tv_content);
            iv_gift = itemView.findViewById(com.fish.tudou.R.id.iv_gift);
            user_portrait = itemView.findViewById(com.fish.tudou.R.id.user_portrait);
            name = itemView.findViewById(com.fish.tudou.R.id.name);
        }

        public void initData(int position){
            // The item at this position must be a GiftMessage. fillContent runs before the name
            // and URLs are read.
            GiftMessage giftMessage = (GiftMessage) msgObjectList.get(position);
            giftMessage.fillContent();

            user_portrait.setDefaultImageRes(com.fish.tudou.R.mipmap.chat_user);
            user_portrait.setCorner(5);
            // Avatar, nick and profile click use the adapter's userEntity, not data from the
            // message.
            user_portrait.setImageUrl(userEntity.getAvatar());

            name.setText(userEntity.getNick());

            tv_content.setText("送你一个"+giftMessage.getName());

            GlideUtils.load(ctx,giftMessage.getUrl(),iv_gift);

            user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMUIHelper.openUserProfileActivity(user_portrait.getContext(), userEntity.getId());
                }
            });

            // The long-press popup and the tv_check click are set only when the layout has
            // ll_gift.
            if (ll_gift != null) {
                //长按动效果
                XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(ll_gift);
                ll_gift.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopup(builder,giftMessage,true);
                        return true;
                    }
                });


                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MessageRecyViewActivity2)ctx).loadAnimation(giftMessage.getAnimationUrl());
                    }
                });
            }


        }
    }



    /**
     * Holder for still image messages. It chooses the local or remote source, sizes the bubble,
     * opens the image browser, and shows upload progress and retry.
     */
    public class ImageViewholder extends BaseChatItemViewHolder{

        private ImageView iv_msg_image ;

        private RelativeLayout rl_upload_progress;
        
        private TextView tv_progress;
        public ImageViewholder(@NonNull View itemView) {
            super(itemView);
            iv_msg_image = itemView.findViewById(com.fish.tudou.R.id.iv_msg_image);

            rl_upload_progress = itemView.findViewById(com.fish.tudou.R.id.rl_upload_progress);
            tv_progress = itemView.findViewById(com.fish.tudou.R.id.tv_progress);
        }


        @Override
        public void initData(int position) {
            super.initData(position);
            logger.d("chat# position"+position);
            ImageMessage imageMessage = (ImageMessage) msgObjectList.get(position);
            String path =imageMessage.getPath();
            RequestBuilder<Drawable> thumbnailBuilder = null;
            // A local file is used when the path exists on disk. Otherwise the remote URL is
            // loaded, with the shrink URL as a thumbnail. thumbnailBuilder stays null for local
            // files, and no thumbnail is requested then.
            if (!TextUtils.isEmpty(path)) {
                if (!FileUtil.isFileExist(path)) {
                    path = imageMessage.getUrl();
                    //缩略图请求
                    thumbnailBuilder = Glide.with(iv_msg_image.getContext())
                            .load(imageMessage.getShrinkUrl());
                }
            } else {
                path = imageMessage.getUrl();
                //缩略图请求
                thumbnailBuilder = Glide.with(iv_msg_image.getContext())
                        .load(imageMessage.getShrinkUrl());
            }

            //Glide设置
            final RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            float[] ourl = ImageUtil.getSimpleImageUrl(path);
            // ourl[0] is taken as width and ourl[1] as height. Images more than three times taller
            // than wide use the fixed long-image box. For example 300x1000 gives 900<1000, so it
            // is a long image; 400x1000 gives 1200, so it is a normal image.
            if(ourl[0]*3<ourl[1])//一般竖着的长图
                setBigImagView(iv_msg_image.getContext(),iv_msg_image,path,options);
            else
                setImagView(iv_msg_image.getContext(),iv_msg_image,path,options,thumbnailBuilder);


            if(imageMessage.getStatus()!=5){//状态不是5的才加入图片预览
                // The view map is keyed by message id, so a later bind of the same message
                // replaces the earlier view.
                imageViewHashMap.put(imageMessage.getId(),iv_msg_image);
            }

            // The view id is overwritten with the message id on every bind.
            iv_msg_image.setId(imageMessage.getMsgId());
            //set click event
            iv_msg_image.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The browse screen reads this shared fragment instance, so the list, position
                    // and view map must be set before the activity starts. indexOf returns -1 when
                    // this message is not in imgList.
                    ChatImageBrowseFragment.getInstance().setList(imgList);
                    int  i =  imgList.indexOf(imageMessage);
                    ChatImageBrowseFragment.getInstance().setCurrentPosition(i);
                    ChatImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMap);
                    ChatImageBrowseFragment.getInstance().setCurrentOutImageView(new ChatImageBrowseFragment.OnCurrentOutImageView(){
                        @Override
                        public ImageView getOutImageView(int postion) {
                            // Only images stored in imageViewHashMap can be found here; for status
                            // 5 this returns null.
                            ImageView f  = imageViewHashMap.get(imageMessage.getId());
                            return  f;
                        }

                    });
                    // 启动activity
                    Intent intent = new Intent(iv_msg_image.getContext(), ChatImageBrowseActivity.class);
                    iv_msg_image.getContext().startActivity(intent);
                }
            });



            // The same object, typed as MessageEntity for the popup.
            final MessageEntity messageEntity = imageMessage;
            //长按复制监听器
            //长按动效果
            XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(iv_msg_image);
            iv_msg_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //此处监听
                    showPopup(builder,messageEntity,true);
                    return true;
                }});



            iv_msg_fail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FileUtil.isSdCardAvailuable()) {
                        // Status and load status are reset before notifyItemChanged, so the rebind
                        // runs setLoadingShow with the sending state and shows the progress
                        // overlay. Nothing happens when the SD card is unavailable.
                        imageMessage.setStatus(1);

                        //发送失败状态下，直接重新上传
                        imageMessage.setLoadStatus(1);


                        notifyItemChanged(position);
                        if (imService != null) {
                            ArrayList<ImageMessage> imageMessageArrayList = new ArrayList<ImageMessage>();
                            imageMessageArrayList.add(imageMessage);
                            imService.getMessageManager().sendImages(imageMessageArrayList);
                        }
                    }

                }
            });

            // The callback is replaced on every bind, so only the holder bound last to this
            // message gets progress. The text change is posted to the shared handler instead of
            // being set in the callback's thread.
            imageMessage.setImageUpLoadChange(new ImageUpLoadCallBack() {
                @Override
                public void upLoadProgress(final long current, final long total) {
                    HandlerUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The division is done in double, because long/long would truncate to
                            // 0 until the upload is complete. For example 512 of 2048 bytes shows
                            // 25%.
                            int pro = (int) ((double)current * 1.0/total *100);
                            if(tv_progress!=null){
                                tv_progress.setText(pro+"%");
                            }


                        }
                    });

                }

                @Override
                public void upLoadSuccess(String imageUrl, String ytUrl) {

                }

                @Override
                public void upLoadFaild() {

                }

                @Override
                public void sendSuccess() {

                }

                @Override
                public void sendFaild() {

                }
            });

            setLoadingShow(messageEntity.getStatus(),imageMessage.getLoadStatus());

        }

        /**
         * Upload overlay and fail icon. Only status 1 with a load status other than 4 shows the
         * upload progress. The plain progress bar is always hidden here.
         */
        public void setLoadingShow(int msgStatus, int  loadStatus){
            if(msgStatus==1&&loadStatus!=4){//发送中的都走这里，显示上传进度
                rl_upload_progress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                iv_msg_fail.setVisibility(View.GONE);
            }else{
                rl_upload_progress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                if(msgStatus==3){//发送成功，不显示
                    iv_msg_fail.setVisibility(View.GONE);
                }else{//其他状态，显示失败图标
                    iv_msg_fail.setVisibility(View.VISIBLE);
                }
            }
        }


        //本地大图处理  竖着的长图
        private void setBigImagView(final Context context, final ImageView messageImage,String path ,RequestOptions options){
            // A SimpleTarget receives the bitmap instead of the view, so the bitmap and the view
            // size must both be set by hand in onResourceReady.
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            int screenWidth = ScreenUtil.getScreenWidth(context);
                            int screenHeight = ScreenUtil.getScreenHeight(context);

                            // Long images are fitted into a box a quarter of the screen wide and a
                            // fifth high, for example 270x384 on a 1080x1920 screen.
                            messageImage.setImageBitmap(BitmapUtils.scaledBitmapByWidth(resource, screenWidth/4, screenHeight/5));

                            ViewGroup.LayoutParams lp = messageImage.getLayoutParams();
                            lp.width = screenWidth/4;
                            lp.height =  screenHeight/5;
                            messageImage.setLayoutParams(lp);
                            messageImage.setMaxWidth(screenWidth/4); //设置图片最大宽度
                            messageImage.setMaxHeight(screenHeight/5); //设置图片最大高度
                        }
                    });


        }

        //远程和普通图片处理
        private void setImagView(final Context context,final ImageView messageImage,String path,RequestOptions options, RequestBuilder<Drawable> thumbnailBuilder){
            Glide.with(context).load(path)
                    .apply(options)
                    .thumbnail(thumbnailBuilder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            logger.d("onLoadFailed:");

                            // Returning false lets Glide handle the failure itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {

                            // The view is resized only once the drawable is ready, because the
                            // intrinsic size is not known before then.
                            setImageWithHeigth(resource,context,messageImage);
                            // Returning false lets Glide still put the drawable into the view.
                            return false;
                        }
                    }).into(messageImage);
        }


        /**
         * Sizes the bubble from the drawable's intrinsic size, scaled to the screen.
         */
        private   void setImageWithHeigth(Drawable resource,Context context,ImageView messageImage) {
            int width = resource.getIntrinsicWidth();
            int height = resource.getIntrinsicHeight();
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int screenHeight = ScreenUtil.getScreenHeight(context);
            if(width>height) {
                ViewGroup.LayoutParams lp = messageImage.getLayoutParams();
                logger.d("width宽度大==:" + width + ",height高度==" + height);

                lp.width = screenWidth / 2;
                // Landscape images take half the screen width and keep their aspect ratio.
                // Multiplying before dividing keeps integer precision. For example a screen 1080
                // wide and an 800x600 image give 540x405.
                lp.height = screenWidth * height / width / 2;
                messageImage.setLayoutParams(lp);
                messageImage.setMaxWidth(screenWidth / 2); //设置图片最大宽度
                messageImage.setMaxHeight(screenHeight / 5); //设置图片最大高度

            }else if (width==height){
                ViewGroup.LayoutParams lp = messageImage.getLayoutParams();
                logger.d("width宽度:==" + width + ",height高度大==" + height);

                // Square images get a fixed quarter-width box, and no max width or height is set
                // here.
                lp.width = screenWidth / 4;
                lp.height = screenWidth / 4;
                messageImage.setLayoutParams(lp);
            }else {
                ViewGroup.LayoutParams lp = messageImage.getLayoutParams();
                logger.d("width宽度:==" + width + ",height高度大==" + height);

                // Portrait images take a fifth of the screen height and keep their aspect ratio.
                // For example a screen 1920 high and a 600x800 image give 288x384.
                lp.width = screenHeight*width/height/5;
                lp.height = screenHeight / 5;
                messageImage.setLayoutParams(lp);
                messageImage.setMaxWidth(screenWidth / 2); //设置图片最大宽度
                messageImage.setMaxHeight(screenHeight / 5); //设置图片最大高度

            }

        }
    }


    /**
     * Holder for GIF messages. It loads a local or remote GIF, sizes it after loading and opens
     * the GIF preview on click.
     */
    public class GifImageViewHolder extends  BaseChatItemViewHolder{

        private GifView gifview ;
        public GifImageViewHolder(@NonNull View itemView) {
            super(itemView);
            gifview = itemView.findViewById(com.fish.tudou.R.id.gifview);
        }

        /**
         * Same sizing rules as the still-image holder, but the size comes from the file or URL
         * instead of a drawable.
         */
        private   void setImageWithHeigth(String  path,Context context,ImageView messageImage) {

            int width=0;
            int height=0;
            // GIF size comes from decoding the local file; the bitmap is recycled at once because
            // only its size is kept. When the path is a URL or decoding fails, the size falls back
            // to ImageUtil.getSimpleImageUrl. If both give 0x0, the width==height branch below is
            // taken, so no division by zero happens.
            Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            if(bitmap!=null){
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                bitmap.recycle();
            }else{
                float[] ourl = ImageUtil.getSimpleImageUrl(path);
                width = (int) ourl[0];
                height = (int) ourl[1];
            }

            int screenWidth = ScreenUtil.getScreenWidth(context);
            int screenHeight = ScreenUtil.getScreenHeight(context);
            if(width>height) {
                ViewGroup.LayoutParams lp = messageImage.getLayoutParams();
                logger.d("width宽度大==:" + width + ",height高度==" + height);

                lp.width = screenWidth / 2;
                lp.height = screenWidth * height / width / 2;
                messageImage.setLayoutParams(lp);
                messageImage.setMaxWidth(screenWidth / 2); //设置图片最大宽度
                messageImage.setMaxHeight(screenHeight / 5); //设置图片最大高度

            }else if (width==height){
                ViewGroup.LayoutParams lp = messageImage.getLayoutParams();
                logger.d("width宽度:==" + width + ",height高度大==" + height);

                lp.width = screenWidth / 4;
                lp.height = screenWidth / 4;
                messageImage.setLayoutParams(lp);
            }else {
                ViewGroup.LayoutParams lp = messageImage.getLayoutParams();
                logger.d("width宽度:==" + width + ",height高度大==" + height);

                lp.width = screenHeight*width/height/5;
                lp.height = screenHeight / 5;
                messageImage.setLayoutParams(lp);
                messageImage.setMaxWidth(screenWidth / 2); //设置图片最大宽度
                messageImage.setMaxHeight(screenHeight / 5); //设置图片最大高度

            }
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            ImageMessage imageMessage = (ImageMessage) msgObjectList.get(position);



            final MessageEntity messageEntity = imageMessage;
            XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(gifview);
            gifview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(builder,messageEntity,true);
                    return true;
                }
            });

            String path =imageMessage.getPath();
            RequestBuilder<GifDrawable> thumbnailBuilder = null;
            if (!TextUtils.isEmpty(path)) {
                if (!FileUtil.isFileExist(path)) {
                    path = imageMessage.getUrl();
                    //缩略图请求
                    thumbnailBuilder = Glide.with(gifview.getContext())
                            .asGif()
                            .load(imageMessage.getShrinkUrl());
                }
            } else {
                path = imageMessage.getUrl();
                //缩略图请求
                thumbnailBuilder = Glide.with(gifview.getContext())
                        .asGif()
                        .load(imageMessage.getShrinkUrl());
            }



            gifview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String content = imageMessage.getUrl();
                    // The preview gets the remote URL, the shrink URL and the local path, so it
                    // can choose its own source.
                    Intent imgintent = new Intent(ctx,PreviewGifActivity.class);
                    imgintent.putExtra("content", content);
                    imgintent.putExtra("msg_shrink", imageMessage.getShrinkUrl());
                    imgintent.putExtra("pathgif", imageMessage.getPath());
                    ctx.startActivity(imgintent);
                    ((Activity)ctx).overridePendingTransition(com.fish.tudou.R.anim.tt_image_enter, com.fish.tudou.R.anim.tt_stay);
                }
            });



            // This copy exists because the listener can only capture an effectively final
            // variable.
            String finalPath = path;
            Glide.with(gifview.getContext())
                    .asGif()
                    .load(path)
                    .placeholder(com.fish.tudou.R.drawable.banner_default)
                    .error(com.fish.tudou.R.drawable.banner_default)
                    .thumbnail(thumbnailBuilder)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<GifDrawable> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                            // The size is taken from the resolved path, not from the GifDrawable.
                            setImageWithHeigth(finalPath,gifview.getContext(),gifview);

                            return false;
                        }
                    })
                    .into(gifview);

        }

    }


}
