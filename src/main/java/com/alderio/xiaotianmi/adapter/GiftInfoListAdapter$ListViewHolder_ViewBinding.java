/*
 * Binds a GiftInfoListAdapter.ListViewHolder to the image and four text views of a gift row, and
 * later clears them. Each field is looked up by id in the source view; a missing view, or one of
 * another class, makes findRequiredViewAsType throw. unbind may run only once: it nulls the target
 * before the fields, so the next call throws IllegalStateException.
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

public class GiftInfoListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private GiftInfoListAdapter.ListViewHolder target;

  @UiThread
  public GiftInfoListAdapter$ListViewHolder_ViewBinding(GiftInfoListAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.giftImage = Utils.findRequiredViewAsType(source, R.id.item_gift_info_iv, "field 'giftImage'", ImageView.class);
    target.giftName = Utils.findRequiredViewAsType(source, R.id.item_gift_info_name, "field 'giftName'", TextView.class);
    target.giftPrice = Utils.findRequiredViewAsType(source, R.id.item_gift_info_price, "field 'giftPrice'", TextView.class);
    target.giftType = Utils.findRequiredViewAsType(source, R.id.item_gift_info_type, "field 'giftType'", TextView.class);
    target.giftExperience = Utils.findRequiredViewAsType(source, R.id.item_gift_info_experience, "field 'giftExperience'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftInfoListAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so that the check above catches a repeated unbind.
    this.target = null;

    target.giftImage = null;
    target.giftName = null;
    target.giftPrice = null;
    target.giftType = null;
    target.giftExperience = null;
  }
}
