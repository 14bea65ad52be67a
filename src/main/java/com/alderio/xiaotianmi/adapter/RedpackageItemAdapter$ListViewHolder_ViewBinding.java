/*
 * Binds the three views of a red-package amount cell to the holder's fields, and clears them
 * again. The constructor looks up each view by id in the item view and casts it to the field's
 * type. unbind nulls the same fields and can run only once.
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

public class RedpackageItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RedpackageItemAdapter.ListViewHolder target;

  @UiThread
  public RedpackageItemAdapter$ListViewHolder_ViewBinding(RedpackageItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.bgLayout = Utils.findRequiredViewAsType(source, R.id.item_red_package_bg, "field 'bgLayout'", LinearLayout.class);
    target.diamodImage = Utils.findRequiredViewAsType(source, R.id.item_red_package_image, "field 'diamodImage'", ImageView.class);
    target.redText = Utils.findRequiredViewAsType(source, R.id.item_red_package_text, "field 'redText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedpackageItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgLayout = null;
    target.diamodImage = null;
    target.redText = null;
  }
}
