/*
 * Holds the subviews of a file message row and binds a FileMessage to them. onBindFileMsg sets the
 * avatar, shows the sender's nick only for session type 2, and fills the file name, size and type
 * icon. It then maps the status code to failure-icon and spinner visibility and makes the message
 * layout open OpenFileLoadActivity with the message. It ends with cancleMsgVisible, which hides
 * the content and shows a notice when the message is marked withdrawn, and does the reverse
 * otherwise.
 */
package com.dradebex.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fish.tudou.R;
import com.dradebex.beans.UserInfo;
import com.dradebex.beans.message.FileMessage;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.ui.activity.chat.file.OpenFileLoadActivity;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.Logger;
import com.dradebex.widget.IMBaseImageView;

public class FileRenderOtherViewHolder  extends  RecyclerView.ViewHolder{

    private static Logger logger = Logger.getLogger(FileRenderOtherViewHolder.class);

    // head
    public IMBaseImageView imBaseImageView;
    // content
    public TextView  tv_name;
    public TextView tvTitle;
    public TextView tv_fileSize;
    public TextView tv_process;
    public ImageView ivFileType;
    public View messageLayout;
    public TextView tv_messamge_cancle;
    public RelativeLayout rl_text_render;
    public ProgressBar progressBar;
    public ImageView message_state_failed;
    public NumberProgressBar numberProgressBar;
    public FileRenderOtherViewHolder(@NonNull View itemView) {
        super(itemView);
        imBaseImageView = itemView.findViewById(R.id.user_portrait);
        message_state_failed = itemView.findViewById(R.id.message_state_failed);
        messageLayout = itemView.findViewById(R.id.message_layout);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_bri_mess_send);
        tv_fileSize = (TextView) itemView.findViewById(R.id.tv_bri_filesize);
        tv_process = (TextView) itemView.findViewById(R.id.tv_bri_process_send);
        ivFileType = (ImageView) itemView.findViewById(R.id.iv_file);
        progressBar = itemView.findViewById(R.id.progressBar1);
        numberProgressBar = itemView.findViewById(R.id.number_progress_bar);
        tv_name = itemView.findViewById(R.id.name);
        tv_messamge_cancle = itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = itemView.findViewById(R.id.rl_text_render);
    }

    /**
     * Most views are reached through viewHolder, while progressBar, tv_messamge_cancle and
     * rl_text_render are read from this instance's own fields; userEntity and fileMessage are
     * dereferenced without null checks.
     */
    public  void onBindFileMsg(final FileRenderOtherViewHolder viewHolder, final FileMessage fileMessage, final UserInfo userEntity, final Context context) {

        // A null or empty avatar leaves the image view untouched, so a recycled row can keep the
        // avatar of an earlier bind.
        if (!TextUtils.isEmpty(userEntity.getAvatar())) {
          logger.d("userEntity.getAvatar()=="+userEntity.getAvatar());
            viewHolder.imBaseImageView.setImageUrl(userEntity.getAvatar());
        }



        // 2: 群聊
        if (fileMessage.getSessionType() == 2) {
            // In a group session the nick is shown when non-empty. Every other session type hides
            // the name, and every branch sets visibility, so a recycled row is always reset.
            if(!TextUtils.isEmpty(userEntity.getNick())) {
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setText(userEntity.getNick());
            }else {
                viewHolder.tv_name.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_name.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(fileMessage.getFileName());
        viewHolder.tv_fileSize.setText(fileMessage.getFileSizeStr());
        // The type icon depends only on the file name passed to FileUtil.getFileTypeIcon.
        viewHolder.ivFileType.setImageResource(FileUtil.getFileTypeIcon(fileMessage.getFileName()));

        final ImageView imageViewfailed = viewHolder.message_state_failed;

        int msgStatus = fileMessage.getStatus();
        logger.d("文件的msgStatus=="+msgStatus);
        // Status 3 hides both indicators, 2 shows the failure icon, and 1 shows the spinner.
        // Unlike the base holder, any other value is treated like 2 and shows the failure icon.
        switch (msgStatus) {
            case 3:
                imageViewfailed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case 2:
                // 上传失败
                imageViewfailed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            // The sending state hides the failed icon.
            case 1:
                // 正在上传（图片、消息）
                imageViewfailed.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                imageViewfailed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;

        }
        // Each bind installs a fresh listener that captures this fileMessage, so a recycled row
        // opens the file it now shows; the whole message goes in as the extra "fileMessage".
        viewHolder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OpenFileLoadActivity.class);
                intent.putExtra("fileMessage", fileMessage);
                context.startActivity(intent);
            }
        });


        // Runs after content and status are set, so a withdrawn message hides the content
        // container whatever its status.
        cancleMsgVisible(tv_messamge_cancle,rl_text_render,fileMessage.getIsCancleMsg(),userEntity);
    }

    /**
     * For a withdrawn message, the notice text is filled only when the sender's id differs from
     * the logged-in user's; for one's own message it keeps the layout's text or whatever an
     * earlier bind set. Then the content container is hidden and the notice shown.
     */
    private void cancleMsgVisible(TextView tv_messamge_cancle,RelativeLayout rl_text_render,boolean isCancleMsg,UserInfo userInfo) {
        if (isCancleMsg) {
            int loginUserId = IMLoginManager.instance().getLoginId();
            if (userInfo.getId() != loginUserId){
                // Formats the one_revoke_a_massage string resource with the sender's nick as its
                // argument.
                tv_messamge_cancle.setText(String.format(tv_messamge_cancle.getContext().getString(R.string.one_revoke_a_massage),userInfo.getNick()));
            }
            if (rl_text_render!=null) {
                rl_text_render.setVisibility(View.GONE);
            }
            if (tv_messamge_cancle!=null) {
                tv_messamge_cancle.setVisibility(View.VISIBLE);
            }
        } else {
            // Not withdrawn: both views are reset, so a recycled row that showed a notice shows
            // its content again.
            if (rl_text_render!=null) {
                rl_text_render.setVisibility(View.VISIBLE);
            }
            if (tv_messamge_cancle!=null) {
                tv_messamge_cancle.setVisibility(View.GONE);
            }
        }
    }
}
