/*
 * Connects a GiftInfoListActivity to its inflated layout. The constructor looks up six required
 * views by id into the activity's fields and sends taps on the recharge button to toRecharge
 * through a debouncing click listener. unbind later clears those fields and removes that listener.
 * The constructor must run before the activity uses the bound fields, and unbind may run only once
 * per binding.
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
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GiftInfoListActivity_ViewBinding implements Unbinder {
  private GiftInfoListActivity target;

  /**
   * Kept only so unbind can remove the recharge button's click listener; the button is not stored
   * on the activity.
   */
  private View rechargeView;

  @UiThread
  public GiftInfoListActivity_ViewBinding(final GiftInfoListActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.gift_info_list_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.goldCoin = Utils.findRequiredViewAsType(source, R.id.gift_info_list_gold_coin, "field 'goldCoin'", TextView.class);
    target.gemCoin = Utils.findRequiredViewAsType(source, R.id.gift_info_list_gem_coin, "field 'gemCoin'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gift_info_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.gift_info_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.recycler_view_empty, "field 'emptyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gift_info_list_recharge_btn, "method 'toRecharge'");
    rechargeView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap calls toRecharge once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toRecharge();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftInfoListActivity target = this.target;
    // Clearing target on the first call means any second call reaches this check and throws
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.goldCoin = null;
    target.gemCoin = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyTv = null;

    // Removing the listener drops the anonymous listener's reference to the activity, so the
    // button no longer keeps it reachable.
    rechargeView.setOnClickListener(null);
    rechargeView = null;
  }
}
