/*
 * Connects MyPointActivity's annotated fields and click handlers to views found under a layout
 * root, and undoes that on unbind. The constructor looks up each required view by id.
 * attention_tv01 and attention_tv02 are each wired both as click targets and as the two entries of
 * titles. unbind nulls the fields and detaches the listeners through the view references it kept.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class MyPointActivity_ViewBinding implements Unbinder {
  private MyPointActivity target;

  /**
   * Held only so unbind can remove the click listener set on this view; tv2View serves the same
   * purpose.
   */
  private View tv1View;

  private View tv2View;

  @UiThread
  public MyPointActivity_ViewBinding(final MyPointActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or has a different view type, and the
    // quoted string names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.attention_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.cursorIv = Utils.findRequiredViewAsType(source, R.id.attention_tab_bottom_img, "field 'cursorIv'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.attention_vPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.attention_tv01, "method 'clickTv1'");
    tv1View = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before handing the click on to
    // clickTv1.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTv1();
      }
    });
    view = Utils.findRequiredView(source, R.id.attention_tv02, "method 'clickTv2'");
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTv2();
      }
    });
    // The argument order fixes titles[0] as tv01 and titles[1] as tv02, which the activity relies
    // on when indexing by page position.
    target.titles = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.attention_tv01, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.attention_tv02, "field 'titles'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPointActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.cursorIv = null;
    target.viewPager = null;
    target.titles = null;

    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
  }
}
