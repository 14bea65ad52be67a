/*
 * Attaches the title bar view from the inflated layout to the activity's field, and detaches it
 * again when unbind is called.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class LuckyBuyRecordListActivity_ViewBinding implements Unbinder {
  private LuckyBuyRecordListActivity target;

  @UiThread
  public LuckyBuyRecordListActivity_ViewBinding(LuckyBuyRecordListActivity target, View source) {
    this.target = target;

    // ButterKnife throws with this description if the view is missing or is not a SimpleTitleBar,
    // so a layout mismatch fails at bind time.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.visit_titleBar, "field 'titleBar'", SimpleTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LuckyBuyRecordListActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
