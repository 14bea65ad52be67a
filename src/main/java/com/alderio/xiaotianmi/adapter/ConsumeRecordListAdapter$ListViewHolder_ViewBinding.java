/*
 * Connects a ConsumeRecordListAdapter row holder to its three text views, and later clears them.
 * The constructor finds each view by resource id in the inflated row and stores it on the holder.
 * unbind nulls those fields so the holder stops referencing the views, and it can succeed only
 * once per binding.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class ConsumeRecordListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private ConsumeRecordListAdapter.ListViewHolder target;

  @UiThread
  public ConsumeRecordListAdapter$ListViewHolder_ViewBinding(ConsumeRecordListAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and the
    // quoted field name appears in the message.
    target.recordRemark = Utils.findRequiredViewAsType(source, R.id.item_consume_remark, "field 'recordRemark'", TextView.class);
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.item_consume_time, "field 'recordTime'", TextView.class);
    target.recordNum = Utils.findRequiredViewAsType(source, R.id.item_consume_num, "field 'recordNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumeRecordListAdapter.ListViewHolder target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordRemark = null;
    target.recordTime = null;
    target.recordNum = null;
  }
}
