/*
 * Connects each view field of an attention-list row holder to its view in the row layout, and
 * later clears those references. The constructor looks up seven views by id in the given source
 * view and assigns them straight to the holder's fields. unbind nulls the same fields and works
 * once per binding.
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

public class AttentionListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private AttentionListAdapter.ListViewHolder target;

  @UiThread
  public AttentionListAdapter$ListViewHolder_ViewBinding(AttentionListAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist and to have the given type. The quoted field name is
    // only used in the error when it doesn't.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.item_attention_head, "field 'headImage'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_attention_name, "field 'nameTv'", TextView.class);
    target.sexIv = Utils.findRequiredViewAsType(source, R.id.item_attention_sex_iv, "field 'sexIv'", ImageView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_attention_time, "field 'timeTv'", TextView.class);
    target.levelImage = Utils.findRequiredViewAsType(source, R.id.item_attention_level, "field 'levelImage'", ImageView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.item_attention_remark, "field 'remarkTv'", TextView.class);
    target.cancelAttention = Utils.findRequiredViewAsType(source, R.id.item_attention_cancel_attention, "field 'cancelAttention'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttentionListAdapter.ListViewHolder target = this.target;
    // A second call fails here rather than silently doing nothing, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImage = null;
    target.nameTv = null;
    target.sexIv = null;
    target.timeTv = null;
    target.levelImage = null;
    target.remarkTv = null;
    target.cancelAttention = null;
  }
}
