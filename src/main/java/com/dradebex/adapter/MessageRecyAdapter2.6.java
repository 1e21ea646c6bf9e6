package com.dradebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dradebex.beans.message.FileMessage;
import com.dradebex.beans.message.GiftMessage;
import com.dradebex.beans.message.HongbaoMessage;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.callback.VedioUpLoadCallBack;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.ChatImageBrowseActivity;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.file.OpenFileLoadActivity;
import com.dradebex.ui.fragment.ChatImageBrowseFragment;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.HandlerUtils;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ScreenUtil;
import com.dradebex.widget.BubbleImageView;
import com.dradebex.widget.BubbleImageViewDemo;
import com.dradebex.widget.popup.XPopup;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Chat list adapter. The view holders below cast the entry at their position in msgObjectList to
 * their own message type, so each holder must only be bound to positions holding that type.
 */
public class MessageRecyAdapter2 extends RecyclerView.Adapter {
    private static Logger logger = Logger.getLogger(MessageRecyAdapter2.class);

    private Context ctx;
    private IMService imService;
    public MessageRecyViewActivity2 messageActivity;

    // 消息可能是各种类型的，所以需要将list定义为Object类型
    private ArrayList<Object> msgObjectList = new ArrayList<>();

    private ArrayList<MessageEntity> imgList=new ArrayList<>();

    /**
     * Maps a message id to the thumbnail view last bound for it. A recycled holder rebinding the
     * same id overwrites the entry, so the image browser always gets the most recently bound view.
     */
    private HashMap<Long,ImageView> imageViewHashMap=new HashMap<>();

    private BubbleImageView messageImage = null;

    public int d = -1;

    public class VedioViewHolder extends BaseChatItemViewHolder{
        private FrameLayout rl_content;
        private BubbleImageViewDemo iv_video_fm;
        private TextView tv_duration,tv_progress;
        private RelativeLayout rl_upload_progress;
        public VedioViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_content = itemView.findViewById(com.fish.tudou.R.id.rl_content);
            iv_video_fm = itemView.findViewById(com.fish.tudou.R.id.iv_video_fm);
            tv_duration = itemView.findViewById(com.c4g.ubc.R.id.tv_duration);
            tv_progress = itemView.findViewById(com.fish.tudou.R.id.tv_progress);
            rl_upload_progress = itemView.findViewById(com.fish.tudou.R.id.rl_upload_progress);
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            // Throws ClassCastException if the entry at this position is not a VideoMessage.
            final  VideoMessage videoMessage = (VideoMessage) msgObjectList.get(position);
            String duration =videoMessage.getDuration();
            logger.d("tv_duration: " +duration );
            logger.d("duration:" + (duration == null ? 0 : duration.length()) );
            // A duration that is empty, null or the literal text "null" hides the label and clears
            // it, so a recycled holder never shows the previous message's duration.
            if(!TextUtils.isEmpty(duration) && !duration.equals("null")){
                tv_duration.setVisibility(View.VISIBLE);
                tv_duration.setText(duration);
            }else{
                tv_duration.setVisibility(View.GONE);
                tv_duration.setText("");
            }
            // Prefer the local cover image while the file still exists; an empty path or a deleted
            // file falls back to the remote URL.
            String path = videoMessage.getImagePath();
            if(!TextUtils.isEmpty(path)){
                if(!FileUtil.isFileExist(path)){
                    path = videoMessage.getImageUrl();
                }
            }else{
                path = videoMessage.getImageUrl();
            }
            // Animation is off because setImageWithHeigth resizes the view as soon as the resource
            // arrives.
            RequestOptions options=new RequestOptions().dontAnimate().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);

            setImagView(iv_video_fm.getContext(),iv_video_fm,path,options,null);


            XPopup.Builder builder=new XPopup.Builder(messageActivity).watchView(iv_video_fm);
            iv_video_fm.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                   showPopup(builder,videoMessage,true);
                    return true;
                }
            });

            // Messages with status 5 are not registered, so the image browser finds no source view
            // for them.
            if(videoMessage.getStatus() !=5){
                imageViewHashMap.put(videoMessage.getId(),iv_video_fm);
            }
            //设置点击图片展示
            iv_video_fm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The browser is a shared singleton, so the list, start index and view map are
                    // set right before the activity starts. indexOf matches by equals and gives -1
                    // when this message is not in imgList.
                    ChatImageBrowseFragment.getInstance().setList(imgList);
                    int currentPosition=imgList.indexOf(videoMessage);
                    ChatImageBrowseFragment.getInstance().setCurrentPosition(currentPosition);
                    ChatImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMap);
                    ChatImageBrowseFragment.getInstance().setCurrentOutImageView(new ChatImageBrowseFragment.OnCurrentOutImageView() {
                        @Override
                        public ImageView getOutImageView(int position) {
                            // Ignores the position argument and always returns the view registered
                            // for this message's id.
                            ImageView imageView=imageViewHashMap.get(videoMessage.getId());
                            return imageView;
                        }
                    });
                    iv_video_fm.getContext().startActivity(new Intent(iv_video_fm.getContext(), ChatImageBrowseActivity.class));
                }
            });
            //设置重发
            iv_msg_fail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 2 can be resent. The status is set to 1 before notifyItemChanged
                    // so the rebind shows the upload overlay instead of the fail icon, and only
                    // then are the videos sent.
                    if (videoMessage.getStatus() == 2) {
                        ArrayList<VideoMessage> list = new ArrayList<>();
                        list.add(videoMessage);
                        videoMessage.setStatus(1);
                        notifyItemChanged(position);
                        imService.getMessageManager().sendVideos(list);
                    }
                }
            });

            int status=videoMessage.getStatus();
            int loadStatus=videoMessage.getLoadStatus();
            setLoadingShow(status,loadStatus);

            // Each bind replaces the message's upload callback, so progress goes to the holder
            // that bound it last.
            videoMessage.setVedioUpLoadChange(new VedioUpLoadCallBack() {
                @Override
                public void upLoadProgress(long progress, long max) {
                    // Percent from bytes, e.g. 2,500,000 of 10,000,000 gives 25. The text is set
                    // through the HandlerUtils handler rather than on the calling thread.
                    int pro=(int) ((progress*1.0/max)*100);
                    HandlerUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(tv_progress!=null){
                                tv_progress.setText(pro+"%");
                            }
                        }
                    });
                }

                @Override
                public void upLoadSuccess(String vedioPath, String vedioUrl) {
                    logger.e("视频上传成功了");
                }

                @Override
                public void upLoadFaild() {
                    logger.e("视频上传失败功了");
                }

                @Override
                public void sendSuccess() {

                }

                @Override
                public void sendFaild() {

                }
            });

        }

        /**
         * Status 1 with any loadStatus other than 8 shows the upload overlay. Every other case
         * hides the overlay and shows the fail icon unless the status is 3. The shared progressBar
         * is always hidden here.
         */
        public void setLoadingShow(int status,int loadStatus){


            if(status ==1&&loadStatus !=8){
               rl_upload_progress.setVisibility(View.VISIBLE);
               progressBar.setVisibility(View.GONE);
               iv_msg_fail.setVisibility(View.GONE);
            }else{
                rl_upload_progress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                if(status ==3){
                    iv_msg_fail.setVisibility(View.GONE);
                }else{
                    iv_msg_fail.setVisibility(View.VISIBLE);
                }
            }
        }

        private void setImagView(Context context, ImageView imageView, String path,RequestOptions options, RequestBuilder<Drawable> thumbnail){

                // The listeners return false, so Glide still places the drawable into the view
                // after onResourceReady has resized it.
                Glide.with(context).load(path).apply(options).thumbnail(thumbnail).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        logger.d("onLoadFailed:");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setImageWithHeigth(resource,context,imageView);

                        return false;
                    }
                }).into(imageView);


        }
        /**
         * Sizes the view from the drawable's intrinsic aspect ratio, using whole-number division.
         */
        private void setImageWithHeigth(Drawable resources,Context context,ImageView imageView){
            int width = resources.getIntrinsicWidth();
            int height = resources.getIntrinsicHeight();

            int screenWidth = ScreenUtil.getScreenWidth(context);
            int scrennHeight = ScreenUtil.getScreenHeight(context);

           // Landscape: half the screen width, height scaled to match. On a 1080-wide screen a
           // 1280x720 image gets 540 wide and 1080*720/1280/2 = 303 high.
           if(width>height){
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                logger.d("width宽度大==:"+width+",height高度=="+height);
                lp.width = screenWidth/2;
                lp.height =  (int) (screenWidth*height/width)/2;
                imageView.setLayoutParams(lp);
                imageView.setMaxWidth(screenWidth/2);
                imageView.setMaxHeight(scrennHeight/5);
            }else if(width == height){
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                logger.d("width宽度:=="+width+",height高度大=="+height);
                lp.width = screenWidth/4;
                lp.height = screenWidth/4;
                imageView.setLayoutParams(lp);
            }else{
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                logger.d("width宽度:=="+width+",height高度大=="+height);
                lp.width = (int) (scrennHeight * width/height)/5;
                lp.height = scrennHeight/5;
                imageView.setLayoutParams(lp);
                imageView.setMaxWidth(screenWidth/2);
                imageView.setMaxHeight(scrennHeight/5);
            }

        }
    }

    public class RedPackViewHolder extends BaseChatItemViewHolder{

        private ImageView tv_tb;
        private TextView tv_bri_mess;
        private LinearLayout ll_redpack;
        private TextView tv_bri_target;
        private LinearLayout bri_send;
        private View view_line;

        public RedPackViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_tb = itemView.findViewById(com.fish.tudou.R.id.tv_tb);
            tv_bri_mess = (TextView) itemView.findViewById(com.fish.tudou.R.id.tv_bri_mess);
            ll_redpack = itemView.findViewById(com.fish.tudou.R.id.ll_redpack);
            tv_bri_target = itemView.findViewById(com.fish.tudou.R.id.tv_bri_target);
            view_line = itemView.findViewById(com.fish.tudou.R.id.view_line);
        }

        @Override
        public void initData(final int position) {
            super.initData(position);
            final HongbaoMessage hongbaoMessage = (HongbaoMessage) msgObjectList.get(position);
            // fillContent runs before any getter so that wish and flag are populated.
            hongbaoMessage.fillContent();
            String wish = hongbaoMessage.getWish();
            if(!TextUtils.isEmpty(wish)){
                tv_bri_mess.setText(wish);
            }

            if(ll_redpack != null){
                ll_redpack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int mUserId = hongbaoMessage.getFromId();
                        if( mUserId == IMLoginManager.instance().getLoginId() && hongbaoMessage.getSessionType() == 1){
                            return;
                        }
                        if(hongbaoMessage.getSessionType() == 2 && TextUtils.equals(hongbaoMessage.getType(), "avg")){
                            return;
                        }
                        int flag = hongbaoMessage.getFlag();
                        if(flag == 1){
                            return;
                        }


                    }
                });

                XPopup.Builder builder=new XPopup.Builder(messageActivity).watchView(ll_redpack);
                ll_redpack.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopup(builder,hongbaoMessage,true);
                        return true;
                    }
                });
            }

            // Flag 0 shows the unopened style. Flags 1, 2 and 3 all use the selected style and the
            // pale line, and differ only in the status text.
            if(hongbaoMessage.getFlag() == 0){
                ll_redpack.setSelected(false);
                view_line.setBackgroundColor(Color.parseColor("#FFA94A"));
            }else if(hongbaoMessage.getFlag() == 1){
                ll_redpack.setSelected(true);
                tv_bri_target.setText(tv_bri_target.getContext().getResources().getString(com.fish.tudou.R.string.receive));
                view_line.setBackgroundColor(Color.parseColor("#F7E2CB"));
            } else if (hongbaoMessage.getFlag() == 2) {
                ll_redpack.setSelected(true);
                tv_bri_target.setText(tv_bri_target.getContext().getResources().getString(com.fish.tudou.R.string.red_time_out));
                view_line.setBackgroundColor(Color.parseColor("#F7E2CB"));
            } else if (hongbaoMessage.getFlag() == 3) {
                ll_redpack.setSelected(true);
                tv_bri_target.setText(tv_bri_target.getContext().getResources().getString(com.fish.tudou.R.string.red_already_not));
                view_line.setBackgroundColor(Color.parseColor("#F7E2CB"));
            }

        }
    }

    public class FileViewHolder extends BaseChatItemViewHolder{
        private RelativeLayout rl_content;
        private TextView tv_file_name,tv_file_size;
        private NumberProgressBar numberProgressBar;
        private ImageView iv_file_icon;
        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_content = (RelativeLayout) itemView.findViewById(com.fish.tudou.R.id.rl_content);
            tv_file_name = (TextView) itemView.findViewById(com.fish.tudou.R.id.tv_file_name);
            tv_file_size = (TextView) itemView.findViewById(com.fish.tudou.R.id.tv_file_size);
            numberProgressBar = (NumberProgressBar) itemView.findViewById(com.fish.tudou.R.id.number_progress_bar);
            iv_file_icon = (ImageView) itemView.findViewById(com.fish.tudou.R.id.iv_file_icon);
        }

        @Override
        public void initData(int position) {
            super.initData(position);

            final FileMessage fileMessage = (FileMessage) msgObjectList.get(position);
            // Records the current adapter position on the message itself.
            fileMessage.setFilePosition(position);
            // The bar shows only while progress is neither 0 nor 100, so both the not-started and
            // the finished states hide it.
            if(fileMessage.getProgress() !=0 && fileMessage.getProgress() !=100){
                numberProgressBar.setVisibility(View.VISIBLE);
                numberProgressBar.setProgress(fileMessage.getProgress());
            }else{
                numberProgressBar.setVisibility(View.GONE);
            }

            MessageEntity messageEntity=fileMessage;


            XPopup.Builder builder=new XPopup.Builder(messageActivity).watchView(rl_content);
            rl_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(builder,messageEntity,true);
                    return true;
                }
            });

            tv_file_name.setText(fileMessage.getFileName());
            tv_file_size.setText(fileMessage.getFileSizeStr());
            String fileName = fileMessage.getFileName();

            // The icon is matched by case-sensitive suffix without the dot, so "a.ZIP" or "a.docx"
            // gets the unknown icon.
            if(fileName.endsWith("zip")){
                iv_file_icon.setImageResource(com.fish.tudou.R.drawable.tt_icon_zip_file);
            }else if (fileName.endsWith("txt")){
                iv_file_icon.setImageResource(com.fish.tudou.R.drawable.tt_icon_txt_file);
            }else if (fileName.endsWith("doc")){
                iv_file_icon.setImageResource(com.fish.tudou.R.drawable.tt_icon_doc_file);
            }else if (fileName.endsWith("xlsx") || fileName.endsWith("xls")){
                iv_file_icon.setImageResource(com.fish.tudou.R.drawable.tt_icon_xlsx_file);
            }else if (fileName.endsWith("pdf")){
                iv_file_icon.setImageResource(com.fish.tudou.R.drawable.tt_icon_dpf_file);
            }else if(fileName.endsWith("pptx") || fileName.endsWith("ppt")){
                iv_file_icon.setImageResource(com.fish.tudou.R.drawable.tt_icon_pptx_file);
            }else{
                iv_file_icon.setImageResource(com.fish.tudou.R.drawable.tt_icon_unkwon_file);
            }

            rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 跳至打开文件页面
                    Intent intent = new Intent(rl_content.getContext(), OpenFileLoadActivity.class);
                    // Passes the whole message to the file screen as the "fileMessage" extra.
                    intent.putExtra("fileMessage",fileMessage);
                    rl_content.getContext().startActivity(intent);
                }
            });

        }
    }

    public class GiftViewHolder extends BaseChatItemViewHolder {
        private ImageView iv_gift;
        private TextView tv_check;
        private ConstraintLayout ll_gift;
        private TextView tv_content;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_check = itemView.findViewById(com.fish.tudou.R.id.tv_check);
            ll_gift = itemView.findViewById(com.fish.tudou.R.id.ll_gift);
            tv_content = itemView.findViewById(com.c4g.ubc.R.id.tv_content);
            iv_gift = itemView.findViewById(com.fish.tudou.R.id.iv_gift);
        }

        @Override
        public void initData(int position) {
            super.initData(position);
            final GiftMessage giftMessage = (GiftMessage) msgObjectList.get(position);
            giftMessage.fillContent();
            // fillContent runs first so that getName and getUrl return the gift's fields.
            tv_content.setText("送你一个"+giftMessage.getName());
            GlideUtils.load(ctx,giftMessage.getUrl(),iv_gift);


            // Both the long-press menu and the check button are wired only when the gift layout
            // exists.
            if(ll_gift != null){

                XPopup.Builder builder=new XPopup.Builder(messageActivity).watchView(ll_gift);
                ll_gift.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopup(builder,giftMessage,true);
                        return true;
                    }
                });

                // ctx must be a MessageRecyViewActivity2, or the cast throws ClassCastException
                // when the button is tapped.
                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MessageRecyViewActivity2) ctx).loadAnimation(giftMessage.getAnimationUrl());
                    }
                });
            }

        }
    }

}
