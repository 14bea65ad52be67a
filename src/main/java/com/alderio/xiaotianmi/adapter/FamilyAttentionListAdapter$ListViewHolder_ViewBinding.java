/*
 * Connects a FamilyAttentionListAdapter row holder to its two text views and four image views, and
 * clears them on unbind. Each view is looked up by id in the row's root and checked against the
 * expected type. unbind nulls every field and forgets the holder, so it can succeed only once.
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

public class FamilyAttentionListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private FamilyAttentionListAdapter.ListViewHolder target;

  @UiThread
  public FamilyAttentionListAdapter$ListViewHolder_ViewBinding(FamilyAttentionListAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws with the quoted field name in the message,
    // so the layout ids and the holder fields must stay in step.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.item_attention_head, "field 'headImage'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_attention_name, "field 'nameTv'", TextView.class);
    target.sexIv = Utils.findRequiredViewAsType(source, R.id.item_attention_sex_iv, "field 'sexIv'", ImageView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_attention_time, "field 'timeTv'", TextView.class);
    target.levelImage = Utils.findRequiredViewAsType(source, R.id.item_attention_level, "field 'levelImage'", ImageView.class);
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.item_attention_check, "field 'checkImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyAttentionListAdapter.ListViewHolder target = this.target;
    // Blocks a repeated unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImage = null;
    target.nameTv = null;
    target.sexIv = null;
    target.timeTv = null;
    target.levelImage = null;
    target.checkImage = null;
  }
}
