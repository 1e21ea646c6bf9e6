package com.dradebex.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradebex.beans.UserInfo;
import com.dradebex.db.entity.MessageEntity;
import com.dradebex.utils.IMUIHelper;
import com.dradebex.widget.IMBaseImageView;
import com.fish.tudou.R;

/**
 * Base of the views that show one chat message (the View twin of BaseMsgRenderRecyView): finds
 * the shared views of the row (portrait, failed icon, progress, name) once inflated, and maps the
 * message's status to the failed icon and the progress bar. Subclasses find their own views in
 * onFinishInflate after calling super.
 */
public abstract class BaseMsgRenderView extends RelativeLayout {
    protected boolean isMine;
    protected ViewGroup parentView;

    protected IMBaseImageView portrait;
    protected ImageView messageFailed;
    protected ProgressBar loadingProgressBar;
    protected TextView name;

    public BaseMsgRenderView(Context context) {
        super(context);
    }

    public BaseMsgRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMsgRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        portrait = findViewById(R.id.user_portrait);
        messageFailed = findViewById(R.id.message_state_failed);
        loadingProgressBar = findViewById(R.id.progressBar1);
        name = findViewById(R.id.name);
    }

    /**
     * Shows the sender (portrait, and the nick for others' messages) and the message's status:
     * 1 sending, 2 failed, 3 sent, anything else neither.
     */
    public void render(MessageEntity messageEntity, final UserInfo userEntity, final Context ctx) {
        if (portrait != null && userEntity != null) {
            portrait.setDefaultImageRes(R.drawable.tt_default_user_portrait_corner);
            portrait.setCorner(5);
            portrait.setImageUrl(userEntity.getAvatar());
            portrait.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    IMUIHelper.openUserInfoActivity(ctx, userEntity);
                }
            });
        }
        if (!isMine && name != null && userEntity != null) {
            name.setText(userEntity.getNick());
            name.setVisibility(View.VISIBLE);
        }
        switch (messageEntity.getStatus()) {
            case 1:
                msgSendinging(messageEntity);
                break;
            case 2:
                msgFailure(messageEntity);
                break;
            case 3:
                msgSuccess(messageEntity);
                break;
            default:
                msgStatusError(messageEntity);
                break;
        }
    }

    public void msgSendinging(MessageEntity messageEntity) {
        show(messageFailed, false);
        show(loadingProgressBar, true);
    }

    public void msgFailure(MessageEntity messageEntity) {
        show(messageFailed, true);
        show(loadingProgressBar, false);
    }

    public void msgSuccess(MessageEntity messageEntity) {
        show(messageFailed, false);
        show(loadingProgressBar, false);
    }

    public void msgStatusError(MessageEntity messageEntity) {
        show(messageFailed, false);
        show(loadingProgressBar, false);
    }

    public ImageView getMessageFailed() {
        return messageFailed;
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
