package com.dradebex.adapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fish.tudou.R;
import com.dradebex.adapter.viewholder.AudioMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.AudioOtherMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.EmojiImageMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.EmojiImageOtherMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.GifImageOtherMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.MineVisitingViewHolder;
import com.dradebex.adapter.viewholder.OtherVisitingViewHolder;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.AudioMessage;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.TextMessage;
import com.dradebex.beans.message.VisitingMessage;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.PreviewGifActivity;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.Logger;
import com.dradebex.utils.MsgPopupWindowUtils;
import com.dradebex.utils.SPUtil;
import com.dradebex.widget.GifView;
import com.dradebex.widget.IMBaseImageView;
import com.dradebex.widget.message.AudioRenderView;
import com.dradebex.widget.message.EmojiRenderView;
import com.dradebex.widget.popup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import java.util.ArrayList;

/**
 * Chat adapter that binds several message kinds and wires resend, preview, profile and long-press
 * menus onto each row.
 */
public class MessageRecyAdapter2 extends RecyclerView.Adapter {

    /**
     * Holds message entities and Integer entries together. Callers check the element type before
     * casting.
     */
    private ArrayList<Object> msgObjectList = new ArrayList<>();
    private UserInfo userEntity;
    private static Logger logger = Logger.getLogger(MessageRecyAdapter2.class);
    /**
     * Starts at -1, which is not a valid adapter position.
     */
    public int selectedPosition = -1;
    private Context ctx;
    private OnReqMemberInfoCallback onReqMemberInfoCallback;
    private IMService imService;
    private String currentSessionKey;
    public MessageRecyViewActivity2 messageActivity;

    /**
     * Binds a business-card row. isMine selects the holder type and decides whether the avatar
     * comes from the login info or from userEntity.
     */
    private void bindVisitingMineData(RecyclerView.ViewHolder holder, final int position, final boolean isMine) {
        UserInfo imLoginMgr;
        IMBaseImageView mycontact_header;
        LinearLayout selfSelfLayout;

        final VisitingMessage visitingMessage = (VisitingMessage) msgObjectList.get(position);
        if (isMine) {
            MineVisitingViewHolder holdervisiting = (MineVisitingViewHolder) holder;
            mycontact_header = holdervisiting.user_portrait;
            mycontact_header.setDefaultImageRes(R.mipmap.chat_user);
            mycontact_header.setCorner(5);
            imLoginMgr = imService.getLoginManager().getLoginInfo();
            mycontact_header.setImageUrl(imLoginMgr.getAvatar());
            selfSelfLayout = holdervisiting.content_layout;
            holdervisiting.setData(visitingMessage, userEntity);
            holdervisiting.imageViewfailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same resend order as the audio and emoji rows: set the status, resend if the
                    // service is bound, then redraw the row at this position.
                    visitingMessage.setStatus(1);
                    if (imService != null) {
                        imService.getMessageManager().resendMessage(visitingMessage);
                    }
                    updateItemState(position, visitingMessage);
                }
            });
            holdervisiting.content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IMUIHelper.openUserProfileActivity(ctx, visitingMessage.getUserId(), 7);

                }
            });

        } else {   /**9 不是自己的名片*/
            OtherVisitingViewHolder holdervisiting = (OtherVisitingViewHolder) holder;
            // For session type 1 the sender name is hidden. For any other type it shows the
            // nickname of userEntity.
            if (visitingMessage.getSessionType() == 1) {
                holdervisiting.name.setVisibility(View.GONE);

            } else {
                holdervisiting.name.setText(userEntity.getNick());

            }
            selfSelfLayout = holdervisiting.content_layout;
            mycontact_header = holdervisiting.user_portrait;
            mycontact_header.setDefaultImageRes(R.mipmap.chat_user);
            mycontact_header.setCorner(5);
            visitingMessage.getFromId();
            UserInfo userEntity1 = userEntity;
            if (userEntity1 != null) {
                mycontact_header.setImageUrl(userEntity1.getAvatar());
            }

            holdervisiting.setData(visitingMessage, userEntity);
            holdervisiting.content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IMUIHelper.openUserProfileActivity(ctx, visitingMessage.getUserId(), 9);

                }
            });

        }

        // The builder is anchored to the bubble layout, so the attach list opens next to the
        // bubble that was pressed.
        XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(selfSelfLayout);
        selfSelfLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopup(builder, visitingMessage, isMine);
                return true;
            }
        });
        // The user is captured at bind time, so a long press on the avatar reminds this user even
        // if the field changes later. In the mine branch the avatar shows the login user's
        // picture, but the reminder still uses this field.
        final UserInfo finalUserEntity = userEntity;
        mycontact_header.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onReqMemberInfoCallback.remind(finalUserEntity.getNick(), finalUserEntity.getId());
                return true;
            }
        });
        mycontact_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int fromId = visitingMessage.getFromId();
                IMUIHelper.openUserProfileActivity(ctx, fromId, 9);
            }
        });
    }

    /**
     * Shows the recall notice in place of the body when IsCancleMsg is true, and the body
     * otherwise. The notice text is set only when the sender is not the logged-in user; otherwise
     * the text already on the view is kept. The views may be null, but userEntity must not be null
     * when the message is recalled.
     */
    private void cancleMsgVisible(final TextView tv_messamge_cancle, RelativeLayout message_body_group, boolean IsCancleMsg, final UserInfo userEntity) {
        if (IsCancleMsg) {
            int loginId = IMLoginManager.instance().getLoginId();
            if (userEntity.getId() != loginId) {
                tv_messamge_cancle.setText(String.format(ctx.getString(R.string.one_revoke_a_massage), userEntity.getNick()));
            }
            if (message_body_group != null) {
                message_body_group.setVisibility(View.GONE);
            }
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.VISIBLE);
            }
        } else {
            if (message_body_group != null) {
                message_body_group.setVisibility(View.VISIBLE);
            }
            if (tv_messamge_cancle != null) {
                tv_messamge_cancle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds an incoming GIF image. A tap opens the preview and a long press opens the image menu.
     */
    private void GifOtherImageMsgRender(RecyclerView.ViewHolder holder, int position, boolean isMine) {
        GifImageOtherMsgRenderViewHolder gifImageOtherMsgRenderViewHolder = (GifImageOtherMsgRenderViewHolder) holder;

        final ImageMessage imageMessage = (ImageMessage) msgObjectList.get(position);
        logger.d(" adater GifOtherImageMsgRender==" + imageMessage.toString());
        gifImageOtherMsgRenderViewHolder.onBindImageOtherMsg(gifImageOtherMsgRenderViewHolder, imageMessage, userEntity, ctx, onReqMemberInfoCallback);
        GifView imageView = gifImageOtherMsgRenderViewHolder.GifimageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The preview receives the remote URL, the shrink URL and the local path, as three
                // separate extras.
                String url = imageMessage.getUrl();
                Intent intent = new Intent(ctx, PreviewGifActivity.class);
                intent.putExtra("content", url);
                intent.putExtra("msg_shrink", imageMessage.getShrinkUrl());
                intent.putExtra("pathgif", imageMessage.getPath());
                ctx.startActivity(intent);
                ((Activity) ctx).overridePendingTransition(R.anim.tt_image_enter, R.anim.tt_stay);
            }
        });
        MessageEntity messageEntity = imageMessage;
        XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(imageView);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopup(builder, messageEntity, isMine);
                return true;
            }
        });

    }

    /**
     * Binds an audio row for either side, wiring resend, read marking, the long-press menu and the
     * recall display.
     */
    private void audioMsgRender(RecyclerView.ViewHolder holder, final int position, final boolean isMine) {
        final AudioMessage audioMessage = (AudioMessage) msgObjectList.get(position);
        logger.d(" adater audioMessage==" + audioMessage.toString());
        AudioRenderView audioRenderView;
        RelativeLayout message_body_group;
        TextView tv_messamge_cancle;
        if (isMine) {
            AudioMsgRenderViewHolder audioMsgRenderViewHolder = (AudioMsgRenderViewHolder) holder;
            audioRenderView = audioMsgRenderViewHolder.audioRenderView;
            message_body_group = audioMsgRenderViewHolder.rl_text_render;
            tv_messamge_cancle = audioMsgRenderViewHolder.tv_messamge_cancle;

        } else {
            AudioOtherMsgRenderViewHolder videoMsgOtherRenderViewHolder = (AudioOtherMsgRenderViewHolder) holder;
            audioRenderView = videoMsgOtherRenderViewHolder.audioRenderView;
            message_body_group = videoMsgOtherRenderViewHolder.rl_text_render;
            tv_messamge_cancle = videoMsgOtherRenderViewHolder.tv_messamge_cancle;

        }
        if (isMine) {
            // This writes the adapter-wide userEntity field, not a local. Later binds, and the
            // cancleMsgVisible and render calls below, see the stored user until another bind
            // reassigns it.
            userEntity = SPUtil.getData(UserInfo.class);
        }
        String audioPath = audioMessage.getAudioPath();
        View messageLayout = audioRenderView.getMessageLayout();

        if (!TextUtils.isEmpty(audioPath)) {
            messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        MessageEntity messageEntity = audioMessage;
        XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(messageLayout);
        messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopup(builder, messageEntity, isMine);
                return true;
            }
        });
        audioRenderView.getMessageFailed().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The status is changed on the entity before resending, and the row is redrawn
                // from that entity. If imService is null, the resend is skipped but the row is
                // still updated.
                audioMessage.setStatus(1);
                if (imService != null) {
                    imService.getMessageManager().resendMessage(audioMessage);
                }
                updateItemState(position, audioMessage);
            }
        });
        audioRenderView.setBtnImageListener(new AudioRenderView.BtnImageListener() {

            @Override
            public void onClickUnread() {
                logger.d("chat#audio#set audio meessage read status");

                // Persisting the read status keeps it when the row is rebound or the chat is
                // reopened.
                audioMessage.setReadStatus(2);
                // db更新消息状态
                imService.getDbInterface().insertOrUpdateMessage(audioMessage);
            }

            @Override
            public void onClickReaded() {
            }
        });
        cancleMsgVisible(tv_messamge_cancle, message_body_group, audioMessage.getIsCancleMsg(), userEntity);
        audioRenderView.render(audioMessage, userEntity, ctx, isMine);
    }

    /**
     * gif表情渲染
     */
    private void gifMsgRender(RecyclerView.ViewHolder holder, final int position, final boolean isMine) {
        GifView messageContent;
        RelativeLayout message_body_group;
        TextView tv_messamge_cancle;
        IMBaseImageView imBaseImageView;
        // Emoji GIF messages are stored as TextMessage, and their content is what the preview
        // opens.
        final TextMessage textMessage = (TextMessage) msgObjectList.get(position);
        logger.d(" adater textMessage 牙牙表情==" + textMessage.toString());
        EmojiRenderView gifRenderView;
        if (isMine) {
            EmojiImageMsgRenderViewHolder emojiImageMsgRenderViewHolder = (EmojiImageMsgRenderViewHolder) holder;
            gifRenderView = emojiImageMsgRenderViewHolder.emojiRenderView;
            message_body_group = emojiImageMsgRenderViewHolder.rl_text_render;
            tv_messamge_cancle = emojiImageMsgRenderViewHolder.tv_messamge_cancle;
            messageContent = emojiImageMsgRenderViewHolder.messageContent;
            imBaseImageView = emojiImageMsgRenderViewHolder.user_portrait;

        } else {
            EmojiImageOtherMsgRenderViewHolder emojiImageOtherMsgRenderViewHolder = (EmojiImageOtherMsgRenderViewHolder) holder;
            gifRenderView = emojiImageOtherMsgRenderViewHolder.emojiRenderView;
            message_body_group = emojiImageOtherMsgRenderViewHolder.rl_text_render;
            tv_messamge_cancle = emojiImageOtherMsgRenderViewHolder.tv_messamge_cancle;
            messageContent = emojiImageOtherMsgRenderViewHolder.messageContent;
            imBaseImageView = emojiImageOtherMsgRenderViewHolder.user_portrait;
        }
        if (isMine) {
            // This reassigns the shared userEntity field, as in audioMsgRender. The avatar
            // listeners below capture whatever value it holds after this line.
            userEntity = SPUtil.getData(UserInfo.class);
        }

        final UserInfo finalUserEntity = userEntity;
        imBaseImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onReqMemberInfoCallback.remind(finalUserEntity.getNick(), finalUserEntity.getId());
                return true;
            }
        });
        IMBaseImageView view1 = imBaseImageView;
        imBaseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMUIHelper.openUserInfoActivity(view1.getContext(), finalUserEntity);
            }
        });
        // Click and long press are attached to the content image only, not to the whole bubble.
        ImageView imageView = gifRenderView.getMessageContent();
        gifRenderView.getMessageFailed().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                textMessage.setStatus(1);
                if (imService != null) {
                    imService.getMessageManager().resendMessage(textMessage);
                }
                updateItemState(position, textMessage);
            }
        });
        MessageEntity messageEntity = textMessage;
        XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(imageView);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopup(builder, messageEntity, isMine);
                return true;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String content = textMessage.getContent();
                Intent intent = new Intent(ctx, PreviewGifActivity.class);
                // Only the text content is passed to the preview. The GIF image row also passes
                // the shrink URL and local path.
                intent.putExtra("content", content);
                ctx.startActivity(intent);
                ((Activity) ctx).overridePendingTransition(R.anim.tt_image_enter, R.anim.tt_stay);

            }
        });

        cancleMsgVisible(tv_messamge_cancle, message_body_group, textMessage.getIsCancleMsg(), userEntity);
        gifRenderView.render(textMessage, userEntity, ctx);
    }

    /**
     * Builds menu entries for the message type and shows them attached to the builder's anchor
     * view.
     */
    public void showPopup(XPopup.Builder builder, MessageEntity info, boolean isMine) {
        // The display type picks both the menu entries and the handler. Types not listed show no
        // popup.
        switch (info.getDisplayType()) {
            case 1:
            case 6:
            case 9:
            case 10:
                String[] items = MsgPopupWindowUtils.itemsImage(ctx, info, isMine);
                showMessagePopup(items, builder, info);
                break;
            case 2:
                //表情
                String[] itemsImage = MsgPopupWindowUtils.itemsImageEmoji(ctx, info, isMine);
                showImagePopup(itemsImage, builder, info);
                break;
            case 3:
                //语音消息

                String[] itemsAudio = MsgPopupWindowUtils.itemsAudio(ctx, info, isMine);
                showAudioMessagePopup(itemsAudio, builder, info);
                break;
            case 7:
            case 11:
            case 12:
            case 18:
                //红包
                String[] itemsCallAudio = MsgPopupWindowUtils.itemsHongbao(ctx, info, isMine);
                showHongbaoPopup(builder, info, itemsCallAudio);
                break;
            case 15:
                //名片
                String[] itemsVisiting = MsgPopupWindowUtils.itemsVisiting(ctx, info, isMine);
                showVisitingViewPopup(builder, info, itemsVisiting);
                break;
            default:
                break;
        }

    }

    /**
     * Red-packet menu. Entry 0 deletes the message from the list, the database and the session
     * preview.
     */
    public void showHongbaoPopup(XPopup.Builder builder, final MessageEntity messageEntity, String[] itemsVisiting) {
        builder.asAttachList(itemsVisiting, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                // Only the first menu entry is handled here. Other selections close the popup
                // without changing anything.
                switch (position) {
                    case 0:
                        // The list mixes message entities with Integer entries, and an Integer
                        // directly after this message is removed along with it. It is removed
                        // first, at index + 1, so that the message's own index is still valid when
                        // that row is notified. Removing the message first would shift the Integer
                        // down by one.
                        int index = msgObjectList.indexOf(messageEntity);
                        if (msgObjectList.size() > index + 1) {
                            boolean b = msgObjectList.get(index + 1) instanceof Integer;
                            if (b) {
                                msgObjectList.remove(index + 1);
                                notifyItemRemoved(index + 1);
                            }
                        }
                        // 再删除数据库
                        messageEntity.setStatus(6);
                        DBInterface.instance().deleteMessage(messageEntity.getMsgId(), currentSessionKey);
                        //从列表中删除更新UI
                        deletaMessageItem(messageEntity);
                        // After the delete, the newest remaining message of the session becomes
                        // the session preview. If there is none, the deleted entity is passed with
                        // its content blanked, so the session shows an empty preview.
                        MessageEntity msg = DBInterface.instance().getPreviousMsg(currentSessionKey);
                        if (msg != null) {
                            IMSessionManager.instance().updateGroupSession(msg);
                        } else {
                            messageEntity.setContent("");
                            IMSessionManager.instance().updateGroupSession(messageEntity);
                        }
                        break;
                }

            }
        }).show();

    }

    /**
     * Business-card menu, where entry 1 is either recall or delete.
     */
    public void showVisitingViewPopup(XPopup.Builder builder, final MessageEntity messageEntity, String[] itemsVisiting) {
        builder.asAttachList(itemsVisiting, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    case 1:
                        // Entry 1 has two meanings, told apart by its label. If the label is the
                        // recall text, it recalls the message and returns without deleting
                        // locally. Any other label deletes the message locally, the same way as
                        // the red-packet popup.
                        if (TextUtils.equals("撤回", text)) {
                            reqMessageRecall(messageEntity);
                            return;
                        } else {
                            // Same order as the red-packet delete: the trailing Integer row first,
                            // then the database, then the message row, then the session preview.
                            int index = msgObjectList.indexOf(messageEntity);
                            if (msgObjectList.size() > index + 1) {
                                boolean b = msgObjectList.get(index + 1) instanceof Integer;
                                if (b) {
                                    msgObjectList.remove(index + 1);
                                    notifyItemRemoved(index + 1);
                                }
                            }
                            // 再删除数据库
                            messageEntity.setStatus(6);
                            DBInterface.instance().deleteMessage(messageEntity.getMsgId(), currentSessionKey);
                            //从列表中删除更新UI
                            deletaMessageItem(messageEntity);
                            MessageEntity msg = DBInterface.instance().getPreviousMsg(currentSessionKey);
                            if (msg != null) {
                                IMSessionManager.instance().updateGroupSession(msg);
                            } else {
                                messageEntity.setContent("");
                                IMSessionManager.instance().updateGroupSession(messageEntity);
                            }
                            break;
                        }
                }

            }
        }).show();

    }


}
