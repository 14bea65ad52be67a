/*
 * Wires a task list row's name, gem, gold and action button views into its holder's fields by
 * resource id, and nulls them on unbind. Each lookup fails at once if the id is missing from the
 * row or has the wrong view class. Because unbind clears its holder reference first, a second call
 * throws "Bindings already cleared."
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class UserTaskListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private UserTaskListAdapter.ListViewHolder target;

  @UiThread
  public UserTaskListAdapter$ListViewHolder_ViewBinding(UserTaskListAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.recordName = Utils.findRequiredViewAsType(source, R.id.item_user_task_name, "field 'recordName'", TextView.class);
    target.recordGem = Utils.findRequiredViewAsType(source, R.id.item_user_task_gem, "field 'recordGem'", TextView.class);
    // The field named recordSilver is bound to the item_user_task_gold view.
    target.recordSilver = Utils.findRequiredViewAsType(source, R.id.item_user_task_gold, "field 'recordSilver'", TextView.class);
    target.recordSure = Utils.findRequiredViewAsType(source, R.id.item_user_task_sure, "field 'recordSure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserTaskListAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordName = null;
    target.recordGem = null;
    target.recordSilver = null;
    target.recordSure = null;
  }
}
