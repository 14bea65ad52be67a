/*
 * Connects a header row holder to its banner view: the constructor fills the holder's field from
 * the row view, and unbind releases it.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.youth.banner.Banner;

public class MainUsersInfoAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private MainUsersInfoAdapter.HeadViewHolder target;

  @UiThread
  public MainUsersInfoAdapter$HeadViewHolder_ViewBinding(MainUsersInfoAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the layout lacks this id.
    target.banner = Utils.findRequiredViewAsType(source, R.id.item_main_user_banner, "field 'banner'", Banner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainUsersInfoAdapter.HeadViewHolder target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
