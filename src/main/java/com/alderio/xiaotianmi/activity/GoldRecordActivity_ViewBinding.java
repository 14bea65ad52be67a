/*
 * Binds GoldRecordActivity's single title bar field from the layout on construction and nulls it
 * in unbind; a second unbind throws IllegalStateException because the first call clears target.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class GoldRecordActivity_ViewBinding implements Unbinder {
  private GoldRecordActivity target;

  @UiThread
  public GoldRecordActivity_ViewBinding(GoldRecordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // SimpleTitleBar.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.visit_titleBar, "field 'titleBar'", SimpleTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoldRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
