/*
 * Looks up the album image view of a photo cell for a PhotoShowAdapter.ListViewHolder and clears
 * it on unbind. The cell must hold item_photo_iv as an ImageView, and unbind may be called once.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class PhotoShowAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private PhotoShowAdapter.ListViewHolder target;

  @UiThread
  public PhotoShowAdapter$ListViewHolder_ViewBinding(PhotoShowAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.albumImage = Utils.findRequiredViewAsType(source, R.id.item_photo_iv, "field 'albumImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoShowAdapter.ListViewHolder target = this.target;
    // Reached on a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumImage = null;
  }
}
