/*
 * Binds RealGameItemAdapter.ListViewHolder to one answer row. The constructor finds the content
 * text, the marker text and the image by id and stores them on the holder. unbind clears them and
 * throws if called a second time.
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

public class RealGameItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RealGameItemAdapter.ListViewHolder target;

  @UiThread
  public RealGameItemAdapter$ListViewHolder_ViewBinding(RealGameItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails if the id is missing or the view has another type, so the fields
    // are never left null after construction.
    target.content = Utils.findRequiredViewAsType(source, R.id.item_real_answer_content, "field 'content'", TextView.class);
    target.sureTv = Utils.findRequiredViewAsType(source, R.id.item_real_answer_sure, "field 'sureTv'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_real_answer_image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealGameItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.sureTv = null;
    target.imageView = null;
  }
}
