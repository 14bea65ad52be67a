/*
 * Binds the title text and head image of a login-account row to the holder's fields by id, with a
 * type check. unbind clears both fields and throws if it is called a second time.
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

public class SelectLoginItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private SelectLoginItemAdapter.ListViewHolder target;

  @UiThread
  public SelectLoginItemAdapter$ListViewHolder_ViewBinding(SelectLoginItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw with the field named in its
    // message.
    target.itemIitle = Utils.findRequiredViewAsType(source, R.id.item_select_login_title, "field 'itemIitle'", TextView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.item_select_login_head, "field 'headView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLoginItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIitle = null;
    target.headView = null;
  }
}
