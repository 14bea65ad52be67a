/*
 * Binds RedThunderHistoryListFragment's list, refresh layout and empty view by resource id, makes
 * the empty view call clickFresh when tapped, and reverses this on unbind. The empty view is
 * looked up once and serves both as the emptyTv field and as the click source.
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

public class RedThunderHistoryListFragment_ViewBinding implements Unbinder {
  private RedThunderHistoryListFragment target;

  private View freshView;

  @UiThread
  public RedThunderHistoryListFragment_ViewBinding(final RedThunderHistoryListFragment target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.recycler_view_empty, "field 'emptyTv' and method 'clickFresh'");
    // castView checks that the view found is a TextView before assigning it to the field.
    target.emptyTv = Utils.castView(view, R.id.recycler_view_empty, "field 'emptyTv'", TextView.class);
    freshView = view;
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
    RedThunderHistoryListFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyTv = null;

    freshView.setOnClickListener(null);
    freshView = null;
  }
}
