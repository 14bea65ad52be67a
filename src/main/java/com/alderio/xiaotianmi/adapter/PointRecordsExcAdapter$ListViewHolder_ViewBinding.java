/*
 * Attaches the name, status, amount and time text views of an exchange-record row to a
 * PointRecordsExcAdapter.ListViewHolder and clears them on unbind.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class PointRecordsExcAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private PointRecordsExcAdapter.ListViewHolder target;

  @UiThread
  public PointRecordsExcAdapter$ListViewHolder_ViewBinding(
      PointRecordsExcAdapter.ListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or is not a TextView, so the row
    // layout must define all four.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_point_record_name, "field 'nameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.item_point_record_status, "field 'statusTv'", TextView.class);
    target.numTv = Utils.findRequiredViewAsType(source, R.id.item_point_record_num, "field 'numTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_point_record_time, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointRecordsExcAdapter.ListViewHolder target = this.target;
    // A repeated unbind fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.statusTv = null;
    target.numTv = null;
    target.timeTv = null;
  }
}
