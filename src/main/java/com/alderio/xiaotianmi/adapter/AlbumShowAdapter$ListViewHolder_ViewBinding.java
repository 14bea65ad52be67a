/*
 * Binds the single photo view of an AlbumShowAdapter list holder by id and clears it on unbind.
 * Unbinding is allowed once per binding.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class AlbumShowAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private AlbumShowAdapter.ListViewHolder target;

  @UiThread
  public AlbumShowAdapter$ListViewHolder_ViewBinding(AlbumShowAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Fails at bind time if the layout lacks the id or the view is not an ImageView.
    target.albumImage = Utils.findRequiredViewAsType(source, R.id.item_photo_iv, "field 'albumImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumShowAdapter.ListViewHolder target = this.target;
    // A second unbind throws, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumImage = null;
  }
}
