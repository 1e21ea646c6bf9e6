/*
 * Attaches EmojiStoreListActivity's view fields and its onBtnClick handler to views found under a
 * root view, and undoes this in unbind. iv_more and iv_back get debouncing click listeners that
 * forward to onBtnClick. These two views are kept in fields so unbind can detach them.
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

import com.fish.tudou.R;

public class EmojiStoreListActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as released.
   */
  private EmojiStoreListActivity target;

  private View view7f090276;

  private View view7f090251;

  @UiThread
  public EmojiStoreListActivity_ViewBinding(EmojiStoreListActivity target) {
    // Uses the decor view as the root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiStoreListActivity_ViewBinding(final EmojiStoreListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'recyclerView'", RecyclerView.class);
    // iv_more is found once and used as both the field and a click source.
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'onBtnClick'");
    target.iv_more = Utils.castView(view, R.id.iv_more, "field 'iv_more'", ImageView.class);
    view7f090276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.swipe_refresh_view = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_view, "field 'swipe_refresh_view'", SwipeRefreshLayout.class);
    // tv_store must exist in the layout even though the activity hides it.
    target.tv_store = Utils.findRequiredViewAsType(source, R.id.tv_store, "field 'tv_store'", TextView.class);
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
    EmojiStoreListActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.iv_more = null;
    target.tv_title = null;
    target.swipe_refresh_view = null;
    target.tv_store = null;

    // Detaching the listeners ends the views' reference to the target through the callbacks.
    view7f090276.setOnClickListener(null);
    view7f090276 = null;
    view7f090251.setOnClickListener(null);
    view7f090251 = null;
  }
}
