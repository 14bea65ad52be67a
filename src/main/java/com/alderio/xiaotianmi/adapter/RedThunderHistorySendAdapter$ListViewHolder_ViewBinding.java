/*
 * Binds the six text views of one sent-thunder history row into a
 * RedThunderHistorySendAdapter.ListViewHolder and releases them again. The constructor looks up
 * each view by id in the inflated row and assigns it to the matching holder field; unbind nulls
 * those same fields and is accepted only once per binding.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class RedThunderHistorySendAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RedThunderHistorySendAdapter.ListViewHolder holder;

  @UiThread
  public RedThunderHistorySendAdapter$ListViewHolder_ViewBinding(
      RedThunderHistorySendAdapter.ListViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup stops with an error naming the field when the id is missing from the row or the
    // view is of another type.
    holder.personsTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_persons, "field 'personsTv'", TextView.class);
    holder.pollTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_poll, "field 'pollTv'", TextView.class);
    holder.thunderTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_thunder, "field 'thunderTv'", TextView.class);
    holder.jielongTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_jielong, "field 'jielongTv'", TextView.class);
    holder.idTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_id, "field 'idTv'", TextView.class);
    holder.timeTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_time, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedThunderHistorySendAdapter.ListViewHolder holder = this.holder;
    // The reference is cleared before the fields, so a repeated unbind throws here.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.personsTv = null;
    holder.pollTv = null;
    holder.thunderTv = null;
    holder.jielongTv = null;
    holder.idTv = null;
    holder.timeTv = null;
  }
}
