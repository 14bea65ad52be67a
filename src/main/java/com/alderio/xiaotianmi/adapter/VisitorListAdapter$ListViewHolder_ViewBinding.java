/*
 * Binds the seven views of a visitor row holder from a row view, and releases them later. The
 * constructor looks up each field by its id and casts it, and unbind clears those same fields so
 * the holder no longer references them.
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

public class VisitorListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private VisitorListAdapter.ListViewHolder target;

  @UiThread
  public VisitorListAdapter$ListViewHolder_ViewBinding(VisitorListAdapter.ListViewHolder target,
                                                       View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source view
    // or the view has a different type, so the row layout must contain all seven ids.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.item_attention_head, "field 'headImage'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_attention_name, "field 'nameTv'", TextView.class);
    target.sexIv = Utils.findRequiredViewAsType(source, R.id.item_attention_sex_iv, "field 'sexIv'", ImageView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_attention_time, "field 'timeTv'", TextView.class);
    target.levelImage = Utils.findRequiredViewAsType(source, R.id.item_attention_level, "field 'levelImage'", ImageView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.item_attention_remark, "field 'remarkTv'", TextView.class);
    target.cancelAtt = Utils.findRequiredViewAsType(source, R.id.item_attention_cancel_attention, "field 'cancelAtt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorListAdapter.ListViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImage = null;
    target.nameTv = null;
    target.sexIv = null;
    target.timeTv = null;
    target.levelImage = null;
    target.remarkTv = null;
    target.cancelAtt = null;
  }
}
