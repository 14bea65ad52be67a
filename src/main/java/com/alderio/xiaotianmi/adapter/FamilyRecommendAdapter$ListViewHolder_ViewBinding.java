/*
 * Binds a FamilyRecommendAdapter.ListViewHolder to the six views of its row layout, and later
 * releases them. The constructor looks up each view by id in the source view and stores it in the
 * matching holder field, so every field is set once construction returns. unbind runs once only:
 * it drops the target reference before clearing the fields, so a second call throws
 * IllegalStateException.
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

public class FamilyRecommendAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private FamilyRecommendAdapter.ListViewHolder target;

  @UiThread
  public FamilyRecommendAdapter$ListViewHolder_ViewBinding(FamilyRecommendAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another class, and
    // names the quoted field in its message.
    target.familyImage = Utils.findRequiredViewAsType(source, R.id.item_family_image, "field 'familyImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_family_name, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.item_family_num, "field 'tvNum'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.item_family_value, "field 'tvValue'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.item_family_label, "field 'tvLabel'", TextView.class);
    target.tvJoin = Utils.findRequiredViewAsType(source, R.id.item_family_join, "field 'tvJoin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyRecommendAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.familyImage = null;
    target.tvName = null;
    target.tvNum = null;
    target.tvValue = null;
    target.tvLabel = null;
    target.tvJoin = null;
  }
}
