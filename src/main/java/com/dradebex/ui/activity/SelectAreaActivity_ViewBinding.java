/*
 * Binds three views of SelectAreaActivity to its fields and clears them on unbind. The
 * one-argument constructor looks the views up in the window's decor view. Each lookup throws when
 * its view is missing or has the wrong type.
 */
package com.dradebex.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fish.tudou.R;

public class SelectAreaActivity_ViewBinding implements Unbinder {
  private SelectAreaActivity target;

  @UiThread
  public SelectAreaActivity_ViewBinding(SelectAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectAreaActivity_ViewBinding(SelectAreaActivity target, View source) {
    this.target = target;

    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.et_name = Utils.findRequiredViewAsType(source, com.whocttech.yujian.R.id.et_name, "field 'et_name'", EditText.class);
    target.fl_close = Utils.findRequiredViewAsType(source, R.id.fl_close, "field 'fl_close'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAreaActivity target = this.target;
    // A second unbind call fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv = null;
    target.et_name = null;
    target.fl_close = null;
  }
}
