/*
 * Connects a FamilyMemberFragment's recycler view and refresh layout to views in an inflated
 * layout, and clears them again in unbind.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FamilyMemberFragment_ViewBinding implements Unbinder {
  private FamilyMemberFragment target;

  @UiThread
  public FamilyMemberFragment_ViewBinding(FamilyMemberFragment target, View source) {
    this.target = target;

    // Either lookup throws if its id is missing from source or the view has a different type, so
    // the fragment never gets a partial binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMemberFragment target = this.target;
    // The target is cleared first, so a second unbind call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
