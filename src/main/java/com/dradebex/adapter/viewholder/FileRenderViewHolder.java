/*
 * Binds a file message that the current user sent into a chat list row. It sets the avatar, the
 * file name, the size text and a type icon chosen from the end of the name. The message status
 * then decides whether a failure marker or a spinner is shown. Tapping the message body opens
 * OpenFileLoadActivity with the whole FileMessage as its "fileMessage" extra. A last call to
 * cancleMsgVisible replaces the body with a revoke notice when the message is flagged as revoked,
 * so that state overrides anything set before it.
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
import com.dradebex.beans.message.FileMessage;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.ui.activity.chat.file.OpenFileLoadActivity;
import com.dradebex.utils.Logger;
import com.dradebex.widget.IMBaseImageView;

import java.io.File;

public class FileRenderViewHolder extends RecyclerView.ViewHolder {

    public ImageView message_state_failed;
    public IMBaseImageView imBaseImageView;
    public View messageLayout;
    public TextView tvTitle;
    public TextView tv_fileSize;
    public TextView tv_process;
    public ImageView ivFileType;
    public ProgressBar progressBar;
    public NumberProgressBar numberProgressBar;
    private static Logger logger = Logger.getLogger(FileRenderViewHolder.class);
    public TextView tv_messamge_cancle;
    public RelativeLayout rl_text_render;

    /**
     * Finds each child view by id once, so that later binds of this recycled holder do no more
     * view lookups.
     */
    public FileRenderViewHolder(@NonNull View itemView) {
        super(itemView);
        imBaseImageView = (IMBaseImageView) itemView.findViewById(R.id.user_portrait);
        message_state_failed = (ImageView) itemView.findViewById(R.id.message_state_failed);
        messageLayout = (View) itemView.findViewById(R.id.message_layout);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_bri_mess_send);
        tv_fileSize = (TextView) itemView.findViewById(R.id.tv_bri_filesize);
        tv_process = (TextView) itemView.findViewById(R.id.tv_bri_process_send);
        ivFileType = (ImageView) itemView.findViewById(R.id.iv_file);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        numberProgressBar = (NumberProgressBar) itemView.findViewById(R.id.number_progress_bar);
        tv_messamge_cancle = (TextView) itemView.findViewById(R.id.tv_messamge_cancle);
        rl_text_render = (RelativeLayout) itemView.findViewById(R.id.rl_text_render);
    }

    public void onBindFileMsg(FileRenderViewHolder viewHolder, FileMessage fileMessage, UserEntity userEntity,Context context){
        logger.d("自己发送fileMessage=="+fileMessage.toString());
        // The avatar is only set when it is non-empty, so an empty avatar leaves whatever image
        // this recycled view showed last.
        if(!TextUtils.isEmpty(userEntity.getAvatar()))
        {  logger.d("userEntity.getAvatar()=="+userEntity.getAvatar());
            viewHolder.imBaseImageView.setImageUrl(userEntity.getAvatar());
        }
    viewHolder.tvTitle.setText(fileMessage.getFileName());
    viewHolder.tv_fileSize.setText(fileMessage.getFileSizeStr());
        String fileName=   fileMessage.getFileName();
        // The icon comes from a case-sensitive suffix match on the raw name, without a dot, and
        // the first match wins: "report.pdf" gets the pdf icon, while "a.PDF" and "a.docx" fall
        // through to the unknown icon.
        if(fileName.endsWith("zip")){
            viewHolder.ivFileType.setImageResource(R.drawable.tt_icon_zip_file);
        }else if(fileName.endsWith("txt")){
            viewHolder.ivFileType.setImageResource(R.drawable.tt_icon_txt_file);
        }else if(fileName.endsWith("doc")){
            viewHolder.ivFileType.setImageResource(R.drawable.tt_icon_doc_file);
        }else if(fileName.endsWith("xlsx")||fileName.endsWith("xls")){
            viewHolder.ivFileType.setImageResource(R.drawable.tt_icon_xlsx_file);
        }else if(fileName.endsWith("pdf")){
            viewHolder.ivFileType.setImageResource(R.drawable.tt_icon_dpf_file);
        }else if(fileName.endsWith("pptx")||fileName.endsWith("ppt")){
            viewHolder.ivFileType.setImageResource(R.drawable.tt_icon_pptx_file);
        }else {
            viewHolder.ivFileType.setImageResource(R.drawable.tt_icon_unkwon_file);
        }
        ImageView imageViewfailed=viewHolder.message_state_failed;
      int   msgStatus=fileMessage.getStatus();
        logger.d("文件的msgStatus=="+msgStatus);
        // Status 3 hides the failure marker and the spinner. Status 2 and any other value show the
        // marker. Status 1 shows the spinner and hides the marker.
        switch (msgStatus){
            case 3:
                imageViewfailed.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case 2:
                imageViewfailed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case 1:
                imageViewfailed.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                imageViewfailed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
        }

        // The listener is replaced on every bind so a recycled row always opens the message it
        // currently shows; the anonymous class captures this call's fileMessage and context.
        viewHolder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,OpenFileLoadActivity.class);
                intent.putExtra("fileMessage", fileMessage);
                context.startActivity(intent);
            }
        });
        // Runs after everything else so the revoke state decides the final visibility of the
        // content layout.
        cancleMsgVisible(tv_messamge_cancle,rl_text_render, fileMessage.getIsCancleMsg(),userEntity);
    }


    /**
     * For a revoked message, hides the content layout and shows the notice. The notice text is
     * filled from one_revoke_a_massage with the sender's main name only when the sender's peer id
     * differs from the logged-in id; otherwise it keeps its existing text. A message that is not
     * revoked gets the reverse: content shown, notice hidden.
     */
    private void cancleMsgVisible(TextView tv_messamge_cancle,RelativeLayout rl_text_render,boolean isCancleMsg,UserEntity userEntity){
        if(isCancleMsg){
            int loginId = IMLoginManager.instance().getLoginId();
            if(userEntity.getPeerId()!=loginId){
                tv_messamge_cancle.setText(String.format(tv_messamge_cancle.getContext().getString(R.string.one_revoke_a_massage),userEntity.getMainName()));
            }
            //撤回的消息隐藏内容
            if(rl_text_render!=null){
                rl_text_render.setVisibility(View.GONE);
            }
            //显示撤回提示
            if(tv_messamge_cancle!=null){
                tv_messamge_cancle.setVisibility(View.VISIBLE);
            }

        }else{
            if(rl_text_render!=null){
                rl_text_render.setVisibility(View.VISIBLE);
            }
            if(tv_messamge_cancle!=null){
                tv_messamge_cancle.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns true only when a File built from the path exists. Any exception thrown while
     * building or checking it gives false.
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
