/*
 * Butter Knife binder for WalletUnbandDialog. It finds the two required text views, stores them in
 * the dialog's fields and sends both clicks to the dialog's single onViewClicked. It keeps each
 * view so that unbind() can remove the listeners and clear the fields. unbind() may run only once.
 */
package com.dradebex.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fish.tudou.R;

/**
 * Connects WalletUnbandDialog's annotated fields and onViewClicked to the views in its layout.
 */
public class WalletUnbandDialog_ViewBinding implements Unbinder {
  private WalletUnbandDialog target;

  private View view_tv_cancel;

  private View view_tv_app_out;

  @UiThread
  public WalletUnbandDialog_ViewBinding(WalletUnbandDialog target) {
    // Searches the whole dialog window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletUnbandDialog_ViewBinding(final WalletUnbandDialog target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the id is absent; the string names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    // Checks that the found view is a TextView before assigning it.
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view_tv_cancel = view;
    // The debouncing listener drops rapid repeat taps, so one tap yields one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views share this handler, which tells them apart by the view passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_app_out, "field 'tvAppOut' and method 'onViewClicked'");
    target.tvAppOut = Utils.castView(view, R.id.tv_app_out, "field 'tvAppOut'", TextView.class);
    view_tv_app_out = view;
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
    WalletUnbandDialog target = this.target;
    // A second unbind() ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvAppOut = null;

    // Removing the listeners stops the views from holding the dialog after unbinding.
    view_tv_cancel.setOnClickListener(null);
    view_tv_cancel = null;
    view_tv_app_out.setOnClickListener(null);
    view_tv_app_out = null;
  }
}
