/*
 * Binds a FulushouRecordListAdapter.ListViewHolder to the five views of its row layout, and later
 * releases them. The constructor fills each holder field from the source view by id, and
 * findRequiredViewAsType throws if a view is missing or of the wrong class. unbind clears the
 * target reference before the fields, so a second call throws IllegalStateException.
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

public class FulushouRecordListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private FulushouRecordListAdapter.ListViewHolder target;

  @UiThread
  public FulushouRecordListAdapter$ListViewHolder_ViewBinding(
      FulushouRecordListAdapter.ListViewHolder target, View source) {
    this.target = target;

    target.recordNo = Utils.findRequiredViewAsType(source, R.id.item_fulushou_no, "field 'recordNo'", TextView.class);
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.item_fulushou_time, "field 'recordTime'", TextView.class);
    target.recordPoll = Utils.findRequiredViewAsType(source, R.id.item_fulushou_poll, "field 'recordPoll'", TextView.class);
    target.recordImage = Utils.findRequiredViewAsType(source, R.id.item_fulushou_image, "field 'recordImage'", ImageView.class);
    target.recordGet = Utils.findRequiredViewAsType(source, R.id.item_fulushou_get, "field 'recordGet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FulushouRecordListAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first marks the binding as used, which the null check above depends on.
    this.target = null;

    target.recordNo = null;
    target.recordTime = null;
    target.recordPoll = null;
    target.recordImage = null;
    target.recordGet = null;
  }
}
