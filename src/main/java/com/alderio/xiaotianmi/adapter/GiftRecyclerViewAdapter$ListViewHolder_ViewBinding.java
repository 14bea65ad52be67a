/*
 * Finds the three views of a gift row in the inflated layout and stores them in the holder's
 * fields, then clears those fields on unbind. The constructor does all lookups at once, and unbind
 * can succeed only once because it drops its reference to the holder first.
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

public class GiftRecyclerViewAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private GiftRecyclerViewAdapter.ListViewHolder target;

  @UiThread
  public GiftRecyclerViewAdapter$ListViewHolder_ViewBinding(GiftRecyclerViewAdapter.ListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name identifies the failing field in that error.
    target.giftImage = Utils.findRequiredViewAsType(source, R.id.item_gift_info_iv, "field 'giftImage'", ImageView.class);
    target.giftPrice = Utils.findRequiredViewAsType(source, R.id.item_gift_info_experience, "field 'giftPrice'", TextView.class);
    target.giftBg = Utils.findRequiredViewAsType(source, R.id.item_gift_info_bg, "field 'giftBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftRecyclerViewAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before clearing the fields is what makes a second unbind call hit the
    // exception above.
    this.target = null;

    target.giftImage = null;
    target.giftPrice = null;
    target.giftBg = null;
  }
}
