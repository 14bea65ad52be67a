/*
 * Binds MallNoGroupFragment's create button and list to its fields and routes taps on the create
 * and change buttons to groupNew and changeList. unbind, which may be called only once, clears the
 * two fields and detaches both click listeners.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class MallNoGroupFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind finds null and throws.
   */
  private MallNoGroupFragment target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View groupNewView;

  private View changeView;

  @UiThread
  public MallNoGroupFragment_ViewBinding(final MallNoGroupFragment target, View source) {
    this.target = target;

    View view;
    // The create button is both a field and a click target, so it is found untyped first and then
    // cast.
    view = Utils.findRequiredView(source, R.id.fragment_mall_group_new, "field 'groupNew' and method 'groupNew'");
    target.groupNew = Utils.castView(view, R.id.fragment_mall_group_new, "field 'groupNew'", Button.class);
    groupNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.groupNew();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_mall_group_recycle_view, "field 'recyclerView'", RecyclerView.class);
    // The change button has a method binding but no field, so only the private reference keeps it.
    view = Utils.findRequiredView(source, R.id.fragment_mall_group_change, "method 'changeList'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MallNoGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupNew = null;
    target.recyclerView = null;

    // Listeners are detached before their references are nulled, since afterwards the views could
    // not be reached.
    groupNewView.setOnClickListener(null);
    groupNewView = null;
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
