/*
 * Connects FamilyMainInfoActivity's five annotated view fields and five click handlers to views
 * inside a source view, and undoes this in unbind. Each required view is looked up by id and cast
 * before it is stored in the activity. The exit button and the icon, label, name and notice rows
 * are hooked to clickExit, clickHead, clickLable, clickName and clickNotice. The clicked views are
 * held in fields so unbind can remove their listeners, and unbind throws if the bindings were
 * already cleared.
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

public class FamilyMainInfoActivity_ViewBinding implements Unbinder {
  private FamilyMainInfoActivity target;

  /**
   * These five views are held only so unbind can detach their click listeners.
   */
  private View exitView;
  private View headView;
  private View labelView;
  private View nameView;
  private View noticeView;

  @UiThread
  public FamilyMainInfoActivity_ViewBinding(final FamilyMainInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field, if the id is absent from source or the view is not of the expected
    // type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.family_main_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.family_main_icon_iv, "field 'imageView'", ImageView.class);
    target.labelTv = Utils.findRequiredViewAsType(source, R.id.family_main_label_tv, "field 'labelTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.family_main_recycler, "field 'recyclerView'", RecyclerView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.family_main_name_tv, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.family_main_exit_button, "method 'clickExit'");
    exitView = view;
    // Each debounced listener filters rapid repeated clicks and forwards the rest to the matching
    // activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.family_main_icon_layout, "method 'clickHead'");
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.family_main_label_layout, "method 'clickLable'");
    labelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLable();
      }
    });
    view = Utils.findRequiredView(source, R.id.family_main_name_layout, "method 'clickName'");
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.family_main_notice_layout, "method 'clickNotice'");
    noticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNotice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMainInfoActivity target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the activity no longer refers to views from the destroyed layout.
    target.titleBar = null;
    target.imageView = null;
    target.labelTv = null;
    target.recyclerView = null;
    target.nameTv = null;

    // Removing the listeners drops their references back to the activity.
    exitView.setOnClickListener(null);
    exitView = null;
    headView.setOnClickListener(null);
    headView = null;
    labelView.setOnClickListener(null);
    labelView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    noticeView.setOnClickListener(null);
    noticeView = null;
  }
}
