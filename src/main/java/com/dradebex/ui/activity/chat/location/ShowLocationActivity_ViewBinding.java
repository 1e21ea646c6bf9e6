/*
 * Finds ten views of ShowLocationActivity, among them a Tencent MapView and the parts of the title
 * bar, and stores them in the activity's fields; unbind sets each of them back to null. No click
 * handlers are attached here. Lookups start from the given root, which is the window's decor view
 * by default, and throw if an id is absent or its view has another type. A second unbind throws
 * because target is already null.
 */
package com.dradebex.ui.activity.chat.location;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fish.tudou.R;
import com.tencent.tencentmap.mapsdk.maps.MapView;

public class ShowLocationActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null marks a binding that has already been
   * released.
   */
  private ShowLocationActivity target;

  @UiThread
  public ShowLocationActivity_ViewBinding(ShowLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowLocationActivity_ViewBinding(ShowLocationActivity target, View source) {
    this.target = target;

    // Each lookup stands alone. The first one that fails stops the constructor, leaving the fields
    // after it unbound.
    target.tvLeftText = Utils.findRequiredViewAsType(source, R.id.tv_left_text, "field 'tvLeftText'", TextView.class);
    target.ivRigthLoad = Utils.findRequiredViewAsType(source, R.id.iv_rigth_load, "field 'ivRigthLoad'", ImageView.class);
    target.tvRigthText = Utils.findRequiredViewAsType(source, R.id.tv_rigth_text, "field 'tvRigthText'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.ivLeftBack = Utils.findRequiredViewAsType(source, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    target.btnShowLocation = Utils.findRequiredViewAsType(source, R.id.btn_show_location, "field 'btnShowLocation'", ImageButton.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    target.tvAddressDetail = Utils.findRequiredViewAsType(source, R.id.tv_address_detail, "field 'tvAddressDetail'", TextView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLeftText = null;
    target.ivRigthLoad = null;
    target.tvRigthText = null;
    target.llTitle = null;
    // Clearing the map field only drops the reference; the MapView itself is not destroyed here.
    target.map = null;
    target.ivLeftBack = null;
    target.btnShowLocation = null;
    target.tvAddressName = null;
    target.tvAddressDetail = null;
    target.btnFinish = null;
  }
}
