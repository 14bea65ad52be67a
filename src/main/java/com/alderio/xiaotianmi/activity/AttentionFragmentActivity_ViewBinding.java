/*
 * Finds AttentionFragmentActivity's title bar by id when bound and sets it back to null on unbind;
 * a second unbind throws IllegalStateException, since target is already null.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class AttentionFragmentActivity_ViewBinding implements Unbinder {
  private AttentionFragmentActivity target;

  @UiThread
  public AttentionFragmentActivity_ViewBinding(AttentionFragmentActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.attention_fragment_titleBar, "field 'titleBar'", SimpleTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttentionFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
