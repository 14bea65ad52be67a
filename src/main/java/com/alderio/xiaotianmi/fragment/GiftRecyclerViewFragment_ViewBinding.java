/*
 * Binds a GiftRecyclerViewFragment's recycler view from an inflated layout and clears it in
 * unbind, which may run only once.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class GiftRecyclerViewFragment_ViewBinding implements Unbinder {
  private GiftRecyclerViewFragment target;

  @UiThread
  public GiftRecyclerViewFragment_ViewBinding(GiftRecyclerViewFragment target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_gift_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftRecyclerViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the field makes any later unbind call throw at the check
    // above.
    this.target = null;

    target.recyclerView = null;
  }
}
