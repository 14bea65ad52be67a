/*
 * Wires a pendant list row's four views into its holder's fields by resource id and clears them
 * again on unbind. The constructor looks up each view in the source row and fails if any is
 * missing or has the wrong type. unbind drops its holder reference before nulling the fields, so a
 * second call throws instead of clearing twice.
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

public class UserPendantItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private UserPendantItemAdapter.ListViewHolder target;

  @UiThread
  public UserPendantItemAdapter$ListViewHolder_ViewBinding(
      UserPendantItemAdapter.ListViewHolder target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when this id is absent from the row
    // layout or is not of the given view class.
    target.pendantImage = Utils.findRequiredViewAsType(source, R.id.item_pendant_image, "field 'pendantImage'", ImageView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.item_pendant_price, "field 'priceText'", TextView.class);
    target.text01 = Utils.findRequiredViewAsType(source, R.id.item_pendant_text01, "field 'text01'", TextView.class);
    target.text02 = Utils.findRequiredViewAsType(source, R.id.item_pendant_text02, "field 'text02'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPendantItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pendantImage = null;
    target.priceText = null;
    target.text01 = null;
    target.text02 = null;
  }
}
