/*
 * Fills the six single-view fields of RankListInfoAdapter.ListViewHolder from one inflated ranking
 * row. unbind clears them again and may run only once per binding.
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

public class RankListInfoAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RankListInfoAdapter.ListViewHolder target;

  @UiThread
  public RankListInfoAdapter$ListViewHolder_ViewBinding(RankListInfoAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type makes construction fail
    // rather than leave the field null.
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.item_rank_list_num, "field 'tvNum'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.item_rank_list_image, "field 'headImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_rank_list_name, "field 'tvName'", TextView.class);
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.item_rank_list_point, "field 'tvPoint'", TextView.class);
    target.levelImage = Utils.findRequiredViewAsType(source, R.id.item_rank_list_level, "field 'levelImage'", ImageView.class);
    target.pendantImage = Utils.findRequiredViewAsType(source, R.id.item_rank_list_pendant, "field 'pendantImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListInfoAdapter.ListViewHolder target = this.target;
    // target serves as the still-bound flag, so it is read and cleared before the fields are
    // reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNum = null;
    target.headImage = null;
    target.tvName = null;
    target.tvPoint = null;
    target.levelImage = null;
    target.pendantImage = null;
  }
}
