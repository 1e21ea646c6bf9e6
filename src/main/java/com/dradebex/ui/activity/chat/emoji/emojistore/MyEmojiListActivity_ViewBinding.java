/*
 * Binds MyEmojiListActivity's three view fields and sends clicks on the back and store views to
 * onBtnClick. Views are found under the given root, which is the decor view by default, and a
 * missing id or wrong view type throws during construction. unbind clears the fields and detaches
 * both listeners; calling it again throws.
 */
package com.dradebex.ui.activity.chat.emoji.emojistore;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fish.tudou.R;

/**
 * Connects MyEmojiListActivity's annotated fields and onBtnClick to the views in its layout.
 */
public class MyEmojiListActivity_ViewBinding implements Unbinder {
  private MyEmojiListActivity target;

  /**
   * Kept only so unbind can detach the listener; iv_back and tv_store have no field in the
   * activity.
   */
  private View viewIvBack;

  private View viewTvStore;

  @UiThread
  public MyEmojiListActivity_ViewBinding(MyEmojiListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Both listeners call the same onBtnClick with the tapped view, so the activity tells them apart
   * by that view. target is final so the listeners can capture it.
   */
  @UiThread
  public MyEmojiListActivity_ViewBinding(final MyEmojiListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'recyclerView'", RecyclerView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBtnClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_store, "method 'onBtnClick'");
    viewTvStore = view;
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
    MyEmojiListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.iv_more = null;
    target.tv_title = null;

    // Detaching the listeners drops their reference to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvStore.setOnClickListener(null);
    viewTvStore = null;
  }
}
