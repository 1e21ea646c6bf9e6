/*
 * Finds EmojiManagerActivity's views under a root view, stores six of them in its fields and
 * routes clicks from five views to onBtnClick. Each click listener is ButterKnife's debouncing
 * listener, which drops rapid repeat taps. The back and move views are bound for clicks only and
 * get no field. The plain View references held here exist so unbind can detach the listeners;
 * unbind also nulls the fields and can run only once.
 */
package com.dradebex.ui.activity.chat.emoji.emojimanager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fish.tudou.R;

/**
 * Connects EmojiManagerActivity's annotated fields and onBtnClick to the views in its layout.
 */
public class EmojiManagerActivity_ViewBinding implements Unbinder {
  private EmojiManagerActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for the four view
   * fields below.
   */
  private View viewIvBack;

  private View viewTvDelete;

  private View viewTvFinish;

  private View viewTvRight;

  private View viewTvMove;

  @UiThread
  public EmojiManagerActivity_ViewBinding(EmojiManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it. Every click, whichever view
   * it comes from, goes to the same onBtnClick, which gets the tapped view to tell them apart.
   */
  @UiThread
  public EmojiManagerActivity_ViewBinding(final EmojiManagerActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The view is needed both as a TextView field and as a plain View for the listener, so it is
    // found once and then cast. The message names both uses if the lookup fails.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onBtnClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tv_finish' and method 'onBtnClick'");
    target.tv_finish = Utils.castView(view, R.id.tv_finish, "field 'tv_finish'", TextView.class);
    viewTvFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'onBtnClick'");
    target.tv_delete = Utils.castView(view, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layout_bottom'", FrameLayout.class);
    // iv_back has no field in the activity, only the click binding.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBtnClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_move, "method 'onBtnClick'");
    viewTvMove = view;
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
    // target is copied to a local before the member is nulled, so the activity's fields can still
    // be cleared below.
    EmojiManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_right = null;
    target.tv_finish = null;
    target.recyclerView = null;
    target.tv_delete = null;
    target.layout_bottom = null;

    // Removing the listeners lets the views drop the anonymous listeners that hold the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    viewTvFinish.setOnClickListener(null);
    viewTvFinish = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewTvMove.setOnClickListener(null);
    viewTvMove = null;
  }
}
