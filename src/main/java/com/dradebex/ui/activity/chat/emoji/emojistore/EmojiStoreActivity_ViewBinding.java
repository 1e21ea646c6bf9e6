/*
 * Attaches EmojiStoreActivity's view fields and its onBtnClick handler to views found under a root
 * view, and undoes this in unbind. tv_add and iv_back each get a debouncing click listener that
 * forwards to onBtnClick. Those two views are held in fields so unbind can detach their listeners
 * after the activity fields are nulled.
 */
package com.dradebex.ui.activity.chat.emoji.emojistore;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.c4g.ubc.R;

public class EmojiStoreActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private EmojiStoreActivity target;

  private View view7f0904d2;

  private View view7f090251;

  @UiThread
  public EmojiStoreActivity_ViewBinding(EmojiStoreActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiStoreActivity_ViewBinding(final EmojiStoreActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is absent or the
    // view has another type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_brief = Utils.findRequiredViewAsType(source, R.id.tv_brief, "field 'tv_brief'", TextView.class);
    // tv_add is found once and serves as both the field and a click source.
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'onBtnClick'");
    target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
    view7f0904d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'recyclerView'", RecyclerView.class);
    target.swipe_refresh_view = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_view, "field 'swipe_refresh_view'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBtnClick'");
    view7f090251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiStoreActivity target = this.target;
    // Releasing twice is rejected, and the target reference is dropped before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.img = null;
    target.tv_name = null;
    target.tv_brief = null;
    target.tv_add = null;
    target.recyclerView = null;
    target.swipe_refresh_view = null;

    // Removing the listeners stops the views from holding the target through the callbacks.
    view7f0904d2.setOnClickListener(null);
    view7f0904d2 = null;
    view7f090251.setOnClickListener(null);
    view7f090251 = null;
  }
}
