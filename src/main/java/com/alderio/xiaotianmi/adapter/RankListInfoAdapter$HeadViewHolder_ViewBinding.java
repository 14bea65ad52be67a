/*
 * Connects a RankListInfoAdapter.HeadViewHolder to its inflated header row. The constructor looks
 * up fifteen views by id in the source view and stores them on the holder as five arrays of three.
 * unbind later drops those references. unbind works only once per binding.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class RankListInfoAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, and that is how a second unbind is detected.
   */
  private RankListInfoAdapter.HeadViewHolder target;

  @UiThread
  public RankListInfoAdapter$HeadViewHolder_ViewBinding(RankListInfoAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    // Array order follows the id suffixes 1, 2, 3, so index 0 holds the first top slot; the
    // adapter uses the same index for topItems and for the id it sets on each slot. Each lookup
    // casts to the given type and fails if the id is missing from the layout. The quoted field
    // name only labels that failure.
    target.headIvs = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.item_rank_head_1, "field 'headIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_head_2, "field 'headIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_head_3, "field 'headIvs'", ImageView.class));
    target.nameTvs = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.item_rank_name_1, "field 'nameTvs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_name_2, "field 'nameTvs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_name_3, "field 'nameTvs'", TextView.class));
    target.numTvs = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.item_rank_num_1, "field 'numTvs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_num_2, "field 'numTvs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_num_3, "field 'numTvs'", TextView.class));
    target.layouts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.item_rank_layout_1, "field 'layouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_layout_2, "field 'layouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_layout_3, "field 'layouts'", LinearLayout.class));
    target.levelImage = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.item_rank_level_1, "field 'levelImage'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_level_2, "field 'levelImage'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.item_rank_level_3, "field 'levelImage'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListInfoAdapter.HeadViewHolder target = this.target;
    // A second call finds target already null and throws instead of clearing the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every array the constructor assigned, so the holder no longer refers to the row's
    // views.
    target.headIvs = null;
    target.nameTvs = null;
    target.numTvs = null;
    target.layouts = null;
    target.levelImage = null;
  }
}
