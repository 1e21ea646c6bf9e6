package com.dradebex.adapter;
import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.fish.tudou.R;
import com.fish.tudou.protobuf.IMBaseDefine;
import com.fish.tudou.protobuf.IMMessage;
import com.google.protobuf.CodedInputStream;
import com.dradebex.app.IMApplication;
import com.dradebex.beans.message.AudioCall1to1Message;
import com.dradebex.beans.message.LocationMessage2;
import com.dradebex.beans.message.TimerViewWrapper;
import com.dradebex.beans.message.VisitingMessage;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.events.SessionEvent;
import com.dradebex.helper.Emoparser;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.imservice.manager.IMMessageManager;
import com.dradebex.imservice.manager.IMSessionManager;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.ui.activity.chat.location.ShowLocationActivity;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.MsgPopupWindowUtils;
import com.dradebex.utils.ToastUtils;
import com.dradebex.widget.IMBaseImageView;
import com.dradebex.widget.popup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The list mixes message entities with Integer entries. Each ViewHolder casts its own position to
 * the message subclass it expects, so a mismatched type there throws ClassCastException.
 */
public class MessageRecyAdapter2 extends  RecyclerView.Adapter {
    private ArrayList<Object> msgObjectList = new ArrayList<>();
    private OnReqMemberInfoCallback onReqMemberInfoCallback;
    private String currentSessionKey ;
    private Context ctx;
    public MessageRecyViewActivity2 messageActivity;

    /**
     * The item at position 0 is either recall or delete, told apart by its label text. Other
     * positions do nothing here.
     */
    private void showImagePopup(String[] itemText, XPopup.Builder builder, final MessageEntity messageEntity){

        builder.asAttachList(itemText, null,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position==0){
                            // The label decides the action. Only the recall label goes to the
                            // server; anything else at position 0 deletes locally.
                            if (TextUtils.equals("撤回",text)){
                                reqMessageRecall(messageEntity);
                            }else {
                                // An Integer entry directly after the message belongs with it and
                                // goes first. Removing it while indexOf + 1 still points at it
                                // keeps the notified position correct. Deleting the message first
                                // would shift it down by one. If the message is not in the list,
                                // indexOf is -1 and this checks entry 0.
                                int indexOf = msgObjectList.indexOf(messageEntity);
                                if (msgObjectList.size()>indexOf + 1) {
                                    if (msgObjectList.get(indexOf +1)instanceof Integer) {
                                        msgObjectList.remove(indexOf + 1);
                                        notifyItemRemoved(indexOf + 1);
                                    }
                                }
                                // Status 6 is set on the in-memory entity, which is the object
                                // handed to updateGroupSession when no previous message remains.
                                messageEntity.setStatus(6);
                                DBInterface.instance().deleteMessage(messageEntity.getMsgId(),currentSessionKey);
                                deletaMessageItem(messageEntity);
                                // This must run after deleteMessage, or the lookup could return
                                // the message just removed.
                                MessageEntity previousMsg = DBInterface.instance().getPreviousMsg(currentSessionKey);
                                if (previousMsg!=null){
                                    IMSessionManager.instance().updateGroupSession(previousMsg);
                                }else {
                                    // With no earlier message left, the deleted entity is reused
                                    // with empty content, so the session preview is cleared rather
                                    // than left showing deleted text.
                                    messageEntity.setContent("");
                                    IMSessionManager.instance().updateGroupSession(messageEntity);
                                }
                            }
                        }

                    }
                })
                .show();

    }

    private void showMessagePopup(String[] itemText, XPopup.Builder builder, final MessageEntity messageEntity){

        builder.asAttachList(itemText, null,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position==0){
                            if (TextUtils.equals("撤回",text)){
                                reqMessageRecall(messageEntity);
                            }else {
                                int indexOf = msgObjectList.indexOf(messageEntity);
                                if (msgObjectList.size()>indexOf + 1) {
                                    if (msgObjectList.get(indexOf + 1)instanceof Integer) {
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
     * Same recall and delete handling as the other popups, plus favourite at position 1.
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
                                        if (msgObjectList.get(indexOf + 1)instanceof Integer) {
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
     * Item labels depend on the message and on whether it is the user's own. The popup is anchored
     * at the text view's current offset.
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
                                        if (msgObjectList.get(indexOf + 1)instanceof Integer) {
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
                            // The toast is shown before the clipboard write; both run on the
                            // popup's selection callback.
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
     * Asks the server to recall the message. On RESULT_OK, the entity is marked with status 5,
     * persisted and redrawn. Any other result, a failure or a timeout shows the revoke-failed
     * toast.
     */
    public void reqMessageRecall(final MessageEntity messageEntity){
        IMMessageManager.instance().reqMessageCance(messageEntity, new Packetlistener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // The packet listener hands over a CodedInputStream. A parse failure is only
                    // logged, so the user sees neither the recalled state nor the failure toast.
                    IMMessage.CancelMsgResp cancelMsgResp = IMMessage.CancelMsgResp.parseFrom((CodedInputStream) object);
                    IMBaseDefine.Result result = cancelMsgResp.getResult();
                    cancelMsgResp.getResult();
                    if (result == IMBaseDefine.Result.RESULT_OK) {
                        messageEntity.setStatus(5);
                        // This assumes the list is non-empty and its first entry is a
                        // MessageEntity. The session preview is updated only when the recalled
                        // message is that first entry. Otherwise only the stored row and the list
                        // item change.
                        MessageEntity entity = (MessageEntity) msgObjectList.get(0);
                        if (entity.getMsgId() ==messageEntity.getMsgId()){
                            IMSessionManager.instance().updateGroupSession(messageEntity);
                        }
                        // The stored row is rewritten with status 5 before the list item is
                        // refreshed, so a reload shows the message as recalled.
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
     * Recall callbacks may arrive off the main thread, so the list item is updated through the
     * activity's UI thread. messageActivity must be set before any recall is requested.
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
     * The failure toast is also posted to the UI thread, because failure and timeout callbacks can
     * come from the network side.
     */
    private void onShowFaild(){
        messageActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(IMApplication.getContext().getString(R.string.revoke_fail));
            }
        });

    }

    public void triggerEvent(SessionEvent event) {
        EventBus.getDefault().post(event);
    }

    private void setTextCopy(TextView textView) {
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
        // Surrounding whitespace is trimmed, so the clipboard may differ from the displayed text
        // at its ends.
        cmb.setText(textView.getText().toString().trim());
    }
    public void setOnReqMemberInfoCallback(OnReqMemberInfoCallback onReqMemberInfoCallback){
        this.onReqMemberInfoCallback = onReqMemberInfoCallback;
    }

    /**
     * Lets the owner respond to member-info requests and reminders, given a user id or a session
     * key and peer id.
     */
    public interface OnReqMemberInfoCallback {
        void request(int userId);

        void remind(String sessionKey, long peerId);
    }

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
            // A non-empty local path is used only if its file still exists. Otherwise, and when
            // the path is empty, the remote image is loaded.
            if (!TextUtils.isEmpty(path)){
                File file = new File(path);
                if (!file.exists()){
                    path = locationMessage2.getImage();
                }
            }else {
                path = locationMessage2.getImage();
            }
            Glide.with(itemView.getContext())
                    .load(path)
                    .into(iv_map);
            tv_location_name.setText(locationMessage2.getDetails());
            tv_location_address.setText(locationMessage2.getPlace());

            content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context mContext = content_layout.getContext();
                    Intent intent = new Intent(mContext, ShowLocationActivity.class);
                    // The location screen receives these four extras by key. Renaming a key breaks
                    // that screen's lookup.
                    intent.putExtra("place", locationMessage2.getPlace());
                    intent.putExtra("details", locationMessage2.getDetails());
                    intent.putExtra("lat", locationMessage2.getLat());
                    intent.putExtra("lon", locationMessage2.getLon());
                    mContext.startActivity(intent);
                }
            });

            // A new builder is made on every bind and watches this item's layout, so the popup
            // attaches to the view currently showing this message.
            XPopup.Builder builder = new XPopup.Builder(messageActivity)
                    .watchView(content_layout);
            content_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Location messages always open the popup as the user's own message.
                    showPopup(builder,locationMessage2,true);
                    return true;
                }
            });
        }
    }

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
            final VisitingMessage visitingMessage = (VisitingMessage)msgObjectList.get(position);
            // The default image is set before the URL, so an empty or failing image still shows
            // the placeholder.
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
                    // Visiting-card messages also always open the popup as the user's own message.
                    showPopup(builder,visitingMessage,true);
                    return true;
                }
            });
        }
    }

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
            // isMine is fixed at true, so cases 3 to 7 always take their first branch. The
            // long-press popup is also built as for an own message.
            boolean isMine = true;
            // Only call type 0 gets the voice icon. Every other value shows the video icon.
            if (audioCall1to1Message.getCallType()==0){
                message_image.setImageResource(R.mipmap.chat_call_w);
            }else {
                message_image.setImageResource(R.mipmap.chat_call_video_w);
            }
            // A status outside 0 to 7 sets no text, so a recycled view keeps the text from its
            // previous binding.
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
                    // Audiotime is either already formatted with a colon and shown as is, or whole
                    // seconds. For example, "125" becomes int2Time(2) + ":" + int2Time(5). A value
                    // that is neither throws NumberFormatException.
                    if (audioCall1to1Message.getAudiotime().contains(":")){
                        content = ctx.getString(R.string.chat_time) +  audioCall1to1Message.getAudiotime();
                    }else {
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

            // The call message is held as a MessageEntity so the shared popup handles it like any
            // other message.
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
                    // All three permissions must be granted before a call is started. ctx is cast
                    // to MessageRecyViewActivity2, so the adapter must be built with that activity
                    // as its context.
                    AndPermission.with((Context) ctx).permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .requestCode(0)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // Call type 0 starts verify(1). Any other type starts
                                    // verify(2), matching the icon choice above.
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
}
