/*
 * Binds the five views of one thunder info row into a RedThunderInfoListAdapter.ListViewHolder and
 * releases them again. The constructor looks up each view by id and stores it on the holder, and
 * unbind nulls those fields once per binding.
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

public class RedThunderInfoListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RedThunderInfoListAdapter.ListViewHolder holder;

  @UiThread
  public RedThunderInfoListAdapter$ListViewHolder_ViewBinding(RedThunderInfoListAdapter.ListViewHolder holder,
      View source) {
    this.holder = holder;

    // A lookup stops with an error naming the field if the id is absent from the row or has
    // another type.
    holder.headImage = Utils.findRequiredViewAsType(source, R.id.item_red_info_header, "field 'headImage'", ImageView.class);
    holder.nameTv = Utils.findRequiredViewAsType(source, R.id.item_red_info_name, "field 'nameTv'", TextView.class);
    holder.typeTv = Utils.findRequiredViewAsType(source, R.id.item_red_info_type, "field 'typeTv'", TextView.class);
    holder.coinTv = Utils.findRequiredViewAsType(source, R.id.item_red_info_coin, "field 'coinTv'", TextView.class);
    holder.thunderTv = Utils.findRequiredViewAsType(source, R.id.item_red_info_thunder, "field 'thunderTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedThunderInfoListAdapter.ListViewHolder holder = this.holder;
    // A second unbind finds the reference already gone and throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.headImage = null;
    holder.nameTv = null;
    holder.typeTv = null;
    holder.coinTv = null;
    holder.thunderTv = null;
  }
}
