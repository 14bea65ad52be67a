/*
 * Binds the all-draws screen's title bar to its activity field and releases it in unbind. A second
 * unbind call throws.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class LuckyRecordListActivity_ViewBinding implements Unbinder {
  private LuckyRecordListActivity target;

  @UiThread
  public LuckyRecordListActivity_ViewBinding(LuckyRecordListActivity target, View source) {
    this.target = target;

    // A missing visit_titleBar id, or a view that is not a SimpleTitleBar, makes binding throw
    // with this field's description.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.visit_titleBar, "field 'titleBar'", SimpleTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LuckyRecordListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
