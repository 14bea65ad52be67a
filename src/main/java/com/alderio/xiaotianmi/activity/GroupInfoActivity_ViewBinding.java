/*
 * Binds GroupInfoActivity's six view fields from its layout and sends taps on the join view to
 * clickJoin; unbind undoes both. The join view is not a field of the activity, so the binding
 * keeps its own reference to it for unbind. unbind must run at most once, since it clears target
 * and throws on a repeat.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class GroupInfoActivity_ViewBinding implements Unbinder {
  private GroupInfoActivity target;

  private View joinView;

  @UiThread
  public GroupInfoActivity_ViewBinding(final GroupInfoActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.group_info_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.group_info_notice, "field 'notice'", TextView.class);
    target.member = Utils.findRequiredViewAsType(source, R.id.group_info_member, "field 'member'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.group_info_create_time, "field 'createTime'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.group_info_image, "field 'imageView'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.group_info_create_recycler, "field 'recyclerView'", RecyclerView.class);
    // The description string names the target method, so a missing view produces an error that
    // points at clickJoin.
    view = Utils.findRequiredView(source, R.id.group_info_join, "method 'clickJoin'");
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickJoin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.notice = null;
    target.member = null;
    target.createTime = null;
    target.imageView = null;
    target.recyclerView = null;

    // Removing the listener drops the anonymous listener's reference to the activity, so the view
    // no longer keeps it reachable.
    joinView.setOnClickListener(null);
    joinView = null;
  }
}
