package com.dradebex.adapter;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.fish.tudou.R;
import com.dradebex.adapter.viewholder.AudioCallOtherRenderViewHolder;
import com.dradebex.adapter.viewholder.AudioCallRenderViewHolder;
import com.dradebex.adapter.viewholder.FileRenderOtherViewHolder;
import com.dradebex.adapter.viewholder.ImageOtherRenderViewHolder2;
import com.dradebex.adapter.viewholder.MineLocationViewHolder;
import com.dradebex.adapter.viewholder.OtherJoinRenderHolder;
import com.dradebex.adapter.viewholder.OtherLocationViewHolder;
import com.dradebex.adapter.viewholder.TimeBubbleRenderHolder;
import com.dradebex.adapter.viewholder.VideoMsgOtherRenderViewHolder;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.AudioCall1to1Message;
import com.dradebex.beans.message.FileMessage;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.LocationMessage2;
import com.dradebex.beans.message.TimerViewWrapper;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.helper.Emoparser;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.ChatImageBrowseActivity;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.location.ShowLocationActivity;
import com.dradebex.ui.fragment.ChatImageBrowseFragment;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.BubbleImageView;
import com.dradebex.widget.BubbleImageViewDemo;
import com.dradebex.widget.IMBaseImageView;
import com.dradebex.widget.message.AudioCallRenderView;
import com.dradebex.widget.popup.XPopup;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This adapter renders chat rows. Each private render method binds one message kind and wires its
 * clicks, long presses and popups for the holder at the given position.
 */
public class MessageRecyAdapter2 extends RecyclerView.Adapter {
    private static Logger logger = Logger.getLogger(MessageRecyAdapter2.class);
    private IMService imService;
    private OnReqMemberInfoCallback onReqMemberInfoCallback;
    private Context ctx;
    public MessageRecyViewActivity2 messageActivity;
    private UserInfo userEntity;
    /**
     * The list mixes Integer time bubbles with message entities. Each render method casts the item
     * at its position to the type its holder implies, so the view type and the item type must stay
     * in step or the cast throws.
     */
    private ArrayList<Object> msgObjectList = new ArrayList<>();
    private ArrayList<MessageEntity> imgList = new ArrayList<>();
    private HashMap<Long, ImageView> imageViewHashMap = new HashMap<>();
    private BubbleImageView messageImage = null;
    public int currentPosition = -1;
    /*
     * description:发送音视频的
     */
    private void audioCallRender(RecyclerView.ViewHolder holder, int position, boolean isMine) {
        AudioCall1to1Message audioCall1to1Message = (AudioCall1to1Message) msgObjectList.get(position);
        AudioCallRenderView audioCallRenderView;
        if (isMine) {
            AudioCallRenderViewHolder audioCallRenderViewHolder = (AudioCallRenderViewHolder) holder;
            audioCallRenderView = ((AudioCallRenderViewHolder) holder).audiocall_render;
            // Call type 0 gets the chat_call_b icon; any other value gets the video icon.
            if (audioCall1to1Message.getCallType() == 0) {
                audioCallRenderViewHolder.message_image.setImageResource(R.mipmap.chat_call_b);
            } else {
                audioCallRenderViewHolder.message_image.setImageResource(R.mipmap.chat_call_video_b);
            }
        } else {
            AudioCallOtherRenderViewHolder audioCallOtherRenderViewHolder = (AudioCallOtherRenderViewHolder) holder;
            audioCallRenderView = ((AudioCallOtherRenderViewHolder) holder).audiocall_render;
            if (audioCall1to1Message.getCallType() == 0) {
                audioCallOtherRenderViewHolder.message_image.setImageResource(R.mipmap.chat_call_b);
            } else {
                audioCallOtherRenderViewHolder.message_image.setImageResource(R.mipmap.chat_call_video_b);
            }
        }
        logger.d(" adater AudioCallRender==" + audioCall1to1Message.toString());
        audioCall1to1Message.getMsgId();
        audioCall1to1Message.getSessionType();
        TextView messageContent = audioCallRenderView.getMessageContent();

        String content;
        // Only statuses 0 to 7 set the text; any other value leaves messageContent unchanged, so a
        // recycled holder keeps the text of whatever call it showed before.
        switch (audioCall1to1Message.getAudioStatus()) {
            case 0:
                content = ctx.getString(R.string.send_call_request);
                messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                break;
            case 1:
                content = ctx.getString(R.string.calling);
                messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                break;
            case 2:
                // The stored audiotime is either already formatted with a colon or a whole number
                // of seconds. For example, "125" becomes int2Time(2) + ":" + int2Time(5). A value
                // with no colon that is not an integer makes parseInt throw.
                if (audioCall1to1Message.getAudiotime().contains(":")) {
                    content = ctx.getString(R.string.chat_time) + audioCall1to1Message.getAudiotime();
                } else {
                    content =
                            ctx.getString(R.string.chat_time)
                                    + TimerViewWrapper.int2Time(
                                    Integer.parseInt(audioCall1to1Message.getAudiotime()) / 60)
                                    + ":"
                                    + TimerViewWrapper.int2Time(
                                    Integer.parseInt(audioCall1to1Message.getAudiotime()) % 60);
                }
                messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                break;
            case 3:
                // For the user's own call, cases 3 to 7 describe what the other party did; for a
                // received call, they describe the local side.
                if (isMine) {
                    content = ctx.getString(R.string.other_refused);
                } else {
                    content = ctx.getString(R.string.refused);
                }
                messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                break;
            case 4:
                if (isMine) {
                    content = ctx.getString(R.string.other_no_response);
                } else {
                    content = ctx.getString(R.string.other_already_cancel);
                }

                messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                break;
            case 5:
                if (isMine) {
                    content = ctx.getString(R.string.already_cancle);
                } else {
                    content = ctx.getString(R.string.other_already_cancle);
                }
                messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                break;
            // Statuses 6 and 7 show the same text.
            case 6:
            case 7:
                if (isMine) {
                    content = ctx.getString(R.string.other_busy);
                } else {
                    content = ctx.getString(R.string.busy_not_answer);
                }
                messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                break;
            default:
                break;
        }

        audioCallRenderView
                .getMessageFailed()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The status is set to 1 before the resend starts. updateItemState
                                // runs even when imService is null, so the row redraws whether or
                                // not a resend was actually sent.
                                audioCall1to1Message.setStatus(1);
                                if (null
                                        != imService) { // 开始 执行重发
                                    imService
                                            .getMessageManager()
                                            .resendMessage(audioCall1to1Message);
                                }
                                updateItemState(position, audioCall1to1Message);
                            }
                        });

        final MessageEntity messageEntity = audioCall1to1Message;
        // A new popup builder is made on each bind and tied to the current content view, so the
        // long press always acts on the message bound last.
        final XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(messageContent);
        messageContent.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        showPopup(builder, messageEntity, isMine);
                        return true;
                    }
                });
        messageContent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a call bubble asks for microphone, camera and storage permission
                        // before starting a call again. A refusal only shows a toast.
                        AndPermission.with(ctx)
                                .permission(
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .requestCode(0)
                                .callback(
                                        new PermissionListener() {
                                            @Override
                                            public void onSucceed(
                                                    int requestCode,
                                                    @NonNull List<String> grantPermissions) {
                                                if (audioCall1to1Message.getCallType() == 0) {
                                                    ((MessageRecyViewActivity2) ctx)
                                                            .verify(1);
                                                } else {
                                                    ((MessageRecyViewActivity2) ctx)
                                                            .verify(2);
                                                }
                                            }

                                            @Override
                                            public void onFailed(
                                                    int requestCode,
                                                    @NonNull List<String> deniedPermissions) {
                                                ToastUtils.showToast(
                                                        ctx.getString(R.string.picture_audio));
                                            }
                                        })
                                .start();
                    }
                });
        audioCallRenderView.render(audioCall1to1Message, userEntity, ctx);
    }
    private void timeBubbleRender(RecyclerView.ViewHolder holder,final int position) {
        TimeBubbleRenderHolder  timeBubbleRenderHolder= (TimeBubbleRenderHolder) holder;
        // Time bubble items are stored as boxed Integers; a null item would fail when unboxed.
        Integer timeBubble= (Integer) msgObjectList.get(position);
        timeBubbleRenderHolder.setTime(timeBubble);
    }

    private void otherJoinRender(RecyclerView.ViewHolder holder,final int position) {
        OtherJoinRenderHolder timeBubbleRenderHolder= (OtherJoinRenderHolder) holder;
        MessageEntity  entity= (MessageEntity) msgObjectList.get(position);
        timeBubbleRenderHolder.setData(entity);
    }
    /**
     * This binds a received video. Its image view goes into the same map and list flow as images,
     * so tapping it opens the image browser.
     */
    private void videoOtherMsgRender(RecyclerView.ViewHolder holder, int position, boolean isMine) {
        VideoMessage videoMessage = (VideoMessage) msgObjectList.get(position);
        logger.d("videoOtherMsgRender==" + videoMessage.toString());
        VideoMsgOtherRenderViewHolder viewHolder = (VideoMsgOtherRenderViewHolder) holder;
        viewHolder.onBindVideoMsg(viewHolder, videoMessage, userEntity, ctx);
        final MessageEntity messageEntity = videoMessage;
        final BubbleImageViewDemo messageImage = viewHolder.messageImage;
        ImageView message_state_failed = viewHolder.message_state_failed;
        // The user is captured at bind time. If userEntity is reassigned later, this row's
        // listeners keep the old value; a null user throws when a listener fires.
        final UserInfo finalUserEntity = userEntity;
        viewHolder.user_portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onReqMemberInfoCallback.remind(finalUserEntity.getNick(), finalUserEntity.getId());
                return true;
            }
        });
        viewHolder.user_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMUIHelper.openUserInfoActivity(ctx, finalUserEntity);
            }
        });
        // Messages with status 5 are never put in the map. Other entries are keyed by message id
        // and overwritten only when the same id binds again, so an entry can still hold a view
        // that has since been recycled for another row.
        if (videoMessage.getStatus() != 5) {
            imageViewHashMap.put(videoMessage.getId(), messageImage);
        }
        messageImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The browser fragment is a shared instance and receives the live imgList
                        // and map, not copies. indexOf relies on equals; a message missing from
                        // imgList gives position -1.
                        ChatImageBrowseFragment.getInstance().setList(imgList);
                        int i = imgList.indexOf(messageEntity);
                        ChatImageBrowseFragment.getInstance().setCurrentPosition(i);
                        ChatImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMap);
                        ChatImageBrowseFragment.getInstance().
                                setCurrentOutImageView(new ChatImageBrowseFragment.OnCurrentOutImageView() {
                            @Override
                            public ImageView getOutImageView(int position) {
                                // The position argument is ignored; the lookup always uses the id
                                // of the message that was tapped.
                                ImageView imageView = imageViewHashMap.get(messageEntity.getId());
                                return imageView;
                            }
                        });
                        messageImage
                                .getContext()
                                .startActivity(
                                        new Intent(
                                                messageImage.getContext(),
                                                ChatImageBrowseActivity.class));
                    }
                });
        final XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(messageImage);
        messageImage.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        showPopup(builder, messageEntity, isMine);
                        return true;
                    }
                });
    }
    /**
     * This binds a received image and registers its view so the image browser can find it by
     * message id.
     */
    public void onBindOtherImageMsgRender(RecyclerView.ViewHolder holder, int position, boolean isMine) {
        final ImageMessage imageMessage = (ImageMessage) msgObjectList.get(position);
        logger.d("onBindOtherImageMsgRender==" + imageMessage.toString());
        ImageOtherRenderViewHolder2 imageRenderViewHolder = (ImageOtherRenderViewHolder2) holder;
        imageRenderViewHolder.onBindImageOtherMsg(imageRenderViewHolder, imageMessage, userEntity, ctx,onReqMemberInfoCallback);
        final MessageEntity messageEntity = imageMessage;
        final BubbleImageViewDemo messageImage = imageRenderViewHolder.messageImage;
        ImageView message_state_failed = imageRenderViewHolder.message_state_failed;
        final UserInfo finalUserEntity = userEntity;
        imageRenderViewHolder.user_portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onReqMemberInfoCallback.remind(finalUserEntity.getNick(), finalUserEntity.getId());
                return true;
            }
        });
        imageRenderViewHolder.user_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMUIHelper.openUserInfoActivity(ctx, finalUserEntity);
            }
        });
        imageRenderViewHolder.getPath();
        if (imageMessage.getStatus() != 5) {
            imageViewHashMap.put(imageMessage.getId(), messageImage);
        }
        messageImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatImageBrowseFragment.getInstance().setList(imgList);
                        int i = imgList.indexOf(imageMessage);
                        ChatImageBrowseFragment.getInstance().setCurrentPosition(i);
                        ChatImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMap);
                        ChatImageBrowseFragment.getInstance().
                                setCurrentOutImageView(new ChatImageBrowseFragment.OnCurrentOutImageView() {
                            @Override
                            public ImageView getOutImageView(int position) {
                                ImageView imageView = imageViewHashMap.get(imageMessage.getId());
                                return imageView;
                            }
                        });
                        messageImage
                                .getContext()
                                .startActivity(
                                        new Intent(
                                                messageImage.getContext(),
                                                ChatImageBrowseActivity.class));
                    }
                });
        final XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(messageImage);
        messageImage.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        logger.e("entity:" + String.valueOf(messageEntity));
                        showPopup(builder, messageEntity, isMine);


                        return true;
                    }
                });
    }
    /**
     * This binds a received file with its download progress, the sender's portrait actions, and a
     * long-press popup on the message body.
     */
    private void fileMsgOtherRender(RecyclerView.ViewHolder holder, int position, boolean isMine) {
        final FileRenderOtherViewHolder fileRenderViewHolder =
                (FileRenderOtherViewHolder) holder;
        final FileMessage fileMessage = (FileMessage) msgObjectList.get(position);
        logger.d("fileMsgOtherRender==" + fileMessage.toString());
        // The adapter position is written onto the message at every bind, so it holds the position
        // from the most recent bind only.
        fileMessage.setFilePosition(position);
        // Progress 0 and 100 both hide the bar; for example, 40 shows it at 40. Visibility is set
        // in both branches because a recycled holder may carry the previous file's bar state.
        if (fileMessage.getProgress() == 0 || fileMessage.getProgress() == 100) {
            fileRenderViewHolder.numberProgressBar.setVisibility(View.GONE);
        } else {
            fileRenderViewHolder.numberProgressBar.setVisibility(View.VISIBLE);
            fileRenderViewHolder.numberProgressBar.setProgress(fileMessage.getProgress());
        }
        final UserInfo finalUserEntity = userEntity;
        fileRenderViewHolder.imBaseImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onReqMemberInfoCallback.remind(finalUserEntity.getNick(), finalUserEntity.getId());
                return true;
            }
        });
        fileRenderViewHolder.imBaseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder view's own context is used here, not ctx.
                IMUIHelper.openUserInfoActivity( fileRenderViewHolder.imBaseImageView.getContext(),finalUserEntity);
            }
        });
        fileRenderViewHolder.onBindFileMsg(fileRenderViewHolder, fileMessage, userEntity, ctx);
        final MessageEntity messageEntity = fileMessage;
        final XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(fileRenderViewHolder.messageLayout);
        fileRenderViewHolder.messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopup(builder, messageEntity, isMine);
                return true;
            }
        });
    }

    /*
     * description:绑定本地地理位置数据
     */
    private void bindLocationMineData(RecyclerView.ViewHolder holder, int position, boolean isMine) {
        IMBaseImageView imBaseImageView;
        final LocationMessage2 locationMessage2 = (LocationMessage2) msgObjectList.get(position);
        LinearLayout content_layout;
        if (isMine) {
            MineLocationViewHolder mineLocationViewHolder = (MineLocationViewHolder) holder;
            content_layout = mineLocationViewHolder.content_layout;
            mineLocationViewHolder.setData(locationMessage2, userEntity);
            imBaseImageView = mineLocationViewHolder.user_portrait;
            // The mine branch calls imService without a null check, unlike the resend path, so it
            // must be set before a location message of the user's own is bound.
            UserInfo loginInfo = imService.getLoginManager().getLoginInfo();
            // The default image is set first, so if there is no login info or no avatar URL, the
            // placeholder shows instead of the previous row's avatar.
            imBaseImageView.setDefaultImageRes(R.mipmap.chat_user);
            if (null != loginInfo) {
                //  头像显示 圆角
                imBaseImageView.setCorner(5);
                imBaseImageView.setImageUrl(loginInfo.getAvatar());
            }
        } else {
            OtherLocationViewHolder otherLocationViewHolder = (OtherLocationViewHolder) holder;
            content_layout = otherLocationViewHolder.content_layout;
            otherLocationViewHolder.setData(locationMessage2, userEntity);
            imBaseImageView = otherLocationViewHolder.user_portrait;
            locationMessage2.getFromId();
            imBaseImageView.setDefaultImageRes(R.mipmap.chat_user);
            if (null != userEntity) {
                //  头像显示 圆角
                imBaseImageView.setCorner(5);
                imBaseImageView.setImageUrl(userEntity.getAvatar());
            }
        }
        content_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = content_layout.getContext();
                        Intent intent= new Intent(context, ShowLocationActivity.class);
                        // These extra keys must match the ones ShowLocationActivity reads.
                        intent.putExtra("place",locationMessage2.getPlace());
                        intent.putExtra("details",locationMessage2.getDetails());
                        intent.putExtra("lat",locationMessage2.getLat());
                        intent.putExtra("lon",locationMessage2.getLon());
                        context.startActivity(intent);
                    }
                });
        final XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(content_layout);
        content_layout.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        showPopup(builder, locationMessage2, isMine);
                        return true;
                    }
                });
        final UserInfo finalUserEntity = userEntity;
        imBaseImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onReqMemberInfoCallback.remind(finalUserEntity.getNick(), finalUserEntity.getId());
                return true;
            }
        });
        imBaseImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the other portraits, this opens the profile by the message's
                        // sender id rather than by userEntity.
                        int fromId = locationMessage2.getFromId();
                        IMUIHelper.openUserProfileActivity(ctx, fromId, 9);
                    }
                });
    }

}
