package com.dradebex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.fish.tudou.R;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.AudioMessage;
import com.dradebex.beans.message.FileMessage;
import com.dradebex.beans.message.TextMessage;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.helper.AudioPlayerHandler;
import com.dradebex.helper.Emoparser;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.service.IMService;
import com.dradebex.ui.activity.PreviewGifActivity;
import com.dradebex.ui.activity.chat.MessageRecyViewActivity2;
import com.dradebex.utils.CommonUtil;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.utils.Logger;
import com.dradebex.utils.ScreenUtil;
import com.dradebex.utils.SystemMsgUtil;
import com.dradebex.widget.GifView;
import com.dradebex.widget.IMBaseImageView;
import com.dradebex.widget.popup.XPopup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * RecyclerView adapter over msgObjectList, which holds mixed message objects. Each holder casts
 * the item at its position to the class it expects, so a holder must only be bound to positions
 * holding that class.
 */
public class MessageRecyAdapter2 extends RecyclerView.Adapter {


    private Context ctx;
    public MessageRecyViewActivity2 messageActivity;
    private ArrayList<Object> msgObjectList = new ArrayList<>();
    private OnReqMemberInfoCallback onReqMemberInfoCallback;

    private  UserInfo  userEntity;
    private IMService imService;

    private static Logger logger = Logger.getLogger(MessageRecyAdapter2.class);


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

        @Override
        public void initData(int position) {
            super.initData(position);

            int maxWidth = ScreenUtil.getScreenWidth(tv_msg_content.getContext());
            // Text width is capped at the screen width minus 60dp on each side. For example, a
            // 1080px screen at density 3 loses 2 × 180px, leaving 720px.
            maxWidth = maxWidth  - SizeUtils.dp2px(60)*2;
            tv_msg_content.setMaxWidth(maxWidth);
            TextMessage textMessage = (TextMessage) msgObjectList.get(position);
            tv_msg_content.setText(textMessage.getContent());
            String content = textMessage.getContent();
            // The emoticon-parsed text replaces the plain text set just above.
            tv_msg_content.setText(Emoparser.getInstance(tv_msg_content.getContext()).emoCharsequence(content));
            // Linkify adds spans to the text currently in the view, so it must run after the final
            // setText.
            extractUrl2Link(tv_msg_content);

            imService.getLoginManager().getLoginInfo();
            MessageEntity messageEntity = textMessage;
            XPopup.Builder builder = new XPopup.Builder(messageActivity).watchView((View) tv_msg_content);
            tv_msg_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showTextViewPopup(builder, messageEntity, true,  tv_msg_content);
                    return true;
                }
            });
            // Status 5 is a revoked message. setTips has already hidden the body, so this replaces
            // its tip with the revoke text plus a tappable re-edit label.
            if (messageEntity.getStatus() == 5) {
                SpannableStringBuilder s_content = new SpannableStringBuilder();
                s_content.append(tv_messamge_tips.getContext().getResources().getString(R.string.you_revoke_a_massage) + "  " + tv_messamge_tips.getContext().getResources().getString(R.string.re_edit));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0091FF"));
                // The span starts after the revoke text and the two separator spaces, so only the
                // re-edit label is colored and clickable. For example, if the revoke text is 10
                // characters, the span covers 12 to the end.
                s_content.setSpan(foregroundColorSpan, tv_messamge_tips.getContext().getResources().getString(R.string.you_revoke_a_massage).length() + 2, s_content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // ctx must be a MessageRecyViewActivity2, or this cast throws on tap.
                        MessageRecyViewActivity2 messageActivity = (MessageRecyViewActivity2) ctx;
                        messageActivity.reEdit(textMessage.getContent());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                       // Forces the label color, which would otherwise be the link color.
                       ds.setColor(Color.parseColor("#0091FF"));  // 设置文本颜色
                        ds.setUnderlineText(false); // 去掉下划线
                    }
                };
                s_content.setSpan(span, tv_messamge_tips.getContext().getResources().getString(R.string.you_revoke_a_massage).length() + 2, s_content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod, the ClickableSpan receives no taps.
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

        public void setGif(String content) {
            // The content string selects a raw resource through Emoparser, so it must map to a GIF
            // resource id.
            InputStream is = gf_image.getResources().openRawResource(Emoparser.getInstance(gf_image.getContext()).getResIdByCharSequence(content));
            try {
                int lenght = is.available();
                byte[] buffer = ByteBuffer.allocate(lenght).array();
                is.read(buffer);
                gf_image.setBytes(buffer);
                gf_image.startAnimation();
            } catch (IOException e) {
                e.printStackTrace();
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
                    if (!(new File(audioPath).exists())) {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.notfound_audio_file), 1).show();
                        return;
                    }
                    String currentPlayPath = AudioPlayerHandler.getInstance().getCurrentPlayPath();
                    // Tapping the clip that is playing stops it and returns, acting as a toggle.
                    // Tapping another clip stops the current one and starts the new one.
                    if (currentPlayPath != null && AudioPlayerHandler.getInstance().isPlaying()) {
                        AudioPlayerHandler.getInstance().stopPlayer();
                        if (currentPlayPath.equals(audioPath)) {
                            return;
                        }
                    }
                    //设置播放设置监听
                    final AnimationDrawable animationDrawable = (AnimationDrawable) audio_antt_view.getBackground();
                    AudioPlayerHandler.getInstance().setAudioListener(new AudioPlayerHandler.AudioListener() {
                        @Override
                        public void onStop() {
                            if (animationDrawable != null && animationDrawable.isRunning()) {
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                            }
                        }
                    });
                    // Playback and the animation start run on a new thread after a 200 ms pause.
                    // Exceptions there are only printed.
                    Thread myThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                AudioPlayerHandler.getInstance().startPlay(audioPath);
                                animationDrawable.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    myThread.start();


                }
            });
            // Without a path, none of the bubble's background, width or duration is rebound.
            if (audioPath!=null) {
                int resource = R.drawable.tt_voice_play_mine;
                audio_antt_view.setBackgroundResource(resource);
                AnimationDrawable animationDrawable = (AnimationDrawable) audio_antt_view.getBackground();
                              // On rebind, the animation runs only if this clip is the current
                              // play path. A running animation left on a recycled view is stopped
                              // and reset to frame 0.
                              if (AudioPlayerHandler.getInstance().getCurrentPlayPath() != null && AudioPlayerHandler.getInstance().getCurrentPlayPath().equals(audioPath)) {
                                  animationDrawable.start();

                              } else if (animationDrawable.isRunning()) {
                                  animationDrawable.stop();
                                  animationDrawable.selectDrawable(0);
                              }
                int audiolength = audioMessage.getAudiolength();
                int audioBkSize = CommonUtil.getAudioBkSize(audiolength, ctx);
                // The bubble width comes from the clip length but never drops below 50dp. At
                // density 2, that floor is 100px.
                if (audioBkSize < ScreenUtil.instance(ctx).dip2px(50)) { //设置面板大小
                    audioBkSize =  ScreenUtil.instance(ctx).dip2px(50);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(audioBkSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll_audio_content.setLayoutParams(lp);
                // The duration is shown in seconds with a trailing double quote, for example 7".
                audio_duration.setText(String.valueOf(audiolength) + "\"");
            }

            }


    }


    /**
     * Shared part of the bubble holders. initData resets every indicator to its default first
     * because views are recycled. Subclasses call super.initData before their own binding so they
     * can override the tip set here.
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

        public void initData(int position) {
            tv_messamge_tips.setVisibility(View.GONE);
            iv_msg_fail.setVisibility(View.GONE);
            tv_msg_time.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ll_body.setVisibility(View.VISIBLE);
                // The avatar, nick and avatar listeners here always use the logged-in user's info,
                // never the message's sender.
                UserInfo userEntity = imService.getLoginManager().getLoginInfo();
                MessageEntity messageEntity = (MessageEntity) msgObjectList.get(position);
                GlideUtils.loadRound(iv_avatar.getContext(),userEntity.getAvatar(),iv_avatar);
                setTips(messageEntity,userEntity.getNick());

                iv_msg_fail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry marks the message as sending (status 1) before resending, then
                        // calls updateItemState with the position captured at bind time.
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
         * Status mapping: 1 is sending, and text and file messages show no spinner for it. 2 is
         * failed. 3 shows no indicator. 4 is refused and shows the fail icon plus a tip. 5 is
         * revoked and hides the body. Any other value shows the fail icon.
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
                ll_body.setVisibility(View.GONE);
                tv_messamge_tips.setVisibility(View.VISIBLE);
                // The tip wording depends on whether the sender is the logged-in account. Only
                // other people's revokes show the name.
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


    /**
     * Holder for text from other users. It does not extend BaseChatItemViewHolder, so it manages
     * its own time, name and revoke views.
     */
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

        public void initData(int position ){

            tv_msg_time.setVisibility(View.GONE);

            TextMessage textMessage = (TextMessage) msgObjectList.get(position);
            int maxWidth = ScreenUtil.getScreenWidth(message_content.getContext());
            maxWidth = maxWidth  - SizeUtils.dp2px(60)*2;
            message_content.setMaxWidth(maxWidth);
            //系统消息
            if (getUserEntity().getId() == 3) {
                message_content.setMovementMethod(LinkMovementMethod.getInstance());
                message_content.setText(SystemMsgUtil.getMessage(ctx,textMessage.getContent()));
            } else {
                message_content.setText(Emoparser.getInstance(message_content.getContext()).emoCharsequence(textMessage.getContent()));
                extractUrl2Link(message_content);
            }
            int fromId = textMessage.getFromId();
            // With a known sender, the avatar and nick are shown, long press mentions the user,
            // and tapping opens their info. Without one, the name is hidden and tapping opens the
            // profile by fromId.
            if (userEntity!= null) {
                logger.e("touxiang:"+userEntity.getAvatar());
                user_portrait.setDefaultImageRes(R.mipmap.chat_user);
                user_portrait.setCorner(5);
                user_portrait.setImageUrl(userEntity.getAvatar());
                tv_name.setText(userEntity.getNick());
                setIsCancal(textMessage,userEntity);

                UserInfo entity    =  userEntity;
                //长按引用
                user_portrait.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // onReqMemberInfoCallback must be set before any avatar can be
                        // long-pressed.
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
                    showTextViewPopup(builder, messageEntity,  false, message_content);
                    return true;
                }
            });


        }

        /**
         * A revoked message replaces the whole row with a notice naming the user. Otherwise the
         * name is hidden only for session type 1.
         */
        private void setIsCancal(TextMessage textMessage, UserInfo user) {
            //收回的提示

                if (textMessage.getIsCancleMsg()) {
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


    /**
     * Orders messages by ascending created time. Messages with equal times are ordered by
     * ascending msgId, so the order stays fixed across sorts.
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

}
