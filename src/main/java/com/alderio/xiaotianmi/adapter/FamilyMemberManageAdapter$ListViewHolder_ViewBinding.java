/*
 * Binds the eight views of one member-management row: the constructor looks up each view by id in
 * the inflated row and stores it on the matching holder field, and a missing view makes
 * construction fail. unbind detaches the holder first and then sets every view field to null, so
 * the views can be released with the row. The holder reference doubles as a guard, so a second
 * unbind call throws instead of clearing twice.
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

public class FamilyMemberManageAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private FamilyMemberManageAdapter.ListViewHolder target;

  @UiThread
  public FamilyMemberManageAdapter$ListViewHolder_ViewBinding(FamilyMemberManageAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.iconImage = Utils.findRequiredViewAsType(source, R.id.item_family_manage_icon, "field 'iconImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_family_manage_name, "field 'tvName'", TextView.class);
    target.levelImage = Utils.findRequiredViewAsType(source, R.id.item_family_manage_level, "field 'levelImage'", ImageView.class);
    target.vipImage = Utils.findRequiredViewAsType(source, R.id.item_family_manage_vip, "field 'vipImage'", ImageView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.item_family_manage_tv, "field 'tvRole'", TextView.class);
    target.tvManage = Utils.findRequiredViewAsType(source, R.id.item_family_manage_tv2, "field 'tvManage'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.item_family_manage_time, "field 'tvTime'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.item_family_manage_value, "field 'tvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMemberManageAdapter.ListViewHolder target = this.target;
    // Reached on a repeat call, because the first unbind set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImage = null;
    target.tvName = null;
    target.levelImage = null;
    target.vipImage = null;
    target.tvRole = null;
    target.tvManage = null;
    target.tvTime = null;
    target.tvValue = null;
  }
}
