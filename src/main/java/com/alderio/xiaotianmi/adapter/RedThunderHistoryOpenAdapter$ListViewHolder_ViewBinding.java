/*
 * Binds the seven text views of one opened-thunder history row into a
 * RedThunderHistoryOpenAdapter.ListViewHolder and releases them again. The constructor looks up
 * each view by id in the inflated row and stores it on the holder; unbind sets every one of those
 * fields back to null and may run only once per binding.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class RedThunderHistoryOpenAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RedThunderHistoryOpenAdapter.ListViewHolder holder;

  @UiThread
  public RedThunderHistoryOpenAdapter$ListViewHolder_ViewBinding(
      RedThunderHistoryOpenAdapter.ListViewHolder holder, View source) {
    this.holder = holder;

    // A lookup stops with an error naming the field if the id is missing from the row or the view
    // has another type.
    holder.coinTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_coin, "field 'coinTv'", TextView.class);
    holder.nickTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_open_history_user_nick, "field 'nickTv'", TextView.class);
    holder.pollTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_poll, "field 'pollTv'", TextView.class);
    holder.thunderTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_thunder, "field 'thunderTv'", TextView.class);
    holder.idTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_id, "field 'idTv'", TextView.class);
    holder.timeTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_time, "field 'timeTv'", TextView.class);
    holder.getPollTv = Utils.findRequiredViewAsType(source, R.id.item_red_thunder_history_poll_get, "field 'getPollTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedThunderHistoryOpenAdapter.ListViewHolder holder = this.holder;
    // Clearing this reference first means any later unbind call lands here and throws instead of
    // running twice.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.coinTv = null;
    holder.nickTv = null;
    holder.pollTv = null;
    holder.thunderTv = null;
    holder.idTv = null;
    holder.timeTv = null;
    holder.getPollTv = null;
  }
}
