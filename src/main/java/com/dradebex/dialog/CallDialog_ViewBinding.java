/*
 * Butter Knife binding for CallDialog that sets no fields. It finds three required views
 * (tv_cancel, take_call_btn_text and take_video_btn_text) and gives each a debouncing click
 * listener. Each listener calls the single onViewClicked with the tapped view, so that method
 * tells the three apart by the view it receives. The views are kept only so unbind can detach
 * their listeners.
 */
package com.dradebex.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fish.tudou.R;

/**
 * Connects CallDialog's onViewClicked to the views in its layout.
 */
public class CallDialog_ViewBinding implements Unbinder {
  private CallDialog target;

  private View view_tv_cancel;

  private View view_take_call_btn_text;

  private View view_take_video_btn_text;

  @UiThread
  public CallDialog_ViewBinding(CallDialog target) {
    // Looks the views up under the window's decor view, so the content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallDialog_ViewBinding(final CallDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view_tv_cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_call_btn_text, "method 'onViewClicked'");
    view_take_call_btn_text = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_video_btn_text, "method 'onViewClicked'");
    view_take_video_btn_text = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws; the first drops the dialog before it touches the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view_tv_cancel.setOnClickListener(null);
    view_tv_cancel = null;
    view_take_call_btn_text.setOnClickListener(null);
    view_take_call_btn_text = null;
    view_take_video_btn_text.setOnClickListener(null);
    view_take_video_btn_text = null;
  }
}
