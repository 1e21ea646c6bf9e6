/*
 * Base RecyclerView holder for chat message rows. Its constructor finds the shared portrait,
 * failure icon, progress spinner, name and time views, then passes the same root view to the
 * subclass's initSubView for type-specific lookups. render then binds one message and its sender:
 * it stores the entity, hides the time, loads the avatar with rounded corners, shows the nick when
 * isMine is false, and routes portrait clicks to the user info screen. Last, it maps the status
 * code to one of four state methods that subclasses may override.
 */
package com.dradebex.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.beans.UserInfo;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.widget.IMBaseImageView;

public abstract class BaseMsgRenderRecyView extends RecyclerView.ViewHolder {
    public ViewGroup parentView; // 要显示的图片的父容器

    public IMBaseImageView portrait;
    public ImageView messageFailed;
    public ProgressBar loadingProgressBar;
    public TextView name, tv_msg_time;

    public MessageEntity messageEntity;
    /**
     * render reads this to decide whether to show the sender's nick; it defaults to false, so the
     * nick is shown unless something sets it.
     */
    public boolean isMine; // 是否是自己发的消息
    public int viewType;

    public BaseMsgRenderRecyView(@NonNull View view) {
        super(view);
        this.viewType = viewType;
        portrait = view.findViewById(R.id.user_portrait);
        messageFailed = view.findViewById(R.id.message_state_failed);
        loadingProgressBar = view.findViewById(R.id.progressBar1);
        name = view.findViewById(R.id.name);
        tv_msg_time = view.findViewById(R.id.tv_msg_time);
        // Runs before any subclass constructor body or field initializer, so an override must not
        // read subclass state, and any field it assigns must not have an initializer, or that
        // assignment would be overwritten.
        initSubView(viewType, view);
    }

    public abstract void initSubView(int viewType, View view);

    /**
     * Status 1 (sending): spinner shown, failure icon hidden.
     */
    public void msgSendinging(MessageEntity messageEntity) {
        messageFailed.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void msgFailure(MessageEntity messageEntity) {
        messageFailed.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    public void msgSuccess(MessageEntity messageEntity) {

        messageFailed.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Any status other than 1, 2 or 3 lands here and hides both indicators, the same as success.
     */
    public void msgStatusError(MessageEntity messageEntity) {

        messageFailed.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    public void render(final MessageEntity messageEntity, final UserInfo userEntity, final Context ctx) {
        this.messageEntity = messageEntity;
        // The time label is always hidden by render; code that wants it shown has to make it
        // visible after render returns.
        tv_msg_time.setVisibility(View.GONE);

        // userEntity is dereferenced without a check, so callers must pass a non-null sender.
        String avatar_url = userEntity.getAvatar();
        int msgStatus = messageEntity.getStatus();
        portrait.setDefaultImageRes(R.drawable.tt_default_user_portrait_corner);

        // 代码设置corner的值
        portrait.setCorner(5);
        portrait.setImageUrl(avatar_url);
        // The name is only made visible here, never hidden, so a recycled row bound with isMine
        // true keeps whatever visibility an earlier bind left.
        if (!isMine&&name!=null) {
            name.setText(userEntity.getNick());
            name.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the listener, so a recycled row opens the profile of the sender it
        // currently shows.
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMUIHelper.openUserInfoActivity(ctx, userEntity);
            }
        });

        switch (msgStatus) {
            case 1: // 发送中
                msgSendinging(messageEntity);
                break;
            case 2: // 发送失败
                msgFailure(messageEntity);
                break;
            case 3: // 发送成功
                msgSuccess(messageEntity);
                break;
            default:
                msgStatusError(messageEntity);
                break;

        }
    }

    public ImageView getPortrait() {
        return portrait;
    }

    public ImageView getMessageFailed() {
        return messageFailed;
    }

    public ProgressBar getLoadingProgressBar() {
        return loadingProgressBar;
    }

    public TextView getName() {
        return name;
    }
}
