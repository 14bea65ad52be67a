/*
 * Looks up the four views of a blacklist row by id, assigns them to the row holder's fields, and
 * clears them again on unbind. A binding can be unbound only once.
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

public class BlackListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private BlackListAdapter.ListViewHolder target;

  @UiThread
  public BlackListAdapter$ListViewHolder_ViewBinding(BlackListAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.headImage = Utils.findRequiredViewAsType(source, R.id.item_black_head, "field 'headImage'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_black_name, "field 'nameTv'", TextView.class);
    target.sexIv = Utils.findRequiredViewAsType(source, R.id.item_black_sex_iv, "field 'sexIv'", ImageView.class);
    // The operate button's id is bound to the field named timeTv. The adapter uses it as the
    // unblock button.
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_black_operate, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlackListAdapter.ListViewHolder target = this.target;
    // A repeated unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImage = null;
    target.nameTv = null;
    target.sexIv = null;
    target.timeTv = null;
  }
}
