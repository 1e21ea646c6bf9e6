package com.dradebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dradebex.bean.LocationBean;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.FileMessage;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.MixMessage;
import com.dradebex.beans.message.TransferMessage;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.helper.Emoparser;
import com.dradebex.imservice.manager.IMSocketManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.utils.CommonUtil;
import com.dradebex.utils.DateUtil;
import com.dradebex.utils.Logger;
import com.dradebex.widget.BubbleImageView;
import com.dradebex.widget.message.MessageOperatePopup;
import com.dradebex.widget.message.RenderType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradebex.adapter.viewholder.AudioCallOtherRenderViewHolder;
import com.dradebex.adapter.viewholder.AudioOtherMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.EmojiImageOtherMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.FileRenderOtherViewHolder;
import com.dradebex.adapter.viewholder.GifImageOtherMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.ImageOtherRenderViewHolder2;
import com.dradebex.adapter.viewholder.OtherJoinRenderHolder;
import com.dradebex.adapter.viewholder.OtherLocationViewHolder;
import com.dradebex.adapter.viewholder.OtherVisitingViewHolder;
import com.dradebex.adapter.viewholder.TimeBubbleRenderHolder;
import com.dradebex.adapter.viewholder.VideoMsgOtherRenderViewHolder;
import com.dradebex.beans.message.TextMessage;
import com.dradebex.utils.SPUtil;
import android.Manifest;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fish.tudou.R;
import com.dradebex.adapter.viewholder.AudioCallRenderViewHolder;
import com.dradebex.adapter.viewholder.MineLocationViewHolder;
import com.dradebex.beans.message.AudioCall1to1Message;
import com.dradebex.beans.message.LocationMessage2;
import com.dradebex.beans.message.TimerViewWrapper;
import com.dradebex.ui.activity.ChatImageBrowseActivity;
import com.dradebex.ui.activity.chat.location.ShowLocationActivity;
import com.dradebex.ui.fragment.ChatImageBrowseFragment;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.BubbleImageViewDemo;
import com.dradebex.widget.IMBaseImageView;
import com.dradebex.widget.message.AudioCallRenderView;
import com.dradebex.widget.popup.XPopup;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import android.app.Activity;
import android.widget.RelativeLayout;
import com.dradebex.adapter.viewholder.AudioMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.EmojiImageMsgRenderViewHolder;
import com.dradebex.adapter.viewholder.MineVisitingViewHolder;
import com.dradebex.beans.message.AudioMessage;
import com.dradebex.beans.message.VisitingMessage;
import com.dradebex.db.DBInterface;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.ui.activity.PreviewGifActivity;
import com.dradebex.utils.MsgPopupWindowUtils;
import com.dradebex.widget.GifView;
import com.dradebex.widget.message.AudioRenderView;
import com.dradebex.widget.message.EmojiRenderView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import android.content.ClipboardManager;
import com.bumptech.glide.Glide;
import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMMessage;
import com.google.protobuf.CodedInputStream;
import com.dradebex.app.IMApplication;
import com.dradebex.events.SessionEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.imservice.manager.IMMessageManager;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.IOException;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dradebex.beans.message.GiftMessage;
import com.dradebex.beans.message.HongbaoMessage;
import com.dradebex.callback.VedioUpLoadCallBack;
import com.dradebex.ui.activity.chat.file.OpenFileLoadActivity;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.HandlerUtils;
import com.dradebex.utils.ScreenUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dradebex.callback.ImageUpLoadCallBack;
import com.dradebex.utils.BitmapUtils;
import com.dradebex.utils.ImageUtil;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.blankj.utilcode.util.SizeUtils;
import com.dradebex.helper.AudioPlayerHandler;
import com.dradebex.utils.SystemMsgUtil;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 聊天详情的recycleView
 */
public class MessageRecyAdapter2 extends RecyclerView.Adapter {

    /**
     * Host hooks for member actions. Within this adapter only remind is invoked, from portrait
     * long-presses, with the row user's nick and id as its two arguments; request is never called
     * here. The callback must be installed through setOnReqMemberInfoCallback before any portrait
     * can be long-pressed, since the listeners call it without checking for null.
     */
    public interface OnReqMemberInfoCallback {
        void request(int userId);

        void remind(String sessionKey, long time);
    }

    public UserInfo getUserEntity() {
        return userEntity;
    }

    /**
     * Holds the user whose avatar, nick and id the other-side renderers show and pass on to
     * profile screens and to remind. Set it before binding, because OtherGiftViewHolder,
     * bindVisitingMineData and others call its getters directly. audioMsgRender and gifMsgRender
     * reassign this same field when called with isMine true.
     */
    public void setUserEntity(UserInfo userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * Stores the service used for database writes, resends and login info, and the session key
     * that updateItemState and the delete menus compare or delete against. Call it before any bind
     * or update, since updateItemState(int, MessageEntity), BaseChatItemViewHolder.initData and
     * updateItemState(MessageEntity) use both fields without a null check on the key.
     */
    public void setImService(IMService imService, String sessionK) {
        this.imService = imService;
        this.currentSessionKey = sessionK;
        colorDrawable = new ColorDrawable(Color.BLACK);
    }

    /**
     * Returns true only for non-empty content that begins and ends with the fixed expression
     * markers and that Emoparser also reports as a GIF. The marker check runs first, so ordinary
     * text never reaches Emoparser; content with only one of the two markers is treated as plain
     * text.
     */
    private boolean isMsgGif(MessageEntity message) {
        String text = message.getContent();
        boolean isStartsWith = !TextUtils.isEmpty(text) && text.startsWith("&$#@~^@EXPRESSION[{:") && text.endsWith(":}]&$~@#@");
        if (isStartsWith) {
            return Emoparser.getInstance(ctx).isMessageGif(message.getContent());
        } else {
            return false;
        }
    }

    /**
     * Walks from the last index downward because the list is newest-first, so the result is the
     * oldest MessageEntity, skipping any Integer time bubble that sits at the end. Returns null
     * when the list is empty or holds only bubbles.
     */
    public MessageEntity getTopMsgEntity() {
        if (msgObjectList.size() <= 0) {
            return null;
        }
        for (int i = msgObjectList.size() - 1; i >= 0; i--) {
            Object result = msgObjectList.get(i);
            if (result instanceof MessageEntity) {
                return (MessageEntity) result;
            }
        }
        return null;
    }

    /**
     * Prepends a batch of newer messages at index 0. The batch is sorted oldest-first, cleaned by
     * deleteRepeat, turned into an oldest-first run of bubbles and rows, then reversed to match
     * the newest-first list before insertion. A null or empty batch changes nothing and triggers
     * no notify.
     */
    public void addServerList(List<MessageEntity> msgList) {
        if (msgList == null || msgList.size() <= 0) {
            return;
        }
        // Sorting before building chatList makes bubbles follow creation order, and deleteRepeat
        // works on the sorted copy in place, so the caller's list is changed too.
        Collections.sort(msgList, new MessageTimeComparator());
        ArrayList<Object> chatList = new ArrayList<>();
        deleteRepeat(msgList);
        // preTime starts at 0, so whether the batch's oldest message gets a bubble is left to
        // DateUtil.needDisplayTime(0, created). Later messages are compared only with their
        // predecessor inside the batch, never with rows already in msgObjectList.
        int preTime = 0;
        for (MessageEntity message : msgList) {
            logger.d("MessageEntit下拉的数据==" + message.toString());
            //文本消息的进行gif处理
            if (message.getDisplayType() == 1) {
                // Display type 1 is text; the GIF flag must be set before listing because
                // getItemViewType reads isGIfEmo to choose between the text and GIF render types,
                // and a stale flag would pick the wrong holder.
                if (isMsgGif(message)) {
                    message.setGIfEmo(true);
                } else {
                    message.setGIfEmo(false);
                }
            }
            // Example: for messages created at 100, 130 and 900 where needDisplayTime approves
            // only the gap before 900 (ignoring the first comparison against 0), chatList becomes
            // m100, m130, 900, m900, and after the reverse m900, 900, m130, m100. A bubble
            // therefore sits at the index just above the oldest message of its group.
            int nextTime = message.getCreated();
            boolean needTimeBubble = DateUtil.needDisplayTime(preTime, nextTime);
            if (needTimeBubble) {
                Integer time = nextTime;
                chatList.add(time);
            }
            preTime = nextTime;
            // Display type 4 is a container: its parts are listed in its place and the container
            // itself never enters msgObjectList, which is why getItemViewType can leave type 4 as
            // INVALID without hiding anything.
            if (message.getDisplayType() == 4) {
                MixMessage mixMessage = (MixMessage) message;
                chatList.addAll(mixMessage.getMsgList());
            } else {
                chatList.add(message);
            }
        }
        // Reversing turns the oldest-first chatList into the list's newest-first order before the
        // batch is inserted at index 0.
        Collections.reverse(chatList);
        msgObjectList.addAll(0, chatList);
        // getVideoList and getImageList walk the whole list, not just the new batch, registering
        // every video and image with the static lists on VideoMessage and ImageMessage.
        getVideoList();
        //聊天图片获取
        getImageList();
        logger.d("#messageAdapter#addItem");
        // imgList is rebuilt from scratch. Walking from index 0 (newest) and inserting each hit at
        // 0 leaves it oldest-first. Only non-GIF images and videos whose status is not 5, the
        // recalled state in setTips, are kept, so the browser pages through neither recalled nor
        // animated items.
        imgList.clear();
        for (int i = 0; i < msgObjectList.size(); i++) {
            if (msgObjectList.get(i) instanceof ImageMessage) {
                if (((ImageMessage) msgObjectList.get(i)).getStatus() != 5 && !CommonUtil.gifCheck(((ImageMessage) msgObjectList.get(i)).getUrl())) {
                    imgList.add(0, (MessageEntity) msgObjectList.get(i));
                }
            } else if (msgObjectList.get(i) instanceof VideoMessage) {
                if (((VideoMessage) msgObjectList.get(i)).getStatus() != 5) {
                    imgList.add(0, (MessageEntity) msgObjectList.get(i));
                }
            }
        }
        // Cached views were registered for old positions; clearing the map makes binding
        // re-register the views after the full refresh below.
        imageViewHashMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a batch of older messages at the end of the newest-first list, with the same sort,
     * clean-up, bubble and reverse steps as addServerList. The bubble comparison does not reach
     * across to the rows already at the end, so the join between old and new rows gets no extra
     * bubble here.
     */
    public void loadHistoryList(List<MessageEntity> msgList) {
        if (msgList == null || msgList.size() <= 0) {
            return;
        }

        Collections.sort(msgList, new MessageTimeComparator());
        ArrayList<Object> chatList = new ArrayList<>();
        deleteRepeat(msgList);
        int preTime = 0;
        for (MessageEntity message : msgList) {
            logger.d("MessageEntit下拉的数据==" + message.toString());
            //文本消息的进行gif处理
            if (message.getDisplayType() == 1) {
                if (isMsgGif(message)) {
                    message.setGIfEmo(true);
                } else {
                    message.setGIfEmo(false);
                }
            }
            int nextTime = message.getCreated();
            boolean needTimeBubble = DateUtil.needDisplayTime(preTime, nextTime);
            if (needTimeBubble) {
                Integer time = nextTime;
                chatList.add(time);
            }
            preTime = nextTime;
            if (message.getDisplayType() == 4) {
                MixMessage mixMessage = (MixMessage) message;
                chatList.addAll(mixMessage.getMsgList());
            } else {
                chatList.add(message);
            }
        }
        Collections.reverse(chatList);
        // Appending at the end keeps index 0 as the newest row, since this batch is older than
        // everything already listed.
        msgObjectList.addAll(chatList);
        getVideoList();
        //聊天图片获取
        getImageList();
        logger.d("#messageAdapter#addItem");
        imgList.clear();
        for (int i = 0; i < msgObjectList.size(); i++) {
            if (msgObjectList.get(i) instanceof ImageMessage) {
                if (((ImageMessage) msgObjectList.get(i)).getStatus() != 5 && !CommonUtil.gifCheck(((ImageMessage) msgObjectList.get(i)).getUrl())) {
                    imgList.add(0, (MessageEntity) msgObjectList.get(i));
                }
            } else if (msgObjectList.get(i) instanceof VideoMessage) {
                if (((VideoMessage) msgObjectList.get(i)).getStatus() != 5) {
                    imgList.add(0, (MessageEntity) msgObjectList.get(i));
                }
            }
        }
        imageViewHashMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Cleans the caller's list in place in two passes: first it removes later entries whose msgId
     * matches an earlier one, then it removes rows whose single-entity render type is INVALID. The
     * instanceof checks pass for every non-null entry and only guard the casts.
     */
    public void deleteRepeat(List<MessageEntity> entityList) {
        for (int i = 0; i < entityList.size(); i++) {
            if (entityList.get(i) instanceof MessageEntity) {
                MessageEntity map = (MessageEntity) entityList.get(i);
                for (int j = 0; j < entityList.size(); j++) {
                    if (entityList.get(j) instanceof MessageEntity) {
                        MessageEntity map2 = (MessageEntity) entityList.get(j);
                        // Two distinct objects with the same msgId count as duplicates; the entry
                        // compared with itself is skipped by the identity test that follows.
                        if (map.getMsgId() == map2.getMsgId()) {
                            //只能用==，不能用equals，因为key都相同了，为equals了
                            if (map == map2) {
                                continue;
                            } else {
                                entityList.remove(j);
                            }
                        }
                    }
                }
            }
        }
        // 无效数据进行清空操作
        for (int i = 0; i < entityList.size(); i++) {
            // Entries whose render type is MESSAGE_TYPE_INVALID, other than mixed and red-packet
            // messages, are removed. The i-- makes the same index get checked again after a
            // removal.
            if (getItemViewType(entityList.get(i)) == RenderType.MESSAGE_TYPE_INVALID.ordinal()
                    && entityList.get(i).getDisplayType() != 4 && entityList.get(i).getDisplayType() != 7) {
                entityList.remove(i);
                i--;
            }
        }
    }

    /**
     * Registers each ImageMessage now in the list with ImageMessage's static list; bubbles and
     * other types are skipped.
     */
    private void getImageList() {
        for (int i = 0; i < msgObjectList.size(); i++) {
            Object msg = msgObjectList.get(i);
            if (msg instanceof ImageMessage) {
                ImageMessage.addToImageMessageList((ImageMessage) msg);
            }
        }
    }

    /**
     * Registers each VideoMessage now in the list with VideoMessage's static list; bubbles and
     * other types are skipped.
     */
    private void getVideoList() {
        for (int i = 0; i < msgObjectList.size(); i++) {
            Object msg = msgObjectList.get(i);
            if (msg instanceof VideoMessage) {
                VideoMessage.addToVideoMessageList((VideoMessage) msg);
            }
        }
    }

    /**
     * Hides the message operation popup held in currentPop; when currentPop is null this does
     * nothing.
     */
    public void hidePopup() {
        if (currentPop != null) {
            currentPop.hidePopup();
        }
    }

    /**
     * Empties the row list without notifying the RecyclerView and without touching imgList or
     * imageViewHashMap; the caller has to notify or refill before the next layout pass so the view
     * and the list agree.
     */
    public void clearItem() {
        msgObjectList.clear();
    }

    /**
     * Writes the entity through imService's DBInterface, then redraws only that row. position must
     * still point at the entity, because the list is not searched and nothing is replaced.
     */
    public void updateItemState(int position, MessageEntity entity) {
        imService.getDbInterface().insertOrUpdateMessage(entity);
        logger.d("只更新item的状态=" + position);
        notifyItemChanged(position);
    }

    //文件
    public void updateFileItem(FileMessage message) {
        // Finds the first row matching both the database id and the msgId, swaps in the new
        // FileMessage object and redraws only that row. If no row matches, nothing happens, unlike
        // updateItemState(MessageEntity), which can add the message.
        long dbid = message.getId();
        int msgid = message.getMsgId();
        logger.d("视频的数据dbId==" + dbid);
        int size = msgObjectList.size();
        for (int i = 0; i < size; i++) {
            Object object = msgObjectList.get(i);
            if (object instanceof MessageEntity) {
                MessageEntity friend = (MessageEntity) object;
                if (friend.getId() == dbid && friend.getMsgId() == msgid) {
                    msgObjectList.set(i, message);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    /**
     * Puts one live message at index 0. A msgId already present makes it a no-op, so a repeated
     * delivery is dropped. A bubble goes in first when the list is empty or when needDisplayTime
     * approves the gap from the newest row; if that row is a bubble, none is added. Then the
     * entity (or a mixed message's parts) is inserted above its bubble, and imgList and the view
     * cache are rebuilt as in the batch loaders.
     */
    public void addItem(MessageEntity entity) {
        for (int i = 0; i < msgObjectList.size(); i++) {
            if (msgObjectList.get(i) instanceof MessageEntity) {
                if (entity.getMsgId() == ((MessageEntity) msgObjectList.get(i)).getMsgId()) {
                    return;
                }
            }
        }
        if (entity.getDisplayType() == 1) {
            if (isMsgGif(entity)) {
                entity.setGIfEmo(true);
            } else {
                entity.setGIfEmo(false);
            }
        }
        //间隔一段时间不显示时间
        int nextTime = entity.getCreated();
        // Example: entry 0 is a message created at 1000 and the new one at 1500.
        // needDisplayTime(1000, 1500) decides; on true the list becomes new message, 1500, old
        // message, so the bubble lands just above the new row's index, matching the batch layout.
        if (getItemCount() > 0) {
            Object object = msgObjectList.get(0);
            if (object instanceof MessageEntity) {
                int preTime = ((MessageEntity) object).getCreated();
                boolean needTime = DateUtil.needDisplayTime(preTime, nextTime);
                if (needTime) {
                    Integer time = nextTime;
                    msgObjectList.add(0, time);
                }
            }
        } else {
            // With an empty list the first message gets a bubble unconditionally, without
            // consulting needDisplayTime.
            Integer time = entity.getCreated();
            msgObjectList.add(0, time);
        }
        if (entity instanceof ImageMessage) {
            ImageMessage.addToImageMessageList((ImageMessage) entity);
        }
        // A mixed message's parts go to the top in the order getMsgList returns them, so its first
        // part ends up at index 0.
        if (entity.getDisplayType() == 4) {
            MixMessage mixMessage = (MixMessage) entity;
            msgObjectList.addAll(0, mixMessage.getMsgList());
        } else {
            msgObjectList.add(0, entity);
        }
        if (entity instanceof VideoMessage) {
            VideoMessage.addToVideoMessageList((VideoMessage) entity);
        }
        imgList.clear();
        // imgList is rebuilt in full here too, so a new image or video becomes browsable at once;
        // ordering is oldest-first as in the batch loaders.
        for (int i = 0; i < msgObjectList.size(); i++) {
            if (msgObjectList.get(i) instanceof ImageMessage) {
                if (((ImageMessage) msgObjectList.get(i)).getStatus() != 5 && !CommonUtil.gifCheck(((ImageMessage) msgObjectList.get(i)).getUrl())) {
                    imgList.add(0, (MessageEntity) msgObjectList.get(i));
                }
            } else if (msgObjectList.get(i) instanceof VideoMessage) {
                if (((VideoMessage) msgObjectList.get(i)).getStatus() != 5) {
                    imgList.add(0, (MessageEntity) msgObjectList.get(i));
                }
            }
        }
        imageViewHashMap.clear();
        // notifyItemInserted(0) is followed by notifyDataSetChanged, which redraws every row,
        // including any bubble added above.
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * Same steps as addItem with no notify at all, so several messages can be queued and the
     * caller notifies once afterwards; until then the RecyclerView holds an out-of-date picture of
     * the list.
     */
    public void addItemNotNotify(MessageEntity entity) {
        for (int i = 0; i < msgObjectList.size(); i++) {
            if (msgObjectList.get(i) instanceof MessageEntity) {
                if (entity.getMsgId() == ((MessageEntity) msgObjectList.get(i)).getMsgId()) {
                    return;
                }
            }
        }
        if (entity.getDisplayType() == 1) {
            if (isMsgGif(entity)) {
                entity.setGIfEmo(true);
            } else {
                entity.setGIfEmo(false);
            }
        }
        //间隔一段时间不显示时间
        int nextTime = entity.getCreated();
        if (getItemCount() > 0) {
            Object object = msgObjectList.get(0);
            if (object instanceof MessageEntity) {
                int preTime = ((MessageEntity) object).getCreated();
                boolean needTime = DateUtil.needDisplayTime(preTime, nextTime);
                if (needTime) {
                    Integer time = nextTime;
                    msgObjectList.add(0, time);
                }
            }
        } else {
            Integer time = entity.getCreated();
            msgObjectList.add(0, time);
        }
        if (entity instanceof ImageMessage) {
            ImageMessage.addToImageMessageList((ImageMessage) entity);
        }
        if (entity.getDisplayType() == 4) {
            MixMessage mixMessage = (MixMessage) entity;
            msgObjectList.addAll(0, mixMessage.getMsgList());
        } else {
            msgObjectList.add(0, entity);
        }
        if (entity instanceof VideoMessage) {
            VideoMessage.addToVideoMessageList((VideoMessage) entity);
        }
        imgList.clear();
        for (int i = 0; i < msgObjectList.size(); i++) {
            if (msgObjectList.get(i) instanceof ImageMessage) {
                if (((ImageMessage) msgObjectList.get(i)).getStatus() != 5 && !CommonUtil.gifCheck(((ImageMessage) msgObjectList.get(i)).getUrl())) {
                    imgList.add(0, (MessageEntity) msgObjectList.get(i));
                }
            } else if (msgObjectList.get(i) instanceof VideoMessage) {
                if (((VideoMessage) msgObjectList.get(i)).getStatus() != 5) {
                    imgList.add(0, (MessageEntity) msgObjectList.get(i));
                }
            }
        }
        imageViewHashMap.clear();
    }

    /**
     * Replaces the first row matching both database id and msgId with the given object and redraws
     * it. When none matches and the entity's session key equals currentSessionKey, it goes to
     * addItem instead, so updates can also deliver new messages; entities from other sessions are
     * ignored. currentSessionKey must have been set through setImService.
     */
    public void updateItemState(MessageEntity entity) {
        long dbid = entity.getId();
        int msgId = entity.getMsgId();
        logger.d("更新的数据msgId" + msgId);
        logger.d("dbId" + dbid);
        logger.e("要更新的消息：" + entity.toString());
        int size = msgObjectList.size();
        boolean isUpdate = false;
        for (int i = 0; i < size; i++) {
            Object object = msgObjectList.get(i);
            if (object instanceof MessageEntity) {
                MessageEntity friend = (MessageEntity) object;
                logger.e("消息列表：" + friend.toString());
                // While scanning, each image met before the match is re-registered with
                // ImageMessage's static list; rows after the match are never visited because of
                // the break.
                if (object instanceof ImageMessage) {
                    ImageMessage.addToImageMessageList((ImageMessage) object);
                }
                if (friend.getId() == dbid && friend.getMsgId() == msgId) {
                    logger.d("index==" + i);
                    msgObjectList.set(i, entity);
                    isUpdate = true;
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        // not in the list yet: add it if it belongs to the current session
        if (!isUpdate && currentSessionKey.equals(entity.getSessionKey())) {
            addItem(entity);
        }
    }


    /**
     * Same as updateItemState(int, MessageEntity): writes the entity to the database, then redraws
     * the given position without searching.
     */
    public void updateItemStateVideo(int position, MessageEntity entity) {
        imService.getDbInterface().insertOrUpdateMessage(entity);
        logger.d("视频的数据position==" + position);
        notifyItemChanged(position);
    }

    /**
     * Like updateItemState(MessageEntity) but re-registers videos while scanning and has no
     * addItem fallback, so an entity with no matching row changes nothing.
     */
    public void updateItemStateVideo(MessageEntity entity) {
        long dbid = entity.getId();
        int msgId = entity.getMsgId();
        logger.d("视频的数据msgId==" + msgId);
        int size = msgObjectList.size();
        for (int i = 0; i < size; i++) {
            Object object = msgObjectList.get(i);
            if (object instanceof MessageEntity) {
                MessageEntity friend = (MessageEntity) object;
                if (object instanceof VideoMessage) {
                    VideoMessage.addToVideoMessageList((VideoMessage) object);
                }
                if (friend.getId() == dbid && friend.getMsgId() == msgId) {
                    logger.d("视频的数据messageEntity==" + entity.toString());
                    logger.d("视频的数据index==" + i);
                    msgObjectList.set(i, entity);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first row matching both ids, drops it from imgList and from the view cache, then
     * redraws everything. The time bubble next to it is not touched here; the popup delete paths
     * remove that bubble before calling in. A message not in the list changes nothing.
     */
    public void deletaMessageItem(MessageEntity msg) {
        long dbid = msg.getId();
        int msgId = msg.getMsgId();
        int size = msgObjectList.size();
        for (int i = 0; i < size; i++) {
            Object object = msgObjectList.get(i);
            if (object instanceof MessageEntity) {
                MessageEntity friend = (MessageEntity) object;
                if (friend.getId() == dbid && friend.getMsgId() == msgId) {
                    msgObjectList.remove(i);
                    imgList.remove(object);
                    // imageViewHashMap is keyed by Long, so the long from getId() is boxed to
                    // match the keys put in during binding.
                    imageViewHashMap.remove(friend.getId());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Orders by creation time ascending, breaking ties by msgId ascending. Example: created 100
     * with msgId 7 against created 100 with msgId 9 gives 7 - 9 = -2, so msgId 7 sorts first;
     * created 90 against created 100 gives -10 whatever the ids are.
     */
    public static class MessageTimeComparator implements Comparator<MessageEntity> {
        @Override
        public int compare(MessageEntity lhs, MessageEntity rhs) {
            if (lhs.getCreated() == rhs.getCreated()) {
                return lhs.getMsgId() - rhs.getMsgId();
            }
            return lhs.getCreated() - rhs.getCreated();
        }
    }

    /**
     * The item id is the position itself, so it moves whenever rows shift and does not follow a
     * message through inserts or deletes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        // msgObjectList is set at construction, so normally this is the list size, bubbles and
        // parts of mixed messages included.
        if (msgObjectList == null) {
            return 0;
        }
        return msgObjectList.size();
    }

    private static Logger logger = Logger.getLogger(MessageRecyAdapter2.class);
    /**
     * Newest-first rows for the RecyclerView: MessageEntity objects, including parts of mixed
     * messages, and Integer creation times that render as time bubbles. Index 0 is the newest row,
     * and a bubble sits at the index just above the oldest message of the group it introduces.
     * Delete paths rely on that layout to decide whether a bubble goes too.
     */
    private ArrayList<Object> msgObjectList = new ArrayList<>();
    /**
     * Used as the anchor context for every XPopup builder and for runOnUiThread in the recall
     * callbacks.
     */
    public MessageRecyViewActivity2 messageActivity;
    /**
     * Several listeners cast this context to Activity or MessageRecyViewActivity2 (transitions,
     * verify, reEdit, loadAnimation), so it must be that activity for those taps to work.
     */
    private Context ctx;
    private UserInfo userEntity;
    private IMService imService;
    private String currentSessionKey;
    private LocationBean locationBean = null;
    private ColorDrawable colorDrawable;
    /**
     * Non-GIF images and videos not in status 5, oldest first. It is handed to
     * ChatImageBrowseFragment as the browse list, so imgList.indexOf gives the page to open.
     */
    private ArrayList<MessageEntity> imgList = new ArrayList<>();
    private HashMap<Integer, String> imgMap = new HashMap<>();
    /**
     * Database id to the ImageView currently showing that image or video. It is filled during
     * binding, cleared on every list rebuild and shared with the browser so it can find the view
     * that belongs to a page.
     */
    private HashMap<Long, ImageView> imageViewHashMap = new HashMap<>();
    private BubbleImageView messageImage = null;

    private MessageOperatePopup currentPop;
    private OnReqMemberInfoCallback onReqMemberInfoCallback;

    public int d = -1;

    /**
     * Keeps only the context and the activity; the service, session key, user, callback and rows
     * come from later setters and loaders.
     */
    public MessageRecyAdapter2(Context context, MessageRecyViewActivity2 messageActivity, RecyclerView messageList, LinearLayoutManager manager) {
        this.ctx = context;
        this.messageActivity = messageActivity;
    }

    IMSocketManager imSocketManager = IMSocketManager.instance();
    private TransferMessage nowTransferMessage;


    /**
     * Returns a RenderType ordinal. Integer rows are time titles. For messages, isMine compares
     * fromId with the id of the UserInfo read from SPUtil on every call, then the display type
     * picks a pair: 1 text or GIF emoji by isGIfEmo, 2 image or GIF image, 3 audio, 6 location, 7
     * red packet, 8 transfer, 9 video, 10 file, 11 and 12 call, 15 card, 18 gift. Type 13 and 17
     * ignore isMine; 4, 5, 14, 16 and unknown types stay INVALID.
     */
    @Override
    public int getItemViewType(int position) {
        boolean isMine = false;
        RenderType Type = RenderType.MESSAGE_TYPE_INVALID;
        Object obj = msgObjectList.get(position);
        if (obj instanceof Integer) {
            Type = RenderType.MESSAGE_TYPE_TIME_TITLE;
        } else if (obj instanceof MessageEntity) {
            MessageEntity info = (MessageEntity) obj;
            // SPUtil.getData(UserInfo.class) must return a stored user, since its id is read
            // without a null check on every call.
            if (info.getFromId() == SPUtil.getData(UserInfo.class).getId()) {
                isMine = true;
            }
            switch (info.getDisplayType()) {
                case 1: {
                    TextMessage textMessage = (TextMessage) info;
                    textMessage.getMsgType();
                    if (info.isGIfEmo()) {
                        Type = isMine ?
                                RenderType.MESSAGE_TYPE_MINE_GIF :
                                RenderType.MESSAGE_TYPE_OTHER_GIF;
                    } else {
                        Type = isMine ?
                                RenderType.MESSAGE_TYPE_MINE_TEXT :
                                RenderType.MESSAGE_TYPE_OTHER_TEXT;
                    }
                }
                break;
                case 2: {
                    ImageMessage imageMessage = (ImageMessage) info;
                    // Either a GIF URL or a GIF local path is enough to send the image to the GIF
                    // image holders instead of the static image holders.
                    if (CommonUtil.gifCheck(imageMessage.getUrl()) ||
                            CommonUtil.gifPathCheck(imageMessage.getPath())) {
                        Type = isMine ?
                                RenderType.MESSAGE_TYPE_MINE_GIF_IMAGE :
                                RenderType.MESSAGE_TYPE_OTHER_GIF_IMAGE;
                    } else {
                        Type = isMine ?
                                RenderType.MESSAGE_TYPE_MINE_IMAGE :
                                RenderType.MESSAGE_TYPE_OTHER_IMAGE;
                    }
                }
                break;
                case 3: {
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_AUDIO :
                            RenderType.MESSAGE_TYPE_OTHER_AUDIO;
                }
                break;
                case 4: {
                    logger.d("混合的消息类型%s", obj);
                }
                break;
                case 5:
                    break;
                case 6:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_LOCATION2 :
                            RenderType.MESSAGE_TYPE_OTHER_LOCATION2;
                    break;
                case 7:
                    Type = isMine ? RenderType.MESSAGE_TYPE_MINE_HONGBAO : RenderType.MESSAGE_TYPE_OTHER_HONGBAO;
                    break;
                case 8:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_TRANSFER :
                            RenderType.MESSAGE_TYPE_OTHER_TRANSFER;
                    break;
                case 9:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_VIDEO :
                            RenderType.MESSAGE_TYPE_OTHER_VIDEO;
                    break;
                case 10:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_FILE :
                            RenderType.MESSAGE_TYPE_OTHER_FILE;
                    break;
                case 11:
                case 12:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_AUDIO_CALL :
                            RenderType.MESSAGE_TYPE_OTHER_AUDIO_CALL;
                    break;
                case 13://因为不是好友，不能发消息for me
                    Type = RenderType.MESSAGE_TYPE_MINE_NO_FRIEND_TEXT;
                    break;
                case 14:
                    break;
                case 15:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_VISITING :
                            RenderType.MESSAGE_TYPE_OTHER_VISITING;
                    break;
                case 16:
                    break;
                case 17:
                    Type = RenderType.MESSAGE_TYPE_OTHER_JOIN;
                    break;
                case 18:
                    Type = isMine ? RenderType.MESSAGE_TYPE_MINE_GIFT : RenderType.MESSAGE_TYPE_OTHER_GIFT;
                    break;
                default:
                    break;
            }
        }
        return Type.ordinal();
    }

    /**
     * Same mapping applied to a single entity, used by deleteRepeat before anything is listed. It
     * has no case for display type 7, so red packets come back INVALID here; deleteRepeat exempts
     * types 4 and 7 explicitly so those are kept.
     */
    public int getItemViewType(MessageEntity messageEntity) {
        boolean isMine = false;
        RenderType Type = RenderType.MESSAGE_TYPE_INVALID;
        Object obj = messageEntity;
        if (obj instanceof Integer) {
            Type = RenderType.MESSAGE_TYPE_TIME_TITLE;
        } else if (obj instanceof MessageEntity) {
            MessageEntity info = (MessageEntity) obj;
            if (info.getFromId() == SPUtil.getData(UserInfo.class).getId()) {
                isMine = true;
            }
            switch (info.getDisplayType()) {
                case 1: {
                    TextMessage textMessage = (TextMessage) info;
                    textMessage.getMsgType();
                    if (info.isGIfEmo()) {
                        Type = isMine ?
                                RenderType.MESSAGE_TYPE_MINE_GIF :
                                RenderType.MESSAGE_TYPE_OTHER_GIF;
                    } else {
                        Type = isMine ?
                                RenderType.MESSAGE_TYPE_MINE_TEXT :
                                RenderType.MESSAGE_TYPE_OTHER_TEXT;
                    }
                }
                break;
                case 2: {
                    ImageMessage imageMessage = (ImageMessage) info;
                    if (CommonUtil.gifCheck(imageMessage.getUrl()) ||
                            CommonUtil.gifPathCheck(imageMessage.getPath())) {
                        Type = isMine ?
                                RenderType.MESSAGE_TYPE_MINE_GIF_IMAGE :
                                RenderType.MESSAGE_TYPE_OTHER_GIF_IMAGE;
                    } else {
                        Type = isMine ?
                                RenderType.MESSAGE_TYPE_MINE_IMAGE :
                                RenderType.MESSAGE_TYPE_OTHER_IMAGE;
                    }
                }
                break;
                case 3: {
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_AUDIO :
                            RenderType.MESSAGE_TYPE_OTHER_AUDIO;
                }
                break;
                case 4: {
                    logger.d("混合的消息类型%s", obj);
                }
                break;
                case 5:
                    break;
                case 6:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_LOCATION2 :
                            RenderType.MESSAGE_TYPE_OTHER_LOCATION2;
                    break;
                case 8:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_TRANSFER :
                            RenderType.MESSAGE_TYPE_OTHER_TRANSFER;
                    break;
                case 9:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_VIDEO :
                            RenderType.MESSAGE_TYPE_OTHER_VIDEO;
                    break;
                case 10:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_FILE :
                            RenderType.MESSAGE_TYPE_OTHER_FILE;
                    break;
                case 11:
                case 12:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_AUDIO_CALL :
                            RenderType.MESSAGE_TYPE_OTHER_AUDIO_CALL;
                    break;
                case 13://因为不是好友，不能发消息for me
                    Type = RenderType.MESSAGE_TYPE_MINE_NO_FRIEND_TEXT;
                    break;
                case 14:
                    break;
                case 15:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_VISITING :
                            RenderType.MESSAGE_TYPE_OTHER_VISITING;
                    break;
                case 16:
                    break;
                case 17:
                    Type = RenderType.MESSAGE_TYPE_OTHER_JOIN;
                    break;
                case 18:
                    Type = isMine ? RenderType.MESSAGE_TYPE_MINE_GIFT : RenderType.MESSAGE_TYPE_OTHER_GIFT;
                    break;
                default:
                    break;
            }
        }
        return Type.ordinal();
    }

    /**
     * Turns the ordinal from getItemViewType back into a RenderType and inflates the matching
     * layout with attachToRoot false, so RecyclerView supplies the layout params. Most sender-side
     * types get inner BaseChatItemViewHolder subclasses; most incoming types get imported holders
     * that the render methods fill. INVALID gets a bare View wrapped in BaseViewHolder, a row with
     * no content.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // values()[viewType] only works with ordinals produced by getItemViewType; any other
        // integer falls outside the array.
        RenderType itemType = RenderType.values()[viewType];
        switch (itemType) {
            case MESSAGE_TYPE_INVALID: {
                View view = new View(ctx);
                viewHolder = new BaseViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_JOIN: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_message_other_join, parent, false);
                viewHolder = new OtherJoinRenderHolder(view);
            }
            break;
            case MESSAGE_TYPE_TIME_TITLE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_message_title_time, parent, false);
                viewHolder = new TimeBubbleRenderHolder(view);
            }
            break;
            case MESSAGE_TYPE_MINE_TEXT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_mine_text_message_item, parent, false);
                viewHolder = new TextViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_TEXT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_other_text_message_item, parent, false);
                viewHolder = new OtherTextViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_MINE_AUDIO: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_mine_audio_message_item, parent, false);
                viewHolder = new AudioViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_AUDIO: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_other_audio_message_item, parent, false);
                viewHolder = new AudioOtherMsgRenderViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_MINE_GIF: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_mine_emoji_message_item, parent, false);
                viewHolder = new GifViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_GIF: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_other_emoji_message_item, parent, false);
                viewHolder = new EmojiImageOtherMsgRenderViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_MINE_GIF_IMAGE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_mine_gifimage_message_item, parent, false);
                viewHolder = new GifImageViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_GIF_IMAGE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_other_gifimage_message_item, parent, false);
                viewHolder = new GifImageOtherMsgRenderViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_MINE_IMAGE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.adapter_mine_image_message_item2, parent, false);
                viewHolder = new ImageViewholder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_IMAGE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.adapter_other_image_message_item, parent, false);
                viewHolder = new ImageOtherRenderViewHolder2(view);
            }
            break;
            case MESSAGE_TYPE_MINE_GIFT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_mine_gift_message_item, parent, false);
                viewHolder = new GiftViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_GIFT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_other_gift_message_item, parent, false);
                viewHolder = new OtherGiftViewHolder(view);
            }
            break;
            // Only the sender-side red packet has its own case; MESSAGE_TYPE_OTHER_HONGBAO falls
            // to the default placeholder, as do the transfer types and
            // MESSAGE_TYPE_MINE_NO_FRIEND_TEXT.
            case MESSAGE_TYPE_MINE_HONGBAO: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_mine_hongbao_message_item, parent, false);
                viewHolder = new RedPackViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_MINE_VIDEO: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.adapter_mine_video_message_item, parent, false);
                viewHolder = new VedioViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_VIDEO: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.adapter_other_video_message_item, parent, false);
                viewHolder = new VideoMsgOtherRenderViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_MINE_FILE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_adater_mine_file_message_item, parent, false);
                viewHolder = new FileViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_FILE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_adater_other_file_message_item, parent, false);
                viewHolder = new FileRenderOtherViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_MINE_AUDIO_CALL: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_mine_audio_call_message, parent, false);
                viewHolder = new AudioCallViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_AUDIO_CALL: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.tt_other_audio_call_message, parent, false);
                viewHolder = new AudioCallOtherRenderViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_MINE_VISITING: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.itemview_mine_visiting, parent, false);
                viewHolder = new VisitingViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_VISITING: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.itemview_other_visiting, parent, false);
                viewHolder = new OtherVisitingViewHolder(view);
            }
            break;
            // Sender-side location rows use the inner LocationViewHolder; incoming ones use
            // OtherLocationViewHolder, filled by bindLocationMineData.
            case MESSAGE_TYPE_MINE_LOCATION2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.itemview_mine_location, parent, false);
                viewHolder = new LocationViewHolder(view);
            }
            break;
            case MESSAGE_TYPE_OTHER_LOCATION2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.fish.tudou.R.layout.itemview_other_location, parent, false);
                viewHolder = new OtherLocationViewHolder(view);
            }
            break;
            default: {
                View view = new View(ctx);
                viewHolder = new BaseViewHolder(view);
            }
            break;
        }
        // A RenderType with no case above gets the same empty placeholder as
        // MESSAGE_TYPE_INVALID.
        return viewHolder;

    }

    /**
     * Dispatches on the holder's class rather than the view type. Inner holders bind themselves
     * through initData(position); imported holders go to render methods, each called here with
     * isMine false. A BaseViewHolder placeholder matches no branch and stays empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimeBubbleRenderHolder) {
            timeBubbleRender(holder, position);
        } else if (holder instanceof OtherJoinRenderHolder) {
            otherJoinRender(holder, position);
        } else if (holder instanceof OtherTextViewHolder) {
            OtherTextViewHolder textViewHolder = (OtherTextViewHolder) holder;
            textViewHolder.initData(position);
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.initData(position);
        } else if (holder instanceof ImageViewholder) {
            ImageViewholder imageViewholder = (ImageViewholder) holder;
            imageViewholder.initData(position);
        } else if (holder instanceof ImageOtherRenderViewHolder2) {
            onBindOtherImageMsgRender(holder, position, false);
        } else if (holder instanceof VedioViewHolder) {
            VedioViewHolder vedioViewHolder = (VedioViewHolder) holder;
            vedioViewHolder.initData(position);
        } else if (holder instanceof VideoMsgOtherRenderViewHolder) {
            videoOtherMsgRender(holder, position, false);
        } else if (holder instanceof AudioViewHolder) {
            AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
            audioViewHolder.initData(position);
        } else if (holder instanceof AudioOtherMsgRenderViewHolder) {
            audioMsgRender(holder, position, false);
        } else if (holder instanceof GifViewHolder) {
            GifViewHolder gifViewHolder = (GifViewHolder) holder;
            gifViewHolder.initData(position);
        } else if (holder instanceof EmojiImageOtherMsgRenderViewHolder) {
            gifMsgRender(holder, position, false);
        } else if (holder instanceof GifImageViewHolder) {
            GifImageViewHolder gifImageViewHolder = (GifImageViewHolder) holder;
            gifImageViewHolder.initData(position);
        } else if (holder instanceof GifImageOtherMsgRenderViewHolder) {
            GifOtherImageMsgRender(holder, position, false);
        } else if (holder instanceof RedPackViewHolder) {
            RedPackViewHolder redPackViewHolder = (RedPackViewHolder) holder;
            redPackViewHolder.initData(position);
        } else if (holder instanceof GiftViewHolder) {
            GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
            giftViewHolder.initData(position);
        } else if (holder instanceof OtherGiftViewHolder) {
            OtherGiftViewHolder giftViewHolder = (OtherGiftViewHolder) holder;
            giftViewHolder.initData(position);
        } else if (holder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            fileViewHolder.initData(position);
        } else if (holder instanceof FileRenderOtherViewHolder) {
            fileMsgOtherRender(holder, position, false);

        } else if (holder instanceof AudioCallViewHolder) {
            AudioCallViewHolder audioCallViewHolder = (AudioCallViewHolder) holder;
            audioCallViewHolder.initData(position);
        } else if (holder instanceof AudioCallOtherRenderViewHolder) {
            audioCallRender(holder, position, false);
        } else if (holder instanceof VisitingViewHolder) {
            VisitingViewHolder visitingViewHolder = (VisitingViewHolder) holder;
            visitingViewHolder.initData(position);
        } else if (holder instanceof OtherVisitingViewHolder) {
            bindVisitingMineData(holder, position, false);
        } else if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            locationViewHolder.initData(position);
        } else if (holder instanceof OtherLocationViewHolder) {
            bindLocationMineData(holder, position, false);
        }
    }
    public int currentPosition = -1;
    /*
     * description:发送音视频的
     */
    private void audioCallRender(RecyclerView.ViewHolder holder, int position, boolean isMine) {
        // Binds a call record into either a sender or an incoming holder, chosen by isMine. Call
        // type 0 gets the chat_call_b icon and any other type the video icon. The status text
        // follows getAudioStatus, the failed icon resends, a long-press opens the popup and a tap
        // asks for permissions before calling back into the activity.
        AudioCall1to1Message audioCall1to1Message = (AudioCall1to1Message) msgObjectList.get(position);
        AudioCallRenderView audioCallRenderView;
        if (isMine) {
            AudioCallRenderViewHolder audioCallRenderViewHolder = (AudioCallRenderViewHolder) holder;
            audioCallRenderView = ((AudioCallRenderViewHolder) holder).audiocall_render;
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
        // Statuses 0 to 7 map to fixed strings, and for 3 to 7 the wording depends on isMine. Any
        // other value leaves the text view showing whatever it had, which matters because holders
        // are recycled.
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
                // A duration already containing a colon is shown as stored. Otherwise it is read
                // as whole seconds: "125" becomes 125 / 60 = 2 and 125 % 60 = 5, each passed to
                // TimerViewWrapper.int2Time and joined with a colon. A non-numeric value makes
                // parseInt throw.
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
                                // The message is switched to status 1 (sending) before the resend,
                                // so the redraw below no longer shows the failed state.
                                audioCall1to1Message.setStatus(1);
                                if (null
                                        != imService) { // 开始 执行重发
                                    imService
                                            .getMessageManager()
                                            .resendMessage(audioCall1to1Message);
                                }
                                // updateItemState writes the entity, now in status 1, to the
                                // database before redrawing position, so the new state survives a
                                // reload.
                                updateItemState(position, audioCall1to1Message);
                            }
                        });

        final MessageEntity messageEntity = audioCall1to1Message;
        // The popup builder is anchored to the text view, so the attach list appears next to the
        // text that was long-pressed.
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
                        // Tapping the text asks for microphone, camera and storage permissions. On
                        // success the host activity receives verify(1) for call type 0 and
                        // verify(2) otherwise; on denial a toast is shown. The cast requires ctx
                        // to be MessageRecyViewActivity2.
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
        // The render view is filled last, after the text and all listeners are in place.
        audioCallRenderView.render(audioCall1to1Message, userEntity, ctx);
    }
    /**
     * The row at position is an Integer creation time; formatting is left to the holder.
     */
    private void timeBubbleRender(RecyclerView.ViewHolder holder,final int position) {
        TimeBubbleRenderHolder  timeBubbleRenderHolder= (TimeBubbleRenderHolder) holder;
        Integer timeBubble= (Integer) msgObjectList.get(position);
        timeBubbleRenderHolder.setTime(timeBubble);
    }

    /**
     * Join notices (display type 17) pass the whole entity to the holder.
     */
    private void otherJoinRender(RecyclerView.ViewHolder holder,final int position) {
        OtherJoinRenderHolder timeBubbleRenderHolder= (OtherJoinRenderHolder) holder;
        MessageEntity  entity= (MessageEntity) msgObjectList.get(position);
        timeBubbleRenderHolder.setData(entity);
    }
    /**
     * Binds an incoming video. The holder draws it; the portrait opens the sender's info on tap
     * and calls remind on long-press; the cover view is cached for the browser unless the message
     * is recalled; a tap opens the shared browser at this item.
     */
    private void videoOtherMsgRender(RecyclerView.ViewHolder holder, int position, boolean isMine) {
        VideoMessage videoMessage = (VideoMessage) msgObjectList.get(position);
        logger.d("videoOtherMsgRender==" + videoMessage.toString());
        VideoMsgOtherRenderViewHolder viewHolder = (VideoMsgOtherRenderViewHolder) holder;
        viewHolder.onBindVideoMsg(viewHolder, videoMessage, userEntity, ctx);
        final MessageEntity messageEntity = videoMessage;
        final BubbleImageViewDemo messageImage = viewHolder.messageImage;
        ImageView message_state_failed = viewHolder.message_state_failed;
        final UserInfo finalUserEntity = userEntity;
        viewHolder.user_portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // userEntity is copied into finalUserEntity at bind time, so the listener keeps
                // using that user even if the field changes later.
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
        // Status 5 items are also left out of imgList, so skipping them here keeps the cache in
        // step with the browse list.
        if (videoMessage.getStatus() != 5) {
            imageViewHashMap.put(videoMessage.getId(), messageImage);
        }
        messageImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ChatImageBrowseFragment is a shared instance configured right before
                        // launch: the list, the start index from imgList.indexOf (-1 if this item
                        // is not in imgList) and a lookup that returns the cached view for this
                        // message's id, whichever page is asked for.
                        ChatImageBrowseFragment.getInstance().setList(imgList);
                        int i = imgList.indexOf(messageEntity);
                        ChatImageBrowseFragment.getInstance().setCurrentPosition(i);
                        ChatImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMap);
                        ChatImageBrowseFragment.getInstance().
                                setCurrentOutImageView(new ChatImageBrowseFragment.OnCurrentOutImageView() {
                            @Override
                            public ImageView getOutImageView(int position) {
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
     * Binds an incoming static image in the same way as videoOtherMsgRender, except the holder
     * also receives onReqMemberInfoCallback for its own use.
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
        // Tapping configures the shared browser fragment with imgList, this image's index, the
        // view cache and a view lookup by this message's id, then starts ChatImageBrowseActivity
        // from the image view's context.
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
     * Binds an incoming file: stores the adapter position on the message, shows the progress bar
     * only strictly between 0 and 100, wires the portrait and leaves the file details to the
     * holder. Example: progress 0 or 100 hides the bar; 37 shows it at 37.
     */
    private void fileMsgOtherRender(RecyclerView.ViewHolder holder, int position, boolean isMine) {
        final FileRenderOtherViewHolder fileRenderViewHolder =
                (FileRenderOtherViewHolder) holder;
        final FileMessage fileMessage = (FileMessage) msgObjectList.get(position);
        logger.d("fileMsgOtherRender==" + fileMessage.toString());
        // setFilePosition is rewritten on every bind with the current position, so it is only as
        // fresh as the last bind of this row.
        fileMessage.setFilePosition(position);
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
                IMUIHelper.openUserInfoActivity( fileRenderViewHolder.imBaseImageView.getContext(),finalUserEntity);
            }
        });
        fileRenderViewHolder.onBindFileMsg(fileRenderViewHolder, fileMessage, userEntity, ctx);
        final MessageEntity messageEntity = fileMessage;
        // Long-press on the file body opens the popup; showPopup routes display type 10 to the
        // generic message menu.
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
        // Binds a location row for either side. The sender branch takes its avatar from the login
        // info and the incoming branch from userEntity, each with corner 5 and the chat_user
        // default. A body tap opens ShowLocationActivity, a body long-press opens the popup, and a
        // portrait tap opens the sender's profile with fromId and the code 9.
        IMBaseImageView imBaseImageView;
        final LocationMessage2 locationMessage2 = (LocationMessage2) msgObjectList.get(position);
        LinearLayout content_layout;
        if (isMine) {
            MineLocationViewHolder mineLocationViewHolder = (MineLocationViewHolder) holder;
            content_layout = mineLocationViewHolder.content_layout;
            mineLocationViewHolder.setData(locationMessage2, userEntity);
            imBaseImageView = mineLocationViewHolder.user_portrait;
            // The login avatar is set only when getLoginInfo returns a user; otherwise the default
            // image stays.
            UserInfo loginInfo = imService.getLoginManager().getLoginInfo();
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
                        // ShowLocationActivity reads place, details, lat and lon under these keys,
                        // so the extra names must stay in step with that activity.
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
        // The portrait opens the profile of the message's fromId rather than userEntity, so it
        // works even when userEntity is a different user.
        imBaseImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int fromId = locationMessage2.getFromId();
                        IMUIHelper.openUserProfileActivity(ctx, fromId, 9);
                    }
                });
    }


    public int selectedPosition = -1;

    /**
     * Binds a contact card row. The sender branch uses the login avatar and resends on the failed
     * icon; the incoming branch hides the name in session type 1 and shows userEntity's nick
     * otherwise. A card tap opens the carded user's profile, with code 7 for sender rows and 9 for
     * incoming ones.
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
            // Resend sets status 1, asks the message manager to send again when imService exists,
            // and persists and redraws through updateItemState.
            holdervisiting.imageViewfailed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            // Session type 1 hides the sender name; any other session type shows userEntity's
            // nick, which must then be set.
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

        // Both branches leave selfSelfLayout pointing at their card body, so one long-press
        // listener serves both sides.
        XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView(selfSelfLayout);
        selfSelfLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopup(builder, visitingMessage, isMine);
                return true;
            }
        });
        final UserInfo finalUserEntity = userEntity;
        mycontact_header.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onReqMemberInfoCallback.remind(finalUserEntity.getNick(), finalUserEntity.getId());
                return true;
            }
        });
        // The portrait tap always opens the profile of the message's fromId with code 9, on both
        // sides.
        mycontact_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int fromId = visitingMessage.getFromId();
                IMUIHelper.openUserProfileActivity(ctx, fromId, 9);
            }
        });
    }

    /**
     * Switches a row between its body and the recall notice. When recalled, the notice text is
     * filled only for senders other than the signed-in user, the body is hidden and the notice
     * shown; otherwise the body is shown and the notice hidden. The null checks on the two views
     * let layouts without them use the same method.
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
     * Binds an incoming GIF image. A tap opens PreviewGifActivity with the remote URL, shrink URL
     * and local path under the keys content, msg_shrink and pathgif, then applies the enter
     * animation, which needs ctx to be an Activity.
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
     * Binds an incoming voice message: failed-icon resend, popup on long-press, read-status write
     * on first play, recall notice, then the render view. onBindViewHolder calls it only with
     * isMine false, so the branches that cast to AudioMsgRenderViewHolder and reload userEntity
     * from SPUtil are not reached from there.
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
        // This is the last long-click listener set on messageLayout, so it is the one the view
        // keeps.
        messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopup(builder, messageEntity, isMine);
                return true;
            }
        });
        // The failed icon marks the message as sending, resends it when imService exists and then
        // persists and redraws it through updateItemState.
        audioRenderView.getMessageFailed().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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

                // Read status 2 is written to the object and saved through imService, so the
                // unread state does not come back after a reload.
                audioMessage.setReadStatus(2);
                // db更新消息状态
                imService.getDbInterface().insertOrUpdateMessage(audioMessage);
            }

            @Override
            public void onClickReaded() {
            }
        });
        // The recall notice is decided before render, using the message's getIsCancleMsg flag and
        // the current userEntity.
        cancleMsgVisible(tv_messamge_cancle, message_body_group, audioMessage.getIsCancleMsg(), userEntity);
        audioRenderView.render(audioMessage, userEntity, ctx, isMine);
    }

    /**
     * gif表情渲染
     */
    private void gifMsgRender(RecyclerView.ViewHolder holder, final int position, final boolean isMine) {
        // Binds an incoming GIF emoji text. The portrait opens the sender's info on tap and calls
        // remind on long-press, the failed icon resends, a long-press opens the popup, and a tap
        // opens PreviewGifActivity with the raw text content rather than a URL.
        GifView messageContent;
        RelativeLayout message_body_group;
        TextView tv_messamge_cancle;
        IMBaseImageView imBaseImageView;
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

        // PreviewGifActivity receives the message text under content; the text encodes the emoji
        // rather than an image address.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String content = textMessage.getContent();
                Intent intent = new Intent(ctx, PreviewGifActivity.class);
                intent.putExtra("content", content);
                ctx.startActivity(intent);
                ((Activity) ctx).overridePendingTransition(R.anim.tt_image_enter, R.anim.tt_stay);

            }
        });

        cancleMsgVisible(tv_messamge_cancle, message_body_group, textMessage.getIsCancleMsg(), userEntity);
        gifRenderView.render(textMessage, userEntity, ctx);
    }

    /**
     * Chooses the menu items and handler from the display type: 1, 6, 9 and 10 use the generic
     * message menu, 2 the image menu, 3 the audio menu, 7, 11, 12 and 18 the red-packet menu, and
     * 15 the card menu. Other types, such as 4, 8 or 17, open nothing. Text holders call
     * showTextViewPopup directly so they get the copy item.
     */
    public void showPopup(XPopup.Builder builder, MessageEntity info, boolean isMine) {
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
     * Only item 0 has an action, and it deletes; this menu has no recall path.
     */
    public void showHongbaoPopup(XPopup.Builder builder, final MessageEntity messageEntity, String[] itemsVisiting) {
        builder.asAttachList(itemsVisiting, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    case 0:
                        // The list mixes message entities with Integer entries, and an Integer
                        // directly after this message is removed along with it when no other
                        // message shares that time bubble. It is removed
                        // first, at index + 1, so that the message's own index is still valid when
                        // that row is notified. Removing the message first would shift the Integer
                        // down by one.
                        int index = msgObjectList.indexOf(messageEntity);
                        if (msgObjectList.size() > index + 1) {
                            boolean b = msgObjectList.get(index + 1) instanceof Integer;
                            if (b && (index <= 0 || msgObjectList.get(index - 1) instanceof Integer)) {
                                msgObjectList.remove(index + 1);
                                notifyItemRemoved(index + 1);
                            }
                        }
                        // 再删除数据库
                        messageEntity.setStatus(6);
                        // The database delete is keyed by msgId within currentSessionKey, after
                        // the object is set to status 6.
                        DBInterface.instance().deleteMessage(messageEntity.getMsgId(), currentSessionKey);
                        //从列表中删除更新UI
                        deletaMessageItem(messageEntity);
                        // After the row goes, the session summary is refreshed from
                        // getPreviousMsg. When the session has no messages left, the deleted
                        // message itself, with its content cleared, is passed so the summary shows
                        // blank.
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
     * Only item 1 acts here: the recall label recalls, and any other label in that slot deletes
     * with the same bubble-first steps as the other menus. Item 0 and other items do nothing.
     */
    public void showVisitingViewPopup(XPopup.Builder builder, final MessageEntity messageEntity, String[] itemsVisiting) {
        builder.asAttachList(itemsVisiting, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    case 1:
                        if (TextUtils.equals("撤回", text)) {
                            reqMessageRecall(messageEntity);
                            return;
                        } else {
                            int index = msgObjectList.indexOf(messageEntity);
                            if (msgObjectList.size() > index + 1) {
                                boolean b = msgObjectList.get(index + 1) instanceof Integer;
                                if (b && (index <= 0 || msgObjectList.get(index - 1) instanceof Integer)) {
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



    /**
     * Image menu: item 0 recalls when its label is the recall label and deletes otherwise; other
     * items are ignored here.
     */
    private void showImagePopup(String[] itemText, XPopup.Builder builder, final MessageEntity messageEntity){

        builder.asAttachList(itemText, null,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position==0){
                            if (TextUtils.equals("撤回",text)){
                                reqMessageRecall(messageEntity);
                            }else {
                                // An Integer entry directly after the message belongs with it and
                                // goes first, unless a newer message shares it. Removing it while
                                // indexOf + 1 still points at it keeps the notified position
                                // correct. Deleting the message first would shift it down by one.
                                // If the message is not in the list, indexOf is -1 and this checks
                                // entry 0.
                                int indexOf = msgObjectList.indexOf(messageEntity);
                                if (msgObjectList.size()>indexOf + 1) {
                                    if (msgObjectList.get(indexOf + 1) instanceof Integer && (indexOf <= 0 || msgObjectList.get(indexOf - 1) instanceof Integer)) {
                                        msgObjectList.remove(indexOf + 1);
                                        notifyItemRemoved(indexOf + 1);
                                    }
                                }
                                messageEntity.setStatus(6);
                                DBInterface.instance().deleteMessage(messageEntity.getMsgId(),currentSessionKey);
                                deletaMessageItem(messageEntity);
                                MessageEntity previousMsg = DBInterface.instance().getPreviousMsg(currentSessionKey);
                                if (previousMsg!=null){
                                    IMSessionManager.instance().updateGroupSession(previousMsg);
                                }else {
                                    messageEntity.setContent("");
                                    IMSessionManager.instance().updateGroupSession(messageEntity);
                                }
                            }
                        }

                    }
                })
                .show();

    }

    /**
     * Generic menu for text, location, video and file messages: item 0 recalls when its label is
     * the recall label and deletes otherwise; other items are ignored.
     */
    private void showMessagePopup(String[] itemText, XPopup.Builder builder, final MessageEntity messageEntity){

        builder.asAttachList(itemText, null,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position==0){
                            if (TextUtils.equals("撤回",text)){
                                reqMessageRecall(messageEntity);
                            }else {
                                // indexOf uses the entity's equals; if the message is not in the
                                // list it returns -1, and the checks below then look at entry 0.
                                int indexOf = msgObjectList.indexOf(messageEntity);
                                if (msgObjectList.size()>indexOf + 1) {
                                    if (msgObjectList.get(indexOf + 1) instanceof Integer && (indexOf <= 0 || msgObjectList.get(indexOf - 1) instanceof Integer)) {
                                        msgObjectList.remove(indexOf + 1);
                                        notifyItemRemoved(indexOf + 1);
                                    }
                                }
                                messageEntity.setStatus(6);
                                DBInterface.instance().deleteMessage(messageEntity.getMsgId(),currentSessionKey);
                                deletaMessageItem(messageEntity);
                                MessageEntity previousMsg = DBInterface.instance().getPreviousMsg(currentSessionKey);
                                if (previousMsg!=null){
                                    IMSessionManager.instance().updateGroupSession(previousMsg);
                                }else {
                                    messageEntity.setContent("");
                                    IMSessionManager.instance().updateGroupSession(messageEntity);
                                }
                            }
                        }

                    }
                })
                .show();

    }

    /**
     * Audio menu: item 0 recalls or deletes like the other menus, and item 1 adds the message to
     * favourites through IMMessageManager.
     */
    private void showAudioMessagePopup(String[] itemText, XPopup.Builder builder, final MessageEntity messageEntity){

        builder.asAttachList(itemText, null,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        switch (position){
                            case 0:
                                if (TextUtils.equals("撤回",text)){
                                    reqMessageRecall(messageEntity);
                                }else {
                                    int indexOf = msgObjectList.indexOf(messageEntity);
                                    if (msgObjectList.size()>indexOf + 1) {
                                        if (msgObjectList.get(indexOf + 1) instanceof Integer && (indexOf <= 0 || msgObjectList.get(indexOf - 1) instanceof Integer)) {
                                            msgObjectList.remove(indexOf + 1);
                                            notifyItemRemoved(indexOf + 1);
                                        }
                                    }
                                    messageEntity.setStatus(6);
                                    DBInterface.instance().deleteMessage(messageEntity.getMsgId(),currentSessionKey);
                                    deletaMessageItem(messageEntity);
                                    MessageEntity previousMsg = DBInterface.instance().getPreviousMsg(currentSessionKey);

                                    if (previousMsg!=null){
                                        IMSessionManager.instance().updateGroupSession(previousMsg);
                                    }else {
                                        messageEntity.setContent("");
                                        IMSessionManager.instance().updateGroupSession(messageEntity);
                                    }
                                }
                                break;
                            case 1:
                                IMMessageManager.instance().addFavorite(messageEntity);
                                break;
                        }

                    }
                })
                .show();

    }
    /**
     * Anchors the menu at the text view's getX and getY, which are relative to its parent. Item 0
     * recalls or deletes as in the other menus; item 1 shows the copied toast and then copies the
     * trimmed text through setTextCopy.
     */
    public void showTextViewPopup(XPopup.Builder builder,final MessageEntity messageEntity,final boolean isMine ,final TextView textView){
        String[] itemText = MsgPopupWindowUtils.itemsText(ctx, messageEntity, isMine);
        builder.asAttachList(itemText, null,
                (int)textView.getX(),(int)textView.getY(),
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        switch (position){
                            case 0:
                                if (TextUtils.equals("撤回",text)){
                                    reqMessageRecall(messageEntity);
                                }else {
                                    int indexOf = msgObjectList.indexOf(messageEntity);
                                    if (msgObjectList.size()>indexOf + 1) {
                                        if (msgObjectList.get(indexOf + 1) instanceof Integer && (indexOf <= 0 || msgObjectList.get(indexOf - 1) instanceof Integer)) {
                                            msgObjectList.remove(indexOf + 1);
                                            notifyItemRemoved(indexOf + 1);
                                        }
                                    }
                                    messageEntity.setStatus(6);
                                    DBInterface.instance().deleteMessage(messageEntity.getMsgId(),currentSessionKey);
                                    deletaMessageItem(messageEntity);
                                    MessageEntity previousMsg = DBInterface.instance().getPreviousMsg(currentSessionKey);
                                    if (previousMsg!=null){
                                        IMSessionManager.instance().updateGroupSession(previousMsg);
                                    }else {
                                        messageEntity.setContent("");
                                        IMSessionManager.instance().updateGroupSession(messageEntity);
                                    }
                                }
                                break;
                            case 1:
                                ToastUtils.showToast(IMApplication.getContext().getString(R.string.already_copy));
                                setTextCopy(textView);
                                break;
                        }

                    }
                })
                .show();
    }

    /**
     * Sends a recall request for the message. Success and failure arrive through the
     * Packetlistener; every failure path, including a non-OK result, a failed send and a timeout,
     * ends in the revoke-failed toast on the UI thread.
     */
    public void reqMessageRecall(final MessageEntity messageEntity){
        IMMessageManager.instance().reqMessageCance(messageEntity, new Packetlistener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // The success payload is cast to a CodedInputStream and parsed as a
                    // CancelMsgResp; a parse error is only printed, leaving the message unchanged.
                    IMMessage.CancelMsgResp cancelMsgResp = IMMessage.CancelMsgResp.parseFrom((CodedInputStream) object);
                    IMBaseDefine.Result result = cancelMsgResp.getResult();
                    cancelMsgResp.getResult();
                    // Only RESULT_OK counts as success; any other result shows the failure toast.
                    if (result == IMBaseDefine.Result.RESULT_OK) {
                        messageEntity.setStatus(5);
                        // Entry 0 is the newest row; when it is this message, the session summary
                        // is updated with the recalled state. Status 5 later makes setTips show
                        // the recall notice.
                        MessageEntity entity = (MessageEntity) msgObjectList.get(0);
                        if (entity.getMsgId() ==messageEntity.getMsgId()){
                            IMSessionManager.instance().updateGroupSession(messageEntity);
                        }
                        // The recalled state is saved before the redraw, and UpdataItem replaces
                        // the row by database id and msgId.
                        DBInterface.instance().insertOrUpdateMessage(messageEntity);
                        UpdataItem(messageEntity);

                    } else {
                        onShowFaild();
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild() {
               onShowFaild();
            }

            @Override
            public void onTimeout() {
                onShowFaild();
            }
        });

    }

    /**
     * The list change and notify run on the activity's UI thread, whatever thread delivered the
     * packet callback.
     */
    private void UpdataItem(final MessageEntity messageEntity){

        messageActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateItemState(messageEntity);
            }
        });

    }

    /**
     * Shows the revoke-failed toast from the activity's UI thread, so it can be called from any
     * packet callback.
     */
    private void onShowFaild(){
        messageActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(IMApplication.getContext().getString(R.string.revoke_fail));
            }
        });

    }

    /**
     * Posts the event on the default EventBus; delivery follows each subscriber's registration.
     */
    public void triggerEvent(SessionEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Copies the text view's current text, trimmed, to the system clipboard through
     * ClipboardManager.
     */
    private void setTextCopy(TextView textView) {
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
        cmb.setText(textView.getText().toString().trim());
    }
    /**
     * Must run before any portrait long-press, because those listeners call remind on this
     * callback.
     */
    public void setOnReqMemberInfoCallback(OnReqMemberInfoCallback onReqMemberInfoCallback){
        this.onReqMemberInfoCallback = onReqMemberInfoCallback;
    }


    /**
     * Sender-side location row, bound after the base holder has set the avatar and status tips.
     */
    public class LocationViewHolder extends BaseChatItemViewHolder {

        private LinearLayout content_layout;
        private ImageView iv_map;
        private TextView tv_location_name;
        private TextView tv_location_address;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            content_layout = itemView.findViewById(R.id.content_layout);
            iv_map = itemView.findViewById(R.id.iv_map);
            tv_location_name = itemView.findViewById(R.id.tv_location_name);
            tv_location_address = itemView.findViewById(R.id.tv_location_address);
        }


        @Override
        public void initData(int position) {
            super.initData(position);
            LocationMessage2 locationMessage2 = (LocationMessage2)msgObjectList.get(position);

            // Prefer the local map snapshot, fall back to the remote image
            String path = locationMessage2.getPath();
            // A stored path counts only while its file exists; with an empty path or a missing
            // file, the remote image is loaded instead.
            if (!TextUtils.isEmpty(path)){
                File file = new File(path);
                if (!file.exists()){
                    path = locationMessage2.getImage();
                }
            }else {
                path = locationMessage2.getImage();
            }
            // Glide loads either the local file path or the remote image into the map view,
            // whichever the check above left in path.
            Glide.with(itemView.getContext())
                    .load(path)
                    .into(iv_map);
            // details fills the name line and place the address line, the reverse of their order
            // in the intent extras.
            tv_location_name.setText(locationMessage2.getDetails());
            tv_location_address.setText(locationMessage2.getPlace());

            content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context mContext = content_layout.getContext();
                    Intent intent = new Intent(mContext, ShowLocationActivity.class);
                    intent.putExtra("place", locationMessage2.getPlace());
                    intent.putExtra("details", locationMessage2.getDetails());
                    intent.putExtra("lat", locationMessage2.getLat());
                    intent.putExtra("lon", locationMessage2.getLon());
                    mContext.startActivity(intent);
                }
            });

            XPopup.Builder builder = new XPopup.Builder(messageActivity)
                    .watchView(content_layout);
            content_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes isMine true, since this holder only serves the signed-in user's rows.
                    showPopup(builder,locationMessage2,true);
                    return true;
                }
            });
        }
    }

    /**
     * Sender-side contact card: the card's image, name and an id text, with a tap opening that
     * user's profile with code 7.
     */
    public class VisitingViewHolder extends BaseChatItemViewHolder {

        private LinearLayout content_layout;
        private TextView tv_visiting_name;
        private TextView tv_visiting_zh;
        private IMBaseImageView iv_visiting;

        public VisitingViewHolder(@NonNull View itemView) {
            super(itemView);
            content_layout = itemView.findViewById(R.id.content_layout);
            tv_visiting_name = itemView.findViewById(R.id.tv_visiting_name);
            tv_visiting_zh = itemView.findViewById(R.id.tv_visiting_zh);
            iv_visiting = itemView.findViewById(R.id.iv_visiting);
        }


        @Override
        public void initData(int position) {
            super.initData(position);
            // The card's own image is shown here, not the sender's avatar, which the base holder
            // already set.
            final VisitingMessage visitingMessage = (VisitingMessage)msgObjectList.get(position);
            iv_visiting.setDefaultImageRes(R.mipmap.chat_user);
            iv_visiting.setCorner(5);
            iv_visiting.setImageUrl(visitingMessage.getImage());
            tv_visiting_name.setText(visitingMessage.getName());
            tv_visiting_zh.setText(visitingMessage.getComeonId());

            content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMUIHelper.openUserProfileActivity(ctx,visitingMessage.getUserId(),7);
                }
            });
            XPopup.Builder builder = new XPopup.Builder(messageActivity)
                    .watchView(content_layout);
            content_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(builder,visitingMessage,true);
                    return true;
                }
            });
        }
    }

    /**
     * Sender-side call record. isMine is fixed true in initData, so statuses 3 to 7 always use the
     * first string of each pair; otherwise the mapping matches audioCallRender. Call type 0 gets
     * the white audio icon and other types the white video icon.
     */
    public class AudioCallViewHolder extends BaseChatItemViewHolder {

        private LinearLayout ll_call_audio;
        private ImageView message_image;
        private TextView messageContent;

        public AudioCallViewHolder(@NonNull View itemView) {
            super(itemView);
            messageContent = (TextView) itemView.findViewById(R.id.message_content);
            ll_call_audio = itemView.findViewById(R.id.ll_call_audio);
            message_image = itemView.findViewById(R.id.message_image);
        }


        @Override
        public void initData(int position) {
            super.initData(position);
            final AudioCall1to1Message audioCall1to1Message  = (AudioCall1to1Message)msgObjectList.get(position);
            String content = null;
            boolean isMine = true;
            if (audioCall1to1Message.getCallType()==0){
                message_image.setImageResource(R.mipmap.chat_call_w);
            }else {
                message_image.setImageResource(R.mipmap.chat_call_video_w);
            }
            // A status outside 0 to 7 sets no text, so a recycled holder keeps its previous text.
            switch (audioCall1to1Message.getAudioStatus()){
                case 0:
                    content = ctx.getString(R.string.send_call_request);
                    messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                    break;
                case 1:
                    content = ctx.getString(R.string.calling);
                    messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                    break;
                case 2:
                    if (audioCall1to1Message.getAudiotime().contains(":")){
                        content = ctx.getString(R.string.chat_time) +  audioCall1to1Message.getAudiotime();
                    }else {
                        // Same seconds split as audioCallRender: "59" gives 0 and 59, "600" gives
                        // 10 and 0.
                        content = ctx.getString(R.string.chat_time) + TimerViewWrapper.int2Time(Integer.parseInt(audioCall1to1Message.getAudiotime()) / 60) + ":" + TimerViewWrapper.int2Time(Integer.parseInt(audioCall1to1Message.getAudiotime()) % 60);
                    }
                    messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                    break;
                case 3:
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
                case 6:
                case 7:
                    if (isMine) {
                        content = ctx.getString(R.string.other_busy);
                    } else {
                        content = ctx.getString(R.string.busy_not_answer);
                    }
                    messageContent.setText(Emoparser.getInstance(ctx).emoCharsequence(content));
                    break;
            }

            // The long-press is on the whole call row, not just the text.
            MessageEntity messageEntity = audioCall1to1Message;
            XPopup.Builder builder = new XPopup.Builder(messageActivity)
                    .watchView(ll_call_audio);
            ll_call_audio.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(builder,messageEntity,isMine);
                    return true;
                }
            });
            messageContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same permission flow as audioCallRender; on success the host activity
                    // receives verify(1) for call type 0 and verify(2) otherwise.
                    AndPermission.with((Context) ctx).permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .requestCode(0)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    if (audioCall1to1Message.getCallType()==0){
                                        ((MessageRecyViewActivity2)ctx).verify(1);
                                    }else {
                                        ((MessageRecyViewActivity2)ctx).verify(2);
                                    }
                                }
                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    ToastUtils.showToast(ctx.getString(R.string.picture_audio));
                                }
                            }).start();
                }
            });
        }
    }


    // 消息可能是各种类型的，所以需要将list定义为Object类型





    public class VedioViewHolder extends BaseChatItemViewHolder{
        /**
         * rl_upload_progress and tv_progress form the upload overlay that setLoadingShow toggles
         * and the upload callback fills.
         */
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
            final  VideoMessage videoMessage = (VideoMessage) msgObjectList.get(position);
            // The duration is shown only when non-empty and not the literal text null; otherwise
            // the view is hidden and cleared so a recycled holder shows no old value.
            String duration =videoMessage.getDuration();
            logger.d("tv_duration: " +duration );
            logger.d("duration:" + (duration == null ? 0 : duration.length()) );
            if(!TextUtils.isEmpty(duration) && !duration.equals("null")){
                tv_duration.setVisibility(View.VISIBLE);
                tv_duration.setText(duration);
            }else{
                tv_duration.setVisibility(View.GONE);
                tv_duration.setText("");
            }
            // The local cover image is used while its file exists; with an empty path or a missing
            // file the remote cover URL is used.
            String path = videoMessage.getImagePath();
            if(!TextUtils.isEmpty(path)){
                if(!FileUtil.isFileExist(path)){
                    path = videoMessage.getImageUrl();
                }
            }else{
                path = videoMessage.getImageUrl();
            }
            // Memory and full disk caching are kept on, and animation is turned off so the resize
            // in the listener is not fighting a crossfade.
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

            // Recalled videos (status 5) are kept out of the cache, matching their absence from
            // imgList.
            if(videoMessage.getStatus() !=5){
                imageViewHashMap.put(videoMessage.getId(),iv_video_fm);
            }
            //设置点击图片展示
            iv_video_fm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared browser fragment gets imgList, this video's index, the cache and
                    // a lookup by this message's id before ChatImageBrowseActivity starts.
                    ChatImageBrowseFragment.getInstance().setList(imgList);
                    int currentPosition=imgList.indexOf(videoMessage);
                    ChatImageBrowseFragment.getInstance().setCurrentPosition(currentPosition);
                    ChatImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMap);
                    ChatImageBrowseFragment.getInstance().setCurrentOutImageView(new ChatImageBrowseFragment.OnCurrentOutImageView() {
                        @Override
                        public ImageView getOutImageView(int position) {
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
                    // Resend only from the failed state 2: the message goes to sending (1), is
                    // redrawn and is submitted again as a one-item list to sendVideos. position is
                    // the value captured when this row was bound.
                    if (videoMessage.getStatus() == 2) {
                        ArrayList<VideoMessage> list = new ArrayList<>();
                        list.add(videoMessage);
                        videoMessage.setStatus(1);
                        notifyItemChanged(position);
                        imService.getMessageManager().sendVideos(list);
                    }
                }
            });

            // Overlay and failed icon are decided after the listeners are set, from the message's
            // status and load status.
            int status=videoMessage.getStatus();
            int loadStatus=videoMessage.getLoadStatus();
            setLoadingShow(status,loadStatus);

            // Each bind hands the message a callback tied to this holder's views. The percentage
            // is computed in the callback and displayed through a Runnable posted to
            // HandlerUtils.getHandler(); for example 3,000 of 12,000 bytes gives 0.25 * 100 = 25%.
            videoMessage.setVedioUpLoadChange(new VedioUpLoadCallBack() {
                @Override
                public void upLoadProgress(long progress, long max) {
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
         * Status 1 (sending) with a load status other than 8 shows the upload overlay and hides
         * the spinner and failed icon. Anything else hides both overlays and shows the failed icon
         * unless the status is 3. Example: status 1 with load status 8 reaches the else branch and
         * shows the failed icon.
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

        /**
         * Loads the cover with the given options and optional thumbnail. On success the listener
         * only resizes the view and returns false, so Glide still sets the drawable into the view
         * itself.
         */
        private void setImagView(Context context, ImageView imageView, String path,RequestOptions options, RequestBuilder<Drawable> thumbnail){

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
         * Sizes the view from the drawable's intrinsic size: landscape gets half the screen width
         * and a proportional height, square a quarter of the width each way, portrait a fifth of
         * the screen height and a proportional width. Example on 1080x1920: 800x400 gives 540 by
         * 1080*400/800/2 = 270; 400x400 gives 270 by 270; 400x800 gives 1920*400/800/5 = 192 by
         * 384.
         */
        private void setImageWithHeigth(Drawable resources,Context context,ImageView imageView){
            int width = resources.getIntrinsicWidth();
            int height = resources.getIntrinsicHeight();

            int screenWidth = ScreenUtil.getScreenWidth(context);
            int scrennHeight = ScreenUtil.getScreenHeight(context);

           // width > height implies width > 0, and the portrait branch implies height > 0, so
           // neither division can be by zero; zero by zero lands in the square case.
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

        /**
         * Sender-side red packet: the wish text, tap guards and the flag-driven look of the
         * bubble.
         */
        @Override
        public void initData(final int position) {
            super.initData(position);
            // fillContent runs before the wish, type and flag are read.
            final HongbaoMessage hongbaoMessage = (HongbaoMessage) msgObjectList.get(position);
            hongbaoMessage.fillContent();
            String wish = hongbaoMessage.getWish();
            // An empty wish leaves the text view as it was, which on a recycled holder is the
            // previous packet's wish.
            if(!TextUtils.isEmpty(wish)){
                tv_bri_mess.setText(wish);
            }

            if(ll_redpack != null){
                ll_redpack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Taps stop early for the sender's own packet in session type 1, for
                        // packets of type avg in session type 2, and for flag 1.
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

            // Flag 0 leaves the bubble unselected with the stronger divider colour; flags 1, 2 and
            // 3 select it, use the paler divider and set the received, timed-out or none-left
            // label. Other flag values change neither.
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

        /**
         * Sender-side file: name, size, type icon and progress, with a tap opening
         * OpenFileLoadActivity.
         */
        @Override
        public void initData(int position) {
            super.initData(position);

            final FileMessage fileMessage = (FileMessage) msgObjectList.get(position);
            fileMessage.setFilePosition(position);
            // The bar shows only strictly between 0 and 100, so both the not-started and finished
            // states hide it.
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
            // The icon is picked from the file name by FileUtil.getFileTypeIcon.
            iv_file_icon.setImageResource(FileUtil.getFileTypeIcon(fileMessage.getFileName()));

            rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 跳至打开文件页面
                    Intent intent = new Intent(rl_content.getContext(), OpenFileLoadActivity.class);
                    // The whole FileMessage goes in as the fileMessage extra, so FileMessage has
                    // to remain Serializable or Parcelable for this putExtra call to compile.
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

        /**
         * Sender-side gift: a fixed label prefix plus the gift name, the gift image through
         * GlideUtils, a popup on long-press and a check button that plays the gift animation in
         * the host activity.
         */
        @Override
        public void initData(int position) {
            super.initData(position);
            final GiftMessage giftMessage = (GiftMessage) msgObjectList.get(position);
            giftMessage.fillContent();
            tv_content.setText("送你一个"+giftMessage.getName());
            GlideUtils.load(ctx,giftMessage.getUrl(),iv_gift);


            // Listeners are wired only when the layout has ll_gift; tv_check is then assumed
            // present too.
            if(ll_gift != null){

                XPopup.Builder builder=new XPopup.Builder(messageActivity).watchView(ll_gift);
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
                        ((MessageRecyViewActivity2) ctx).loadAnimation(giftMessage.getAnimationUrl());
                    }
                });
            }

        }
    }











    // 消息图片实体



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

        /**
         * Incoming gift. This holder does not extend BaseChatItemViewHolder, so no status, failed
         * icon or tips handling applies, and it reads userEntity directly for avatar, nick and the
         * profile tap.
         */
        public void initData(int position){
            GiftMessage giftMessage = (GiftMessage) msgObjectList.get(position);
            giftMessage.fillContent();

            user_portrait.setDefaultImageRes(com.fish.tudou.R.mipmap.chat_user);
            user_portrait.setCorner(5);
            user_portrait.setImageUrl(userEntity.getAvatar());

            name.setText(userEntity.getNick());

            tv_content.setText("送你一个"+giftMessage.getName());

            GlideUtils.load(ctx,giftMessage.getUrl(),iv_gift);

            user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opened is userEntity's, not the message's fromId.
                    IMUIHelper.openUserProfileActivity(user_portrait.getContext(), userEntity.getId());
                }
            });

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


        /**
         * Sender-side static image: picks a local or remote source, sizes the view, registers it
         * for browsing, wires browse, popup and resend, and shows upload progress.
         */
        @Override
        public void initData(int position) {
            super.initData(position);
            logger.d("chat# position"+position);
            ImageMessage imageMessage = (ImageMessage) msgObjectList.get(position);
            // The local file is used while it exists. With an empty path or a missing file the
            // remote URL is loaded, and the shrink URL becomes a thumbnail request so a small
            // preview shows first; local files get no thumbnail.
            String path =imageMessage.getPath();
            RequestBuilder<Drawable> thumbnailBuilder = null;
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

            float[] widthHeight = ImageUtil.getSimpleImageUrl(path);
            // widthHeight[0] is taken as width and widthHeight[1] as height. Images more than three
            // times taller than wide use the fixed long-image box. For example 300x1000 gives
            // 900<1000, so it is a long image; 400x1000 gives 1200, so it is a normal image.
            if(widthHeight[0]*3<widthHeight[1])//一般竖着的长图
                setBigImagView(iv_msg_image.getContext(),iv_msg_image,path,options);
            else
                setImagView(iv_msg_image.getContext(),iv_msg_image,path,options,thumbnailBuilder);


            if(imageMessage.getStatus()!=5){//状态不是5的才加入图片预览
                imageViewHashMap.put(imageMessage.getId(),iv_msg_image);
            }

            iv_msg_image.setId(imageMessage.getMsgId());
            //set click event
            iv_msg_image.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The shared browser fragment gets imgList, this image's index, the cache and
                    // a lookup by this message's id before ChatImageBrowseActivity starts.
                    ChatImageBrowseFragment.getInstance().setList(imgList);
                    int  i =  imgList.indexOf(imageMessage);
                    ChatImageBrowseFragment.getInstance().setCurrentPosition(i);
                    ChatImageBrowseFragment.getInstance().setImageViewHashMap(imageViewHashMap);
                    ChatImageBrowseFragment.getInstance().setCurrentOutImageView(new ChatImageBrowseFragment.OnCurrentOutImageView(){
                        @Override
                        public ImageView getOutImageView(int postion) {
                            ImageView f  = imageViewHashMap.get(imageMessage.getId());
                            return  f;
                        }

                    });
                    // 启动activity
                    Intent intent = new Intent(iv_msg_image.getContext(), ChatImageBrowseActivity.class);
                    iv_msg_image.getContext().startActivity(intent);
                }
            });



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
                    // Resend happens only when FileUtil reports the SD card available. Status 1
                    // and load status 1 make setLoadingShow show the upload overlay on the redraw,
                    // and the image is uploaded again through sendImages as a one-item list;
                    // without imService only the visual state changes.
                    if (FileUtil.isSdCardAvailuable()) {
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

            // Each bind hands the message a callback tied to this holder's progress text; only
            // upload progress is acted on.
            imageMessage.setImageUpLoadChange(new ImageUpLoadCallBack() {
                @Override
                public void upLoadProgress(final long current, final long total) {
                    HandlerUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: 512 of 2048 bytes gives 512 * 1.0 / 2048 * 100 = 25, shown
                            // as 25%.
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

            // Runs after super.initData and setTips, so its visibility choices are the ones that
            // stay.
            setLoadingShow(messageEntity.getStatus(),imageMessage.getLoadStatus());

        }

        /**
         * Same rules as the video version with a different exempt load status: status 1 with load
         * status 4 shows the failed icon, status 1 with any other load status shows the upload
         * overlay, and status 3 shows neither.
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
            // Long images are not sized proportionally: the bitmap is scaled by
            // BitmapUtils.scaledBitmapByWidth into a fixed box a quarter of the screen width by a
            // fifth of its height, e.g. 270 by 384 on 1080x1920, and the view gets the same size
            // and maximum bounds.
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            int screenWidth = ScreenUtil.getScreenWidth(context);
                            int screenHeight = ScreenUtil.getScreenHeight(context);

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
            // Loads with the given options and optional thumbnail; on success the listener resizes
            // the view and returns false so Glide still sets the drawable.
            Glide.with(context).load(path)
                    .apply(options)
                    .thumbnail(thumbnailBuilder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            logger.d("onLoadFailed:");

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {

                            setImageWithHeigth(resource,context,messageImage);
                            return false;
                        }
                    }).into(messageImage);
        }


        /**
         * Same three sizing cases as VedioViewHolder.setImageWithHeigth. With integer maths left
         * to right, 1000x300 on a 1080-wide screen gives 1080*300/1000/2 = 162 high and 540 wide.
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
    }


    public class GifImageViewHolder extends  BaseChatItemViewHolder{

        private GifView gifview ;
        public GifImageViewHolder(@NonNull View itemView) {
            super(itemView);
            gifview = itemView.findViewById(com.fish.tudou.R.id.gifview);
        }

        /**
         * Measures by decoding the local file at full size and recycling the bitmap at once. When
         * decoding fails, as for a remote URL, ImageUtil.getSimpleImageUrl supplies the size. The
         * three sizing cases then match the static image holder.
         */
        private   void setImageWithHeigth(String  path,Context context,ImageView messageImage) {

            int width=0;
            int height=0;
            Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            if(bitmap!=null){
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                bitmap.recycle();
            }else{
                float[] widthHeight = ImageUtil.getSimpleImageUrl(path);
                width = (int) widthHeight[0];
                height = (int) widthHeight[1];
            }

            int screenWidth = ScreenUtil.getScreenWidth(context);
            int screenHeight = ScreenUtil.getScreenHeight(context);
            // width > height implies width > 0 and the portrait branch implies height > 0, so no
            // division by zero can occur; zero by zero falls into the square case.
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

        /**
         * Sender-side GIF image: popup on long-press, tap to PreviewGifActivity, and a GIF load
         * that resizes the view once it is ready.
         */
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
            // The local file is used while it exists; otherwise the remote URL is loaded with the
            // shrink URL as a GIF thumbnail request.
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



            // PreviewGifActivity receives the remote URL, shrink URL and local path under content,
            // msg_shrink and pathgif, and the enter animation needs ctx to be an Activity.
            gifview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String content = imageMessage.getUrl();
                    Intent imgintent = new Intent(ctx,PreviewGifActivity.class);
                    imgintent.putExtra("content", content);
                    imgintent.putExtra("msg_shrink", imageMessage.getShrinkUrl());
                    imgintent.putExtra("pathgif", imageMessage.getPath());
                    ctx.startActivity(imgintent);
                    ((Activity)ctx).overridePendingTransition(com.fish.tudou.R.anim.tt_image_enter, com.fish.tudou.R.anim.tt_stay);
                }
            });



            String finalPath = path;
            // finalPath captures the chosen source for the listener, which resizes the view from
            // it after each load. DATA caching keeps the original bytes, and the banner image
            // shows while loading and on error.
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

                            setImageWithHeigth(finalPath,gifview.getContext(),gifview);

                            return false;
                        }
                    })
                    .into(gifview);

        }

    }








    public class TextViewHolder extends BaseChatItemViewHolder {
        private TextView tv_msg_content;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_msg_content = itemView.findViewById(R.id.tv_msg_content);//内容
            tv_messamge_tips = itemView.findViewById(R.id.tv_messamge_tips);//tips

        }

        private void extractUrl2Link(TextView v) {
            Linkify.addLinks(v, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS
                    | Linkify.EMAIL_ADDRESSES);
        }

        /**
         * Sender-side text: width cap, emoji and link handling, the copy-capable popup and, for a
         * recalled message, a re-edit link.
         */
        @Override
        public void initData(int position) {
            super.initData(position);

            // The cap is the screen width minus 120dp, e.g. 1080px at density 3 gives 1080 - 180 *
            // 2 = 720px.
            int maxWidth = ScreenUtil.getScreenWidth(tv_msg_content.getContext());
            maxWidth = maxWidth  - SizeUtils.dp2px(60)*2;
            tv_msg_content.setMaxWidth(maxWidth);
            TextMessage textMessage = (TextMessage) msgObjectList.get(position);
            tv_msg_content.setText(textMessage.getContent());
            String content = textMessage.getContent();
            // The second setText replaces the plain text with Emoparser's emoji spans, and Linkify
            // then adds web, phone and email links on top of them.
            tv_msg_content.setText(Emoparser.getInstance(tv_msg_content.getContext()).emoCharsequence(content));
            extractUrl2Link(tv_msg_content);

            imService.getLoginManager().getLoginInfo();
            MessageEntity messageEntity = textMessage;
            XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView((View) tv_msg_content);
            tv_msg_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long-press goes to showTextViewPopup, which offers copy, instead of the
                    // generic showPopup.
                    showTextViewPopup(builder, messageEntity, true,  tv_msg_content);
                    return true;
                }
            });
            // For a recalled message (status 5) the tip reads the recall string, two spaces and
            // the re-edit string. The spans start at the first string's length plus 2, so only the
            // re-edit part is coloured and clickable; with a 10-character first string they cover
            // index 12 to the end.
            if (messageEntity.getStatus() == 5) {
                SpannableStringBuilder s_content = new SpannableStringBuilder();
                s_content.append(tv_messamge_tips.getContext().getResources().getString(R.string.you_revoke_a_massage) + "  " + tv_messamge_tips.getContext().getResources().getString(R.string.re_edit));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0091FF"));
                s_content.setSpan(foregroundColorSpan, tv_messamge_tips.getContext().getResources().getString(R.string.you_revoke_a_massage).length() + 2, s_content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Clicking re-edit hands the original content to the host activity, so ctx
                        // must be MessageRecyViewActivity2.
                        MessageRecyViewActivity2 messageActivity = (MessageRecyViewActivity2) ctx;
                        messageActivity.reEdit(textMessage.getContent());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                       ds.setColor(Color.parseColor("#0091FF"));  // 设置文本颜色
                        ds.setUnderlineText(false); // 去掉下划线
                    }
                };
                s_content.setSpan(span, tv_messamge_tips.getContext().getResources().getString(R.string.you_revoke_a_massage).length() + 2, s_content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_messamge_tips.setMovementMethod(LinkMovementMethod.getInstance());
                tv_messamge_tips.setText(s_content);
            }
        }

    }


    public class GifViewHolder extends BaseChatItemViewHolder {
        private GifView gf_image;

        public GifViewHolder(@NonNull View itemView) {
            super(itemView);
            gf_image = itemView.findViewById(R.id.gf_image);

        }

        /**
         * Sender-side GIF emoji: popup on long-press, a tap to PreviewGifActivity with the raw
         * text, and the animation loaded from a raw resource.
         */
        @Override
        public void initData(int position) {
            super.initData(position);
            TextMessage textMessage= ((TextMessage) msgObjectList.get(position));
            XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView((View) gf_image);
            gf_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(builder, textMessage, true);
                    return true;
                }
            });
            gf_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = textMessage.getContent();
                    Intent intent = new Intent(ctx, PreviewGifActivity.class);
                    intent.putExtra("content", content);
                    ctx.startActivity(intent);
                    ((Activity) ctx).overridePendingTransition(R.anim.tt_image_enter, R.anim.tt_stay);
                }
            });
            String content = textMessage.getContent();
            setGif(content);

        }

        /**
         * Loads the sticker bytes from the raw resource Emoparser maps the content to, with the
         * buffer sized by available(), then starts the animation. The stream is closed in finally
         * even when reading fails.
         */
        public void setGif(String content) {
            InputStream is = gf_image.getResources().openRawResource(Emoparser.getInstance(gf_image.getContext()).getResIdByCharSequence(content));
            try {
                int lenght = is.available();
                byte[] buffer = ByteBuffer.allocate(lenght).array();
                is.read(buffer);
                gf_image.setBytes(buffer);
                gf_image.startAnimation();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public class AudioViewHolder extends BaseChatItemViewHolder {

        private View audio_antt_view;
        private TextView audio_duration;
        private LinearLayout ll_audio_content;

        public AudioViewHolder(@NonNull View itemView) {
            super(itemView);
            audio_antt_view = itemView.findViewById(R.id.audio_antt_view);
            ll_audio_content = itemView.findViewById(R.id.ll_audio_content);
            audio_duration = itemView.findViewById(R.id.audio_duration);

        }

        /**
         * Sender-side voice: popup, play or stop on tap, the play animation and a bubble width
         * that grows with the length.
         */
        @Override
        public void initData(int position) {
            super.initData(position);

            AudioMessage audioMessage= ((AudioMessage) msgObjectList.get(position));
            XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView((View)ll_audio_content);
            ll_audio_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(builder, audioMessage, true);
                    return true;
                }
            });
            String audioPath = audioMessage.getAudioPath();
            ll_audio_content.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    //显示播放动画
                    if (audioPath == null || !(new File(audioPath).exists())) {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.notfound_audio_file), 1).show();
                        return;
                    }
                    // A tap while something plays stops it first; a tap on the row that is already
                    // playing only stops, so a second tap works as a stop.
                    String currentPlayPath = AudioPlayerHandler.getInstance().getCurrentPlayPath();
                    if (currentPlayPath != null && AudioPlayerHandler.getInstance().isPlaying()) {
                        AudioPlayerHandler.getInstance().stopPlayer();
                        if (currentPlayPath.equals(audioPath)) {
                            return;
                        }
                    }
                    //设置播放设置监听
                    final AnimationDrawable animationDrawable = (AnimationDrawable) audio_antt_view.getBackground();
                    // The stop listener resets this row's animation to frame 0; it is registered
                    // on the shared player, so the row tapped last is the one it refers to.
                    AudioPlayerHandler.getInstance().setAudioListener(new AudioPlayerHandler.AudioListener() {
                        @Override
                        public void onStop() {
                            if (animationDrawable != null && animationDrawable.isRunning()) {
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                            }
                        }
                    });
                    // Playback runs on a new thread after a 200 ms pause, and the animation start
                    // is posted to the view. Exceptions there are only printed.
                    Thread myThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                AudioPlayerHandler.getInstance().startPlay(audioPath);
                                audio_antt_view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        animationDrawable.start();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    myThread.start();


                }
            });
            // The animation restarts on bind only when this path is the player's current path, so
            // a row scrolled back into view still shows playback; otherwise a running animation
            // stops at frame 0.
            if (audioPath!=null) {
                int resource = R.drawable.tt_voice_play_mine;
                audio_antt_view.setBackgroundResource(resource);
                AnimationDrawable animationDrawable = (AnimationDrawable) audio_antt_view.getBackground();
                              if (AudioPlayerHandler.getInstance().getCurrentPlayPath() != null && AudioPlayerHandler.getInstance().getCurrentPlayPath().equals(audioPath)) {
                                  animationDrawable.start();

                              } else if (animationDrawable.isRunning()) {
                                  animationDrawable.stop();
                                  animationDrawable.selectDrawable(0);
                              }
                int audiolength = audioMessage.getAudiolength();
                int audioBkSize = CommonUtil.getAudioBkSize(audiolength, ctx);
                // The width comes from CommonUtil.getAudioBkSize for the length but never drops
                // below 50dp, e.g. 150px at density 3.
                if (audioBkSize < ScreenUtil.instance(ctx).dip2px(50)) { //设置面板大小
                    audioBkSize =  ScreenUtil.instance(ctx).dip2px(50);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(audioBkSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll_audio_content.setLayoutParams(lp);
                // The length is shown with a trailing double quote as the seconds mark, so 12
                // appears as 12".
                audio_duration.setText(String.valueOf(audiolength) + "\"");
            }

            }


    }


    /**
     * Shared parts of the signed-in user's rows: tips line, time, failed icon, avatar, spinner and
     * body. Subclasses call super.initData first and then adjust, so their visibility choices win
     * over the reset done here.
     */
    public class BaseChatItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_messamge_tips;
        public TextView tv_msg_time;
        public ImageView iv_msg_fail;
        public ImageView iv_avatar;
        public ProgressBar progressBar;
        public LinearLayout ll_body;

        public BaseChatItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_messamge_tips = itemView.findViewById(R.id.tv_messamge_tips);
            tv_msg_time = itemView.findViewById(R.id.tv_msg_time);
            iv_msg_fail = itemView.findViewById(R.id.iv_msg_fail);
            iv_avatar = itemView.findViewById(com.whocttech.yujian.R.id.iv_avatar);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            ll_body = (LinearLayout) itemView.findViewById(R.id.ll_body);

        }

        /**
         * Resets the shared views, then binds the signed-in user's avatar and status tips from
         * imService's login info. The failed-icon click resends and persists status 1; the image
         * and video holders replace that listener after calling super. A portrait long-press calls
         * remind and a tap opens the user's info.
         */
        public void initData(int position) {
            tv_messamge_tips.setVisibility(View.GONE);
            iv_msg_fail.setVisibility(View.GONE);
            tv_msg_time.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ll_body.setVisibility(View.VISIBLE);
                UserInfo userEntity = imService.getLoginManager().getLoginInfo();
                MessageEntity messageEntity = (MessageEntity) msgObjectList.get(position);
                GlideUtils.loadRound(iv_avatar.getContext(),userEntity.getAvatar(),iv_avatar);
                setTips(messageEntity,userEntity.getNick());

                iv_msg_fail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageEntity.setStatus(1);
                        if (imService != null) {
                            imService.getMessageManager().resendMessage(messageEntity);
                        }
                        updateItemState(position,messageEntity);
                    }
                });

                iv_avatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onReqMemberInfoCallback.remind(userEntity.getNick(),userEntity.getId());
                        return true;
                    }
                });
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMUIHelper.openUserInfoActivity(iv_avatar.getContext(), userEntity);
                }
            });

        }

        /**
         * Status 1 shows the spinner except for text and file messages; 2 shows the failed icon; 3
         * shows nothing; 4 shows the failed icon plus the refused tip; 5 hides the body and shows
         * a recall tip naming you or name; anything else shows the failed icon. Example: an image
         * in status 1 shows the spinner until ImageViewholder.setLoadingShow hides it.
         */
        public void setTips(MessageEntity messageEntity,String name) {
            int status = messageEntity.getStatus();
            if (status == 1) { // 发送中
                if(messageEntity instanceof TextMessage || messageEntity instanceof FileMessage ){
                    iv_msg_fail.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else{
                    iv_msg_fail.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (status == 2) { // 发送失败
                iv_msg_fail.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else if(status == 3){
                iv_msg_fail.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }else if(status == 4){//拉黑
                iv_msg_fail.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tv_messamge_tips.setVisibility(View.VISIBLE);
                tv_messamge_tips.setText(tv_messamge_tips.getContext().getResources().getString(R.string.message_refuse));
            } else if(status == 5){//收回消息
                // Hiding ll_body leaves only the tip visible for a recalled message; initData
                // makes the body visible again on the next bind.
                ll_body.setVisibility(View.GONE);
                tv_messamge_tips.setVisibility(View.VISIBLE);
                // The recall tip says you when the sender is the signed-in user, and otherwise
                // formats the one_revoke string with name.
                if(messageEntity.getFromId() == IMLoginManager.instance().getLoginId()){
                    tv_messamge_tips.setText(tv_messamge_tips.getContext().getResources().getString(R.string.you_revoke_a_massage));
                }else{
                    tv_messamge_tips.setText(String.format(ctx.getString(R.string.one_revoke_a_massage), name));
                }
            } else {
                iv_msg_fail.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }


    }


    public class OtherTextViewHolder extends RecyclerView.ViewHolder {

        private IMBaseImageView  user_portrait;
        private TextView         tv_msg_time;
        private TextView         message_content;
        private TextView         tv_name;
        private TextView         tv_messamge_cancle;


        public OtherTextViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_msg_time  = itemView.findViewById(R.id.tv_msg_time);
            message_content  = itemView.findViewById(R.id.message_content);
            user_portrait = itemView.findViewById(R.id.user_portrait);
            tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
            tv_name =  itemView.findViewById(com.whocttech.yujian.R.id.tv_name);

        }
        private void extractUrl2Link(TextView v) {
            Linkify.addLinks(v, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS
                    | Linkify.EMAIL_ADDRESSES);
        }

        /**
         * Incoming text row, independent of BaseChatItemViewHolder. The width cap is the same
         * screen width minus 120dp as the sender-side text holder.
         */
        public void initData(int position ){

            tv_msg_time.setVisibility(View.GONE);

            TextMessage textMessage = (TextMessage) msgObjectList.get(position);
            int maxWidth = ScreenUtil.getScreenWidth(message_content.getContext());
            maxWidth = maxWidth  - SizeUtils.dp2px(60)*2;
            message_content.setMaxWidth(maxWidth);
            //系统消息
            if (getUserEntity().getId() == 3) {
                // For user id 3 the content goes through SystemMsgUtil with LinkMovementMethod so
                // its spans can be clicked; other senders get emoji parsing plus Linkify.
                message_content.setMovementMethod(LinkMovementMethod.getInstance());
                message_content.setText(SystemMsgUtil.getMessage(ctx,textMessage.getContent()));
            } else {
                message_content.setText(Emoparser.getInstance(message_content.getContext()).emoCharsequence(textMessage.getContent()));
                extractUrl2Link(message_content);
            }
            int fromId = textMessage.getFromId();
            if (userEntity!= null) {
                logger.e("touxiang:"+userEntity.getAvatar());
                user_portrait.setDefaultImageRes(R.mipmap.chat_user);
                user_portrait.setCorner(5);
                user_portrait.setImageUrl(userEntity.getAvatar());
                tv_name.setText(userEntity.getNick());
                // setIsCancal runs after the avatar and name are set, so a recalled message hides
                // them again.
                setIsCancal(textMessage,userEntity);

                UserInfo entity    =  userEntity;
                //长按引用
                user_portrait.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onReqMemberInfoCallback.remind( entity.getNick(),  entity.getId());
                        return true;
                    }
                });
                //点击查看资料
                user_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IMUIHelper.openUserInfoActivity(user_portrait.getContext(), entity);
                    }
                });
            } else {
                // Without userEntity the name is hidden and the portrait opens the profile of the
                // message's fromId instead.
                tv_name.setVisibility(View.GONE);
                int id = fromId;
                user_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IMUIHelper.openUserProfileActivity(user_portrait.getContext(), id);
                    }
                });
            }

            XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView((View)message_content);
            MessageEntity messageEntity= textMessage;
            message_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes isMine false, so the menu built by MsgPopupWindowUtils.itemsText is
                    // the one for another user's text.
                    showTextViewPopup(builder, messageEntity,  false, message_content);
                    return true;
                }
            });


        }

        private void setIsCancal(TextMessage textMessage, UserInfo user) {
            //收回的提示

                if (textMessage.getIsCancleMsg()) {
                    // A recalled message collapses to the notice alone, naming the given user;
                    // otherwise the name shows except in session type 1, and the portrait and
                    // content are made visible again for recycled holders.
                    tv_name.setVisibility(View.GONE);
                    user_portrait.setVisibility(View.GONE);
                    message_content.setVisibility(View.GONE);
                    tv_messamge_cancle.setVisibility(View.VISIBLE);
                    tv_messamge_cancle.setText(String.format(ctx.getString(R.string.one_revoke_a_massage), user.getNick()));
                } else {
                    if(textMessage.getSessionType() == 1){
                        tv_name.setVisibility(View.GONE);
                    }else{
                        tv_name.setVisibility(View.VISIBLE);
                    }
                    user_portrait.setVisibility(View.VISIBLE);
                    message_content.setVisibility(View.VISIBLE);
                    tv_messamge_cancle.setVisibility(View.GONE);
                }

        }
    }



}
