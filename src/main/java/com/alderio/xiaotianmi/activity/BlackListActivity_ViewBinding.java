/*
 * Looks up the required title bar by id in the source view and stores it in BlackListActivity's
 * titleBar. On unbind it clears that field and its own target, so a second unbind throws
 * IllegalStateException.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class BlackListActivity_ViewBinding implements Unbinder {
  private BlackListActivity target;

  @UiThread
  public BlackListActivity_ViewBinding(BlackListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.visit_titleBar, "field 'titleBar'", SimpleTitleBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BlackListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
