/*
 * Connects RedPackageInfoActivity's ten annotated view fields to views found by id under a layout
 * root, and clears them again on unbind. Each lookup is required, so a layout missing any of these
 * ids, or using another view type for one, fails while binding instead of leaving a null field. No
 * click listeners are set here, so unbind only nulls fields.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class RedPackageInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind and used to detect a repeated unbind call.
   */
  private RedPackageInfoActivity target;

  @UiThread
  public RedPackageInfoActivity_ViewBinding(RedPackageInfoActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws with the quoted field name if the id is not found or
    // the view has another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.red_info_title_bar, "field 'titleBar'", SimpleTitleBar.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.red_info_header, "field 'headerImage'", ImageView.class);
    target.typeImage = Utils.findRequiredViewAsType(source, R.id.red_info_type_image, "field 'typeImage'", ImageView.class);
    target.pollImage = Utils.findRequiredViewAsType(source, R.id.red_info_poll_image, "field 'pollImage'", ImageView.class);
    target.coinLayout = Utils.findRequiredViewAsType(source, R.id.red_info_get_coin_layout, "field 'coinLayout'", LinearLayout.class);
    target.coinTv = Utils.findRequiredViewAsType(source, R.id.red_info_coin_tv, "field 'coinTv'", TextView.class);
    target.pollCoinTv = Utils.findRequiredViewAsType(source, R.id.red_info_poll_coin_tv, "field 'pollCoinTv'", TextView.class);
    target.coinNumTv = Utils.findRequiredViewAsType(source, R.id.red_info_poll_coin_num, "field 'coinNumTv'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.red_info_user_name, "field 'userName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.red_info_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPackageInfoActivity target = this.target;
    // Calling unbind a second time throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views after unbind.
    target.titleBar = null;
    target.headerImage = null;
    target.typeImage = null;
    target.pollImage = null;
    target.coinLayout = null;
    target.coinTv = null;
    target.pollCoinTv = null;
    target.coinNumTv = null;
    target.userName = null;
    target.recyclerView = null;
  }
}
