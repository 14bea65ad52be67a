/*
 * Connects the remark, amount and time text views of a points-record row to a
 * PointRecordsAdapter.ListViewHolder and clears them on unbind. Construction fails if any of the
 * three ids is missing or is not a TextView, and a second unbind throws because the first one
 * nulls target.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class PointRecordsAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private PointRecordsAdapter.ListViewHolder target;

  @UiThread
  public PointRecordsAdapter$ListViewHolder_ViewBinding(PointRecordsAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.remark = Utils.findRequiredViewAsType(source, R.id.item_point_record_remark, "field 'remark'", TextView.class);
    target.numTv = Utils.findRequiredViewAsType(source, R.id.item_point_record_num, "field 'numTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_point_record_time, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local first so the holder's fields can still be cleared after the
    // field is nulled.
    PointRecordsAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remark = null;
    target.numTv = null;
    target.timeTv = null;
  }
}
