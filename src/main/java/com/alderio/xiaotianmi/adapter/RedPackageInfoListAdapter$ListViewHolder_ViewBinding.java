/*
 * Binds the four views of one red package info row into a RedPackageInfoListAdapter.ListViewHolder
 * and releases them again. The constructor finds each view by id inside the inflated row and
 * stores it on the holder. unbind clears those same fields and is allowed to run once per binding.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class RedPackageInfoListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RedPackageInfoListAdapter.ListViewHolder holder;

  @UiThread
  public RedPackageInfoListAdapter$ListViewHolder_ViewBinding(RedPackageInfoListAdapter.ListViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup stops with an error naming the field if the id is absent from the row or the
    // view found is not of the requested type.
    holder.headImage = Utils.findRequiredViewAsType(source, R.id.item_red_info_header, "field 'headImage'", ImageView.class);
    holder.nameTv = Utils.findRequiredViewAsType(source, R.id.item_red_info_name, "field 'nameTv'", TextView.class);
    holder.typeTv = Utils.findRequiredViewAsType(source, R.id.item_red_info_type, "field 'typeTv'", TextView.class);
    holder.coinTv = Utils.findRequiredViewAsType(source, R.id.item_red_info_coin, "field 'coinTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPackageInfoListAdapter.ListViewHolder holder = this.holder;
    // A second unbind finds the reference already cleared and throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.headImage = null;
    holder.nameTv = null;
    holder.typeTv = null;
    holder.coinTv = null;
  }
}
