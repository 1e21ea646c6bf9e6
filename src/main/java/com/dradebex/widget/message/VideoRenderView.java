/*
 * Shows a video message as a thumbnail bubble with a duration label and a play icon. render only
 * sets the duration text. The thumbnail is loaded by the status callbacks: msgSendinging for the
 * user's own messages, msgSuccess according to the message's loadStatus, and msgFailure. Each of
 * these prefers an existing local file and otherwise uses the remote URL. Callers register a
 * BtnImageListener for thumbnail clicks and an ImageLoadListener for load outcomes; both are
 * optional and null-checked.
 */
package com.dradebex.widget.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fish.tudou.R;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.Logger;
import com.dradebex.widget.BubbleImageView;
import com.dradebex.widget.MGProgressbar;

/**
 * 视频消息的显示
 */

@SuppressWarnings("all")
public class VideoRenderView extends BaseMsgRenderView {
    private static Logger logger = Logger.getLogger(VideoRenderView.class);
    private static final int DEFAULT_MAX_SIZE = 360; // default pixels
    private static final int DEFAULT_RADIUS = 5; // default pixels
    private View messageLayout;
    private BubbleImageView messageImage;
    private MGProgressbar imageProgress;
    private TextView tvTime;
    private ImageView videoPlay;


    /**
     * Set by render. msgSuccess declares a local of the same name and reads its argument instead.
     */
    private VideoMessage videoMessage;

    public VideoRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike a bare inflate, this also records isMine and the parent, which the status callbacks
     * read later.
     */
    public static VideoRenderView inflater(Context ctx, ViewGroup parent,
                                           boolean isMine) {
        int resource = R.layout.tt_other_video_message_item;
        if (isMine) {
            resource = R.layout.tt_mine_video_message_item;
        }
        VideoRenderView imageRenderView = (VideoRenderView) LayoutInflater.from(ctx).inflate(resource, parent, false);
        imageRenderView.setMine(isMine);
        imageRenderView.setParentView(parent);
        return imageRenderView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageLayout = findViewById(R.id.message_layout);
        messageImage = (BubbleImageView) findViewById(R.id.message_image);
        imageProgress = (MGProgressbar) findViewById(R.id.tt_image_progress);
        tvTime=(TextView)findViewById(R.id.duration);
        videoPlay = (ImageView) findViewById(R.id.iv_video_play);
        imageProgress.setShowText(false);
    }

    @Override
    public void render(MessageEntity messageEntity, UserInfo loginUser, Context ctx) {
        super.render(messageEntity, loginUser, ctx);
        videoMessage = (VideoMessage) messageEntity;
        String time=videoMessage.getDuration();
        // TextUtils.isEmpty is true for both null and "", so either shows "00:10"; a value such as
        // "01:23" is shown as is.
        if(TextUtils.isEmpty(time)){
            tvTime.setText("00:10");
        }else{
            tvTime.setText(time);
        }
    }
    @Override
    public void msgFailure(MessageEntity entity) {
        super.msgFailure(entity);
        // Clicking a failed message's thumbnail is forwarded only when a listener is set;
        // otherwise the click does nothing.
        messageImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnImageListener != null) {
                    btnImageListener.onMsgFailure();
                }
            }
        });
        if (FileUtil.isFileExist(((VideoMessage) entity).getImagePath())) {
            messageImage.setImageUrl("file://" + ((VideoMessage) entity).getImagePath());
        } else {
            messageImage.setImageUrl(((VideoMessage) entity).getImageUrl());
        }
        // The progress bar is hidden right after the load is requested, whatever the load later
        // reports.
        imageProgress.hideProgress();
    }

    @Override
    public void msgStatusError(MessageEntity entity) {
        super.msgStatusError(entity);
        imageProgress.hideProgress();
    }

    @Override
    public void msgSendinging(MessageEntity entity) {
        // While sending, only the user's own messages with an existing local thumbnail load
        // anything. The progress bar is shown when loading starts and hidden only on failure.
        if (isMine() && FileUtil.isFileExist(((VideoMessage) entity).getImagePath())) {
            messageImage.setImageLoaddingCallback(new BubbleImageView.ImageLoaddingCallback() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    imageProgress.showProgress();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view) {
                    imageProgress.hideProgress();
                }

                @Override
                public void onLoadingCanceled(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                }
            });
            messageImage.setImageUrl("file://" + ((VideoMessage) entity).getImagePath());
        }
    }

    @Override
    public void msgSuccess(MessageEntity messageEntity) {
        super.msgSuccess(messageEntity);
        VideoMessage videoMessage = (VideoMessage) messageEntity;
        final String imagePath = videoMessage.getImagePath();
        final String url = videoMessage.getImageUrl();
        int loadStatus = videoMessage.getLoadStatus();
        // With no remote image URL, the error state is applied and nothing loads, even if a local
        // thumbnail exists.
        if (TextUtils.isEmpty(url)) {
            msgStatusError(messageEntity);
            return;
        }

        // Status 5 loads the thumbnail and reports the outcome to imageLoadListener but sets no
        // click handler. Statuses 7 and 8 load the thumbnail and make it clickable. Any other
        // value leaves the view unchanged.
        switch (loadStatus) {
            case 5:
                messageImage.setImageLoaddingCallback(new BubbleImageView.ImageLoaddingCallback() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        getImageProgress().showProgress();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        getImageProgress().hideProgress();
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadFailed();
                        }
                    }

                    @Override
                    public void onLoadingCanceled(String imageUri, View view) {
                        getImageProgress().hideProgress();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadComplete(imageUri);
                        }
                        getImageProgress().hideProgress();
                    }

                });
                // The user's own messages prefer the local thumbnail file; messages from others
                // always use the remote URL.
                if (isMine()) {
                    if (FileUtil.isFileExist(imagePath)) {
                        messageImage.setImageUrl("file://" + imagePath);
                    } else {
                        messageImage.setImageUrl(url);
                    }
                } else {
                    messageImage.setImageUrl(url);
                }
                break;
            case 7:
            case 8:
                // The same progress handling as status 5, but without notifying imageLoadListener.
                messageImage.setImageLoaddingCallback(new BubbleImageView.ImageLoaddingCallback() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageProgress.showProgress();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        imageProgress.hideProgress();
                    }

                    @Override
                    public void onLoadingCanceled(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageProgress.hideProgress();
                    }
                });
                if (isMine()) {
                    if (FileUtil.isFileExist(imagePath)) {
                        messageImage.setImageUrl("file://" + imagePath);
                    } else {
                        messageImage.setImageUrl(url);
                    }
                } else {
                    messageImage.setImageUrl(url);
                }
                // Clicks on a successfully loaded thumbnail are reported through onMsgSuccess.
                messageImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (btnImageListener != null) {
                            btnImageListener.onMsgSuccess();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 图片加载失败按钮，以及图片加载成功事件
     */
    public interface BtnImageListener {
        /**
         * Fired from the click handler installed in msgFailure.
         */
        void onMsgFailure();

        /**
         * Fired from the click handler installed by msgSuccess for loadStatus 7 or 8.
         */
        void onMsgSuccess();
    }

    /**
     * Both listeners stay null until their setters are called; every use checks for null first.
     */
    private BtnImageListener btnImageListener;
    private ImageLoadListener imageLoadListener;

    public void setBtnImageListener(BtnImageListener listener) {
        btnImageListener = listener;
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        imageLoadListener = listener;
    }

    /**
     * INVISIBLE keeps the icon's and label's space in the layout. The text is written even when
     * hidden, and it overwrites whatever render set, so the later call wins.
     */
    public void setIsVideo(boolean isVideo,String time){
        videoPlay.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
        tvTime.setVisibility(isVideo?View.VISIBLE : View.INVISIBLE);
        tvTime.setText(time);
    }

    /**
     * Only the status-5 branch of msgSuccess calls this listener.
     */
    public interface ImageLoadListener {
        void onLoadComplete(String path);

        void onLoadFailed();
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public ImageView getMessageImage() {
        return messageImage;
    }

    public MGProgressbar getImageProgress() {
        return imageProgress;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * Writes the inherited isMine field. inflater sets it before any render, and msgSendinging and
     * msgSuccess read it through isMine() to decide between the local and remote thumbnail.
     */
    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    /**
     * Stores the inherited parentView field, which inflater fills with the ViewGroup the view was
     * inflated against.
     */
    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }
}
