/*
 * Connects RedPackageFragment's four view fields and its send button to the inflated layout by
 * resource id, and undoes that on unbind. ButterKnife.bind in onCreateView creates this binding,
 * and findRequiredView throws if an id is missing from the layout, naming the field or method in
 * the message.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RedPackageFragment_ViewBinding implements Unbinder {
  private RedPackageFragment target;

  private View sendRedView;

  @UiThread
  public RedPackageFragment_ViewBinding(final RedPackageFragment target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_red_list_recycler, "field 'recyclerView'", RecyclerView.class);
    target.diamondImage = Utils.findRequiredViewAsType(source, R.id.fragment_red_list_diamond_image, "field 'diamondImage'", ImageView.class);
    target.coinTv = Utils.findRequiredViewAsType(source, R.id.fragment_red_list_coin, "field 'coinTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_red_list_send, "method 'clickSendRed'");
    sendRedView = view;
    // The debouncing listener drops a click that follows another too closely, then calls
    // clickSendRed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendRed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPackageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.diamondImage = null;
    target.coinTv = null;

    sendRedView.setOnClickListener(null);
    sendRedView = null;
  }
}
