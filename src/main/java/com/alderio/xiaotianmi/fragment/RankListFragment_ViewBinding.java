/*
 * Binds RankListFragment's list, refresh layout and empty text by id, and sends clicks on the
 * empty text to clickEmpty. unbind clears the fields and the click listener so the views no longer
 * reach the fragment.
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

public class RankListFragment_ViewBinding implements Unbinder {
  private RankListFragment target;

  private View emptyView;

  @UiThread
  public RankListFragment_ViewBinding(final RankListFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.recycler_view_empty, "field 'emptyTv' and method 'clickEmpty'");
    target.emptyTv = Utils.castView(view, R.id.recycler_view_empty, "field 'emptyTv'", TextView.class);
    emptyView = view;
    // The debouncing listener drops clicks that follow another too closely, so a quick double tap
    // starts only one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEmpty();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.emptyTv = null;

    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
