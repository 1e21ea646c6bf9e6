/*
 * Connects OpenFileLoadActivity's annotated view fields to the views in its layout, and clears
 * them again. The constructor looks up each id under a root view and stores the cast view in the
 * matching field. unbind drops the activity reference and sets every bound field back to null.
 * Bindings are made once and can be unbound at most once.
 */
package com.dradebex.ui.activity.chat.file;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fish.tudou.R;
import com.dradebex.widget.KbWithWordsCircleProgressBar;

public class OpenFileLoadActivity_ViewBinding implements Unbinder {
  private OpenFileLoadActivity target;

  @UiThread
  public OpenFileLoadActivity_ViewBinding(OpenFileLoadActivity target) {
    // Without an explicit root, the window's decor view is searched, and it holds the whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenFileLoadActivity_ViewBinding(OpenFileLoadActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view is
    // not of the given class, and the quoted field name goes into that message.
    target.ivLeftBack = Utils.findRequiredViewAsType(source, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    target.tvLeftText = Utils.findRequiredViewAsType(source, R.id.tv_left_text, "field 'tvLeftText'", TextView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", Button.class);
    target.tvRigthText = Utils.findRequiredViewAsType(source, R.id.tv_rigth_text, "field 'tvRigthText'", TextView.class);
    target.ivRigthLoad = Utils.findRequiredViewAsType(source, R.id.iv_rigth_load, "field 'ivRigthLoad'", ImageView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // Ids come from several R classes, and each must still exist under the root being searched.
    target.ivImage = Utils.findRequiredViewAsType(source, com.c4g.ubc.R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.btButton = Utils.findRequiredViewAsType(source, R.id.bt_button, "field 'btButton'", Button.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, com.whocttech.yujian.R.id.circle_progress, "field 'circleProgress'", KbWithWordsCircleProgressBar.class);
    target.flCircleProgress = Utils.findRequiredViewAsType(source, R.id.fl_circle_progress, "field 'flCircleProgress'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenFileLoadActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.ivLeftBack = null;
    target.tvLeftText = null;
    target.btnFinish = null;
    target.tvRigthText = null;
    target.ivRigthLoad = null;
    target.llTitle = null;
    target.ivImage = null;
    target.btButton = null;
    target.circleProgress = null;
    target.flCircleProgress = null;
  }
}
