/*
 * Finds the eight views of a lucky-bet record row, meaning its labels, images, money text, status
 * text and background layout, and stores them in the holder's fields. unbind then clears them
 * again. The constructor resolves every view up front, so a layout missing any id fails when the
 * holder is created rather than later during binding. unbind works only once, because it drops its
 * holder reference before clearing the fields.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class LuckyBetRecordAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private LuckyBetRecordAdapter.ListViewHolder target;

  @UiThread
  public LuckyBetRecordAdapter$ListViewHolder_ViewBinding(LuckyBetRecordAdapter.ListViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws when the id is not found or the view is not of the requested
    // class, and the quoted field name names the culprit in the message.
    target.luckyNum = Utils.findRequiredViewAsType(source, R.id.item_lucky_num, "field 'luckyNum'", TextView.class);
    target.buyIndex = Utils.findRequiredViewAsType(source, R.id.item_lucky_buy_index, "field 'buyIndex'", TextView.class);
    target.buyImage = Utils.findRequiredViewAsType(source, R.id.item_lucky_buy_index_image, "field 'buyImage'", ImageView.class);
    target.openIndex = Utils.findRequiredViewAsType(source, R.id.item_lucky_open_index, "field 'openIndex'", TextView.class);
    target.openImage = Utils.findRequiredViewAsType(source, R.id.item_lucky_open_index_image, "field 'openImage'", ImageView.class);
    target.moneyText = Utils.findRequiredViewAsType(source, R.id.item_lucky_buy_money, "field 'moneyText'", TextView.class);
    target.openStatus = Utils.findRequiredViewAsType(source, R.id.item_lucky_open_status, "field 'openStatus'", TextView.class);
    // The row's outer layout is bound too, so the adapter can recolour the whole row background.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.item_lucky_layout, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LuckyBetRecordAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first turns any repeated unbind into an IllegalStateException instead
    // of a silent no-op.
    this.target = null;

    target.luckyNum = null;
    target.buyIndex = null;
    target.buyImage = null;
    target.openIndex = null;
    target.openImage = null;
    target.moneyText = null;
    target.openStatus = null;
    target.linearLayout = null;
  }
}
