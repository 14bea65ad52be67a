/*
 * Connects a FamilyGroupPeopleAddAdapter row holder to its image and name views, and clears them
 * on unbind. Each lookup by id fails, naming the field, if the view is absent or of another type.
 * unbind can run once; afterwards the fields are null and a second call throws.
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

public class FamilyGroupPeopleAddAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private FamilyGroupPeopleAddAdapter.ListViewHolder target;

  @UiThread
  public FamilyGroupPeopleAddAdapter$ListViewHolder_ViewBinding(FamilyGroupPeopleAddAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.albumImage = Utils.findRequiredViewAsType(source, R.id.item_group_people_image, "field 'albumImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_group_people_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyGroupPeopleAddAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields removes the holder's references to the row's views.
    target.albumImage = null;
    target.tvName = null;
  }
}
