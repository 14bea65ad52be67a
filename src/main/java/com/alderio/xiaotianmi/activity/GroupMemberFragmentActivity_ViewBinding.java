/*
 * Binds GroupMemberFragmentActivity's title bar from its layout on construction and nulls it on
 * unbind; unbind throws if called again after target has been cleared.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class GroupMemberFragmentActivity_ViewBinding implements Unbinder {
  private GroupMemberFragmentActivity target;

  @UiThread
  public GroupMemberFragmentActivity_ViewBinding(GroupMemberFragmentActivity target, View source) {
    this.target = target;

    // The id belongs to the attention fragment layout that getLayoutId returns, so that layout
    // must keep a SimpleTitleBar under this id.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.attention_fragment_titleBar, "field 'titleBar'", SimpleTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
