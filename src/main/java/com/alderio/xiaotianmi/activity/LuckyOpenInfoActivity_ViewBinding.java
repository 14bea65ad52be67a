/*
 * Looks up the eight views of the draw-result screen in the inflated layout and stores them in the
 * activity's fields. unbind clears all of them. Every lookup is required, so the layout must
 * contain each id with the matching view type, or binding fails when the screen starts. The
 * binding holds the activity only until unbind, and a second unbind throws.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class LuckyOpenInfoActivity_ViewBinding implements Unbinder {
  private LuckyOpenInfoActivity target;

  @UiThread
  public LuckyOpenInfoActivity_ViewBinding(LuckyOpenInfoActivity target, View source) {
    this.target = target;

    // Each description string appears in ButterKnife's error message if that id is absent or has
    // the wrong type, which names the field to check in the layout.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.activity_lucky_info_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.openIndexTv = Utils.findRequiredViewAsType(source, R.id.activity_lucky_info_open_index, "field 'openIndexTv'", TextView.class);
    target.openIndexImage = Utils.findRequiredViewAsType(source, R.id.activity_lucky_info_open_index_image, "field 'openIndexImage'", ImageView.class);
    target.allCoin = Utils.findRequiredViewAsType(source, R.id.activity_lucky_info_all_coin, "field 'allCoin'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.activity_lucky_info_status, "field 'statusTv'", TextView.class);
    target.moneyTv = Utils.findRequiredViewAsType(source, R.id.activity_lucky_info_money, "field 'moneyTv'", TextView.class);
    target.betTv = Utils.findRequiredViewAsType(source, R.id.activity_lucky_info_bet, "field 'betTv'", TextView.class);
    target.betCoin = Utils.findRequiredViewAsType(source, R.id.activity_lucky_info_coin, "field 'betCoin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LuckyOpenInfoActivity target = this.target;
    // The target is copied into a local first because the field is cleared before the views are
    // released below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so any code reaching them later, such
    // as a late network reply, would fail.
    target.titleBar = null;
    target.openIndexTv = null;
    target.openIndexImage = null;
    target.allCoin = null;
    target.statusTv = null;
    target.moneyTv = null;
    target.betTv = null;
    target.betCoin = null;
  }
}
