/*
 * Connects RecyclerViewListFragment's three view fields and the empty text's click to a given root
 * view, and later undoes that. The constructor looks up each view by id, checks its type and sends
 * clicks on the empty text to clickFresh. unbind clears the fields and the listener and may run
 * only once.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecyclerViewListFragment_ViewBinding implements Unbinder {
  private RecyclerViewListFragment target;

  private View emptyView;

  @UiThread
  public RecyclerViewListFragment_ViewBinding(final RecyclerViewListFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // One view serves as both the emptyTv field and the click source. It is kept in emptyView so
    // that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.recycler_view_empty, "field 'emptyTv' and method 'clickFresh'");
    target.emptyTv = Utils.castView(view, R.id.recycler_view_empty, "field 'emptyTv'", TextView.class);
    emptyView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap does not call clickFresh twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFresh();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecyclerViewListFragment target = this.target;
    // The first unbind sets target to null, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyTv = null;

    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
