/*
 * Connects RedPackageSendActivity's two grids and its count label to views under a layout root,
 * and routes clicks on the return, flash and normal-send views to clickReturn, clickFlash and
 * clickNor. Each lookup is required, so a missing id fails while binding. unbind clears the fields
 * and removes the three click listeners through the view references it kept.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class RedPackageSendActivity_ViewBinding implements Unbinder {
  private RedPackageSendActivity target;

  /**
   * Kept so unbind can remove this click listener; flashView and norView serve the same purpose.
   */
  private View returnView;

  private View flashView;

  private View norView;

  @UiThread
  public RedPackageSendActivity_ViewBinding(final RedPackageSendActivity target, View source) {
    this.target = target;

    View view;
    target.coinsRecycler = Utils.findRequiredViewAsType(source, R.id.red_send_game_coins_recycler, "field 'coinsRecycler'", RecyclerView.class);
    target.numsRecycler = Utils.findRequiredViewAsType(source, R.id.red_send_game_end_nums_recycler, "field 'numsRecycler'", RecyclerView.class);
    target.redPackageNum = Utils.findRequiredViewAsType(source, R.id.red_send_game_red_package_num, "field 'redPackageNum'", TextView.class);
    // The view is looked up only for its click and is not stored on the activity; the quoted
    // method name appears in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.red_send_game_return, "method 'clickReturn'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReturn();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_send_game_red_send_flash, "method 'clickFlash'");
    flashView = view;
    // The debouncing listener suppresses rapid repeated taps before calling clickFlash, which
    // limits duplicate send requests from quick double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFlash();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_send_game_red_send_nor, "method 'clickNor'");
    norView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNor();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPackageSendActivity target = this.target;
    // Calling unbind twice throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coinsRecycler = null;
    target.numsRecycler = null;
    target.redPackageNum = null;

    // Listeners are removed before the references are dropped, so later clicks no longer reach the
    // activity.
    returnView.setOnClickListener(null);
    returnView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    norView.setOnClickListener(null);
    norView = null;
  }
}
