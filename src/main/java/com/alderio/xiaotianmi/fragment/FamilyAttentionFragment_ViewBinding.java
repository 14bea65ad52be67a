/*
 * Wires a FamilyAttentionFragment's list, refresh layout and empty-state text to views found in an
 * inflated layout, and undoes that wiring once. The constructor fills the fragment's fields, and
 * unbind clears them along with this binding's own reference.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FamilyAttentionFragment_ViewBinding implements Unbinder {
  private FamilyAttentionFragment target;

  @UiThread
  public FamilyAttentionFragment_ViewBinding(FamilyAttentionFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has another type, so either all three fields are set or construction fails.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.recycler_view_empty, "field 'emptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyAttentionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind call throws at
    // the check above.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyTv = null;
  }
}
