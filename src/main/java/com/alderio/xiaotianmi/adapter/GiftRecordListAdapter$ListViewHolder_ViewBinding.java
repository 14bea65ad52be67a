/*
 * Binds the single albumImage field of GiftRecordListAdapter.ListViewHolder to the item_photo_iv
 * view and clears it in unbind. findRequiredViewAsType throws if that view is missing or is not an
 * ImageView. A second unbind throws IllegalStateException because the target is nulled first.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class GiftRecordListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private GiftRecordListAdapter.ListViewHolder target;

  @UiThread
  public GiftRecordListAdapter$ListViewHolder_ViewBinding(GiftRecordListAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.albumImage = Utils.findRequiredViewAsType(source, R.id.item_photo_iv, "field 'albumImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftRecordListAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumImage = null;
  }
}
