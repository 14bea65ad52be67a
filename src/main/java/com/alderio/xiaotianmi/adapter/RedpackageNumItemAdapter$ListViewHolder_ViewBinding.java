/*
 * Binds the background, image and text views of a number-choice cell to the holder's fields by id,
 * checking each view's type. unbind nulls those fields and throws if the bindings were already
 * cleared by an earlier call.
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

public class RedpackageNumItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RedpackageNumItemAdapter.ListViewHolder target;

  @UiThread
  public RedpackageNumItemAdapter$ListViewHolder_ViewBinding(RedpackageNumItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw with the field named in its
    // message.
    target.bgLayout = Utils.findRequiredViewAsType(source, R.id.item_red_package_bg, "field 'bgLayout'", LinearLayout.class);
    target.diamodImage = Utils.findRequiredViewAsType(source, R.id.item_red_package_image, "field 'diamodImage'", ImageView.class);
    target.redText = Utils.findRequiredViewAsType(source, R.id.item_red_package_text, "field 'redText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedpackageNumItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgLayout = null;
    target.diamodImage = null;
    target.redText = null;
  }
}
