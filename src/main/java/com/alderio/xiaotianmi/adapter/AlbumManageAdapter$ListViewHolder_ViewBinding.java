/*
 * Binds the album image and delete icon of an AlbumManageAdapter list holder to their views by id,
 * and clears them again on unbind. The constructor must run before unbind, and unbind may run only
 * once per binding.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class AlbumManageAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private AlbumManageAdapter.ListViewHolder target;

  @UiThread
  public AlbumManageAdapter$ListViewHolder_ViewBinding(AlbumManageAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Fails at bind time if the layout lacks the id or the view is not an ImageView.
    target.albumImage = Utils.findRequiredViewAsType(source, R.id.item_album_manage_iv, "field 'albumImage'", ImageView.class);
    target.albumDelete = Utils.findRequiredViewAsType(source, R.id.item_album_delete_iv, "field 'albumDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumManageAdapter.ListViewHolder target = this.target;
    // A second unbind throws, because target is set to null below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumImage = null;
    target.albumDelete = null;
  }
}
