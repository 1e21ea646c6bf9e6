/*
 * Shows a confirmation for sending a person card. The peer's avatar and name appear on top. Below
 * them is a line with the person-card label in brackets followed by the user's name, then cancel
 * and send buttons. Callers must call setData and setOnSendClickListener before show. onCreate
 * reads both entities and binds the send listener only once.
 */
package com.dradebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fish.tudou.R;
import com.dradebex.db.entity.PeerEntity;
import com.dradebex.db.entity.UserEntity;
import com.dradebex.widget.IMBaseImageView;

public class VisitingDialog extends Dialog {
  private IMBaseImageView imBaseImageView;
  private TextView tv_name;
  private TextView tv_to_name;
  private TextView btn_cancel;
  private TextView btn_send;
  private PeerEntity peerEntity;
  private UserEntity userEntity;
  private View.OnClickListener listener;

  public VisitingDialog(@NonNull Context context) {
    super(context, R.style.displayImage);
  }

  public VisitingDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_visiting);
    setCancelable(true);
    // The back key dismisses the dialog, but touches outside it do not.
    setCanceledOnTouchOutside(false);

    imBaseImageView = (IMBaseImageView) findViewById(R.id.im_tx);
    tv_name = (TextView) findViewById(R.id.tv_name);
    tv_to_name = (TextView) findViewById(R.id.tv_to_name);
    btn_cancel = (TextView) findViewById(R.id.btn_cancel);
    btn_send = (TextView) findViewById(R.id.btn_send);

    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });

    imBaseImageView.setVisibility(View.VISIBLE);
    imBaseImageView.setImageUrl(peerEntity.getAvatar());
    tv_name.setText(peerEntity.getMainName());
    // With label text L and user name N, the line reads [L]N.
    tv_to_name.setText("[" + getContext().getResources().getString(R.string.person_card)
        + "]" + userEntity.getMainName());

    // Send gets the caller's listener as is, with no dismiss added. The dialog stays open unless
    // that listener closes it.
    btn_send.setOnClickListener(listener);
  }

  public void setData(PeerEntity peerEntity, UserEntity userEntity) {
    this.peerEntity = peerEntity;
    this.userEntity = userEntity;
  }

  public void setOnSendClickListener(View.OnClickListener listener) {
    this.listener = listener;
  }
}
