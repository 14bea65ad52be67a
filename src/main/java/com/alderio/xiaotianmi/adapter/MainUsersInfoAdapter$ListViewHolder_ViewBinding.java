/*
 * Fills the seven view fields of a user list row holder from the row's inflated view, and later
 * clears them. The constructor runs on the UI thread. unbind may be called only once; after it,
 * the holder keeps no view references, and a repeat call throws.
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

public class MainUsersInfoAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private MainUsersInfoAdapter.ListViewHolder target;

  @UiThread
  public MainUsersInfoAdapter$ListViewHolder_ViewBinding(MainUsersInfoAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a layout missing any of these ids throws here, naming the field, so
    // all fields are non-null once construction succeeds.
    target.headView = Utils.findRequiredViewAsType(source, R.id.item_main_user_head, "field 'headView'", ImageView.class);
    target.itemNick = Utils.findRequiredViewAsType(source, R.id.item_main_user_name, "field 'itemNick'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.item_main_user_content, "field 'tvContent'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.item_main_user_age, "field 'tvAge'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.item_main_user_location, "field 'tvLocation'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.item_main_user_time, "field 'tvTime'", TextView.class);
    target.levelImage = Utils.findRequiredViewAsType(source, R.id.item_main_user_level, "field 'levelImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainUsersInfoAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the null check above catches any later call.
    this.target = null;

    target.headView = null;
    target.itemNick = null;
    target.tvContent = null;
    target.tvAge = null;
    target.tvLocation = null;
    target.tvTime = null;
    target.levelImage = null;
  }
}
