package com.dradebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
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
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.TextMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.CommonUtil;
import com.dradebex.utils.Logger;
import com.dradebex.utils.SPUtil;
import com.dradebex.widget.message.RenderType;
import java.util.ArrayList;

/**
 * Adapter for a chat list whose entries are either Integer time separators or MessageEntity
 * messages. Each entry's view type is the ordinal of a RenderType, and onCreateViewHolder turns
 * that ordinal back into the enum.
 */
public class MessageRecyAdapter2 extends RecyclerView.Adapter {
    private static Logger logger = Logger.getLogger(MessageRecyAdapter2.class);
    /**
     * Holds mixed entries. Integer items render as time bubbles and MessageEntity items are chosen
     * by display type; any other object becomes MESSAGE_TYPE_INVALID.
     */
    private ArrayList<Object> msgObjectList = new ArrayList<>();
    private Context ctx;

    /**
     * Maps a list position to a RenderType ordinal; position must be a valid index into
     * msgObjectList.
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
            // A message counts as mine when its fromId equals the id of the UserInfo read from
            // SPUtil. That lookup runs again for every row.
            if (info.getFromId() == SPUtil.getData(UserInfo.class).getId()) {
                isMine = true;
            }
            // Display types 4, 5, 14, 16 and any unlisted value keep MESSAGE_TYPE_INVALID and end
            // up as an empty placeholder row.
            switch (info.getDisplayType()) {
                case 1: {
                    // An entity with display type 1 must be a TextMessage instance, otherwise this
                    // cast throws ClassCastException during layout.
                    TextMessage textMessage = (TextMessage) info;
                    textMessage.getMsgType();
                    // Text entries flagged as GIF emoji use the emoji layouts instead of the text
                    // bubble.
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
                    // An entity with display type 2 must be an ImageMessage instance.
                    ImageMessage imageMessage = (ImageMessage) info;
                    // Either a GIF remote URL or a GIF local path is enough to choose the GIF
                    // image layout; only when both checks fail is the still image layout used.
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
                    // Mixed messages are only logged and get no layout of their own.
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
                // Display types 11 and 12 share the same audio call layouts.
                case 11:
                case 12:
                    Type = isMine ?
                            RenderType.MESSAGE_TYPE_MINE_AUDIO_CALL :
                            RenderType.MESSAGE_TYPE_OTHER_AUDIO_CALL;
                    break;
                // Types 13 and 17 ignore isMine. Type 13 is always drawn on the mine side and type
                // 17 always as the other side's join notice.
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
        // The returned value must stay a valid index into RenderType.values(), because
        // onCreateViewHolder decodes it that way.
        return Type.ordinal();
    }

    /**
     * Same mapping for a single entity outside the list. It has no case 7, so display type 7
     * yields MESSAGE_TYPE_INVALID here, while the position-based overload yields the hongbao
     * types. A change to one switch does not carry over to the other.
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
     * Builds one holder per RenderType. Layouts are inflated with attachToRoot false because
     * RecyclerView attaches the item view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Reverses the ordinal from getItemViewType; a viewType outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        RenderType itemType = RenderType.values()[viewType];
        switch (itemType) {
            // Placeholder for rows without a layout: a bare View that no branch in
            // onBindViewHolder binds.
            case MESSAGE_TYPE_INVALID: {
                // Built from the ctx field rather than from parent's context, unlike every other
                // case.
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
        }
        // A RenderType with no case above leaves viewHolder null even though the method is marked
        // @NonNull. Every value that getItemViewType can return needs a case here.
        return viewHolder;

    }

    /**
     * Dispatches on the holder's class, and the first instanceof that matches wins. A holder class
     * must therefore be tested before any class it extends. A plain BaseViewHolder placeholder
     * matches none of these branches, so invalid rows stay empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Time bubbles and join notices are filled by helper methods that take the adapter
        // position.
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
            // Holders for the other side are filled through render helpers called with false as
            // the third argument, while holders for the mine side fill themselves through
            // initData(position).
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
}
