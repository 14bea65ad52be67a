/*
 * Binds the two views of one group-people row: the constructor looks each view up by id in the
 * inflated row and stores it on the holder, and a missing view makes construction fail. unbind
 * detaches the holder and then clears both view fields, so it can run only once.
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

public class FamilyGroupPeopleAllAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private FamilyGroupPeopleAllAdapter.ListViewHolder target;

  @UiThread
  public FamilyGroupPeopleAllAdapter$ListViewHolder_ViewBinding(FamilyGroupPeopleAllAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.albumImage = Utils.findRequiredViewAsType(source, R.id.item_group_people_image, "field 'albumImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_group_people_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyGroupPeopleAllAdapter.ListViewHolder target = this.target;
    // A second unbind lands here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumImage = null;
    target.tvName = null;
  }
}
