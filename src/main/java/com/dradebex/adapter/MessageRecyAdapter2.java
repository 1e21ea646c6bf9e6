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

public class MessageRecyAdapter2 extends RecyclerView.Adapter {

    public interface OnReqMemberInfoCallback {
        void request(int userId);

        void remind(String sessionKey, long time);
    }

    public UserInfo getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserInfo userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * This also sets currentSessionKey, which updateItemState(MessageEntity) relies on.
     */
    public void setImService(IMService imService, String sessionK) {
        this.imService = imService;
        this.currentSessionKey = sessionK;
        colorDrawable = new ColorDrawable(Color.BLACK);
    }

    /**
     * Only non-empty content wrapped in the expression markers is passed to Emoparser. Anything
     * else counts as not a GIF.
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
     * Because index 0 is the newest row, scanning from the end returns the oldest message and
     * skips time markers. It returns null when the list holds no message.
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

    public void addServerList(List<MessageEntity> msgList) {
        if (msgList == null || msgList.size() <= 0) {
            return;
        }
        // Sorting ascending by created time, then msgId, gives the time-bubble pass below the
        // order it expects before the list is reversed.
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
            // A type-4 message is shown as its sub-messages, so the MixMessage itself never
            // becomes a row.
            if (message.getDisplayType() == 4) {
                MixMessage mixMessage = (MixMessage) message;
                chatList.addAll(mixMessage.getMsgList());
            } else {
                chatList.add(message);
            }
        }
        // chatList was built oldest-first, so reversing it makes it newest-first like
        // msgObjectList, where index 0 is the newest row. After the reversal each time marker sits
        // just after the messages it heads. For example, [t100, msgA, msgB] becomes [msgB, msgA,
        // t100].
        Collections.reverse(chatList);
        // Server batches are newer than what is already shown, so they go in front at index 0.
        msgObjectList.addAll(0, chatList);
        getVideoList();
        //聊天图片获取
        getImageList();
        logger.d("#messageAdapter#addItem");
        imgList.clear();
        // This rebuild scans newest to oldest and inserts at 0, so imgList ends up oldest-first.
        // For example, [imgC, imgB, imgA] yields [imgA, imgB, imgC]. Images with status 5 or a GIF
        // url are left out, and so are videos with status 5.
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
        // Cached image views are dropped whenever the row list changes.
        imageViewHashMap.clear();
        notifyDataSetChanged();
    }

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
        // History batches are older than everything shown, so they are appended at the end of the
        // newest-first list.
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
     * Duplicates are matched on msgId. The copy reached first by the outer loop stays, and other
     * copies with the same msgId are removed in place from the caller's list.
     */
    public void deleteRepeat(List<MessageEntity> entityList) {
        for (int i = 0; i < entityList.size(); i++) {
            if (entityList.get(i) instanceof MessageEntity) {
                MessageEntity map = (MessageEntity) entityList.get(i);
                for (int j = 0; j < entityList.size(); j++) {
                    if (entityList.get(j) instanceof MessageEntity) {
                        MessageEntity map2 = (MessageEntity) entityList.get(j);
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
            // Entries whose render type is MESSAGE_TYPE_INVALID are removed. The i-- makes the
            // same index get checked again after a removal.
            if (getItemViewType(entityList.get(i)) == RenderType.MESSAGE_TYPE_INVALID.ordinal()) {
                entityList.remove(i);
                i--;
            }
        }
    }

    /**
     * This walks the whole list, not only the new batch, so images already shown are passed again.
     */
    private void getImageList() {
        for (int i = 0; i < msgObjectList.size(); i++) {
            Object msg = msgObjectList.get(i);
            if (msg instanceof ImageMessage) {
                ImageMessage.addToImageMessageList((ImageMessage) msg);
            }
        }
    }

    private void getVideoList() {
        for (int i = 0; i < msgObjectList.size(); i++) {
            Object msg = msgObjectList.get(i);
            if (msg instanceof VideoMessage) {
                VideoMessage.addToVideoMessageList((VideoMessage) msg);
            }
        }
    }

    public void hidePopup() {
        if (currentPop != null) {
            currentPop.hidePopup();
        }
    }

    /**
     * Only the row list is cleared. imgList and the view cache are kept, and no notify call is
     * made.
     */
    public void clearItem() {
        msgObjectList.clear();
    }

    /**
     * The entity is only persisted and its row redrawn. It is not put into the list, so the caller
     * must have changed the object that is already at that position.
     */
    public void updateItemState(int position, MessageEntity entity) {
        imService.getDbInterface().insertOrUpdateMessage(entity);
        logger.d("只更新item的状态=" + position);
        notifyItemChanged(position);
    }

    //文件
    public void updateFileItem(FileMessage message) {
        long dbid = message.getId();
        int msgid = message.getMsgId();
        logger.d("视频的数据dbId==" + dbid);
        int size = msgObjectList.size();
        for (int i = 0; i < size; i++) {
            Object object = msgObjectList.get(i);
            if (object instanceof MessageEntity) {
                MessageEntity friend = (MessageEntity) object;
                if (friend.getId() == dbid && friend.getMsgId() == msgid) {
                    // The passed object takes over this list slot, so later lookups see the new
                    // instance.
                    msgObjectList.set(i, message);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    public void addItem(MessageEntity entity) {
        // An entity whose msgId is already in the list is ignored, so repeated deliveries don't
        // add rows.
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
        // A time marker is added only when index 0 is a message. If index 0 is already a time
        // marker, no second one is added. An empty list always gets a marker for the first entry.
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
            // The entity is inserted at 0 after its marker, so it ends up ahead of the marker, the
            // same layout the batch loaders produce.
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
        notifyItemInserted(0);
        notifyDataSetChanged();
    }

    /**
     * This does the same as addItem but sends no notify call, so the caller has to refresh the
     * RecyclerView itself.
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
                // Every image passed before the match is re-registered with ImageMessage, not just
                // the updated one.
                if (object instanceof ImageMessage) {
                    ImageMessage.addToImageMessageList((ImageMessage) object);
                }
                // A match needs both the database id and msgId to be equal. Only the first match
                // is replaced.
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
     * This persists the entity and redraws one row. The list itself is left unchanged.
     */
    public void updateItemStateVideo(int position, MessageEntity entity) {
        imService.getDbInterface().insertOrUpdateMessage(entity);
        logger.d("视频的数据position==" + position);
        notifyItemChanged(position);
    }

    public void updateItemStateVideo(MessageEntity entity) {
        long dbid = entity.getId();
        int msgId = entity.getMsgId();
        logger.d("视频的数据msgId==" + msgId);
        int size = msgObjectList.size();
        for (int i = 0; i < size; i++) {
            Object object = msgObjectList.get(i);
            if (object instanceof MessageEntity) {
                MessageEntity friend = (MessageEntity) object;
                // Every video passed before the match is re-registered with VideoMessage.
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

    public void deletaMessageItem(MessageEntity msg) {
        long dbid = msg.getId();
        int msgId = msg.getMsgId();
        int size = msgObjectList.size();
        for (int i = 0; i < size; i++) {
            Object object = msgObjectList.get(i);
            if (object instanceof MessageEntity) {
                MessageEntity friend = (MessageEntity) object;
                if (friend.getId() == dbid && friend.getMsgId() == msgId) {
                    // Only the first entry matching both ids is removed. The image view cache is
                    // keyed by database id.
                    msgObjectList.remove(i);
                    imgList.remove(object);
                    imageViewHashMap.remove(friend.getId());
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public static class MessageTimeComparator implements Comparator<MessageEntity> {
        /**
         * Sorts by created ascending, and ties by msgId ascending. For example, (created 100, id
         * 7) comes before (100, 9) and before (101, 3).
         */
        @Override
        public int compare(MessageEntity lhs, MessageEntity rhs) {
            if (lhs.getCreated() == rhs.getCreated()) {
                return lhs.getMsgId() - rhs.getMsgId();
            }
            return lhs.getCreated() - rhs.getCreated();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever rows are inserted at the front.
        return position;
    }


    @Override
    public int getItemCount() {
        if (msgObjectList == null) {
            return 0;
        }
        return msgObjectList.size();
    }

    private static Logger logger = Logger.getLogger(MessageRecyAdapter2.class);
    private ArrayList<Object> msgObjectList = new ArrayList<>();
    public MessageRecyViewActivity2 messageActivity;
    private Context ctx;
    private UserInfo userEntity;
    private IMService imService;
    private String currentSessionKey;
    private LocationBean locationBean = null;
    private ColorDrawable colorDrawable;
    private ArrayList<MessageEntity> imgList = new ArrayList<>();
    private HashMap<Integer, String> imgMap = new HashMap<>();
    private HashMap<Long, ImageView> imageViewHashMap = new HashMap<>();
    private BubbleImageView messageImage = null;

    private MessageOperatePopup currentPop;
    private OnReqMemberInfoCallback onReqMemberInfoCallback;

    public int d = -1;

    public MessageRecyAdapter2(Context context, MessageRecyViewActivity2 messageActivity, RecyclerView messageList, LinearLayoutManager manager) {
        this.ctx = context;
        this.messageActivity = messageActivity;
    }

    IMSocketManager imSocketManager = IMSocketManager.instance();
    private TransferMessage nowTransferMessage;

}
