/*
 * Wires the four views of a pendant grid cell into a PendantItemAdapter.ListViewHolder and
 * releases them again. The constructor fills the holder's fields from the cell and unbind clears
 * them. unbind may run only once per binding, because it nulls its own target first.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class PendantItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private PendantItemAdapter.ListViewHolder target;

  @UiThread
  public PendantItemAdapter$ListViewHolder_ViewBinding(PendantItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and fails with an error naming the field if the view
    // is absent or of another type, so the cell layout must hold all four ids.
    target.pendantLayout = Utils.findRequiredViewAsType(source, R.id.item_pendant_layout, "field 'pendantLayout'", ConstraintLayout.class);
    target.pendantImage = Utils.findRequiredViewAsType(source, R.id.item_pendant_image, "field 'pendantImage'", ImageView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.item_pendant_price, "field 'priceText'", TextView.class);
    target.text02 = Utils.findRequiredViewAsType(source, R.id.item_pendant_text02, "field 'text02'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendantItemAdapter.ListViewHolder target = this.target;
    // A second unbind call lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pendantLayout = null;
    target.pendantImage = null;
    target.priceText = null;
    target.text02 = null;
  }
}
