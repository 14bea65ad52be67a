/*
 * Connects a FamilyGroupPeopleAdapter row holder to its image, name and role label, and clears
 * them on unbind. Lookups by id in the row's root fail at once if a view is missing or has the
 * wrong type. unbind nulls the fields and drops the holder, so a second call throws.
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

public class FamilyGroupPeopleAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private FamilyGroupPeopleAdapter.ListViewHolder target;

  @UiThread
  public FamilyGroupPeopleAdapter$ListViewHolder_ViewBinding(FamilyGroupPeopleAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // If this lookup fails, the quoted field name appears in the error.
    target.albumImage = Utils.findRequiredViewAsType(source, R.id.item_group_people_image, "field 'albumImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_group_people_name, "field 'tvName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.item_group_people_level, "field 'tvLevel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyGroupPeopleAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;

    target.albumImage = null;
    target.tvName = null;
    target.tvLevel = null;
  }
}
