/*
 * Connects FamilyAttentionListActivity's annotated fields and click handlers to views inside a
 * given source view, and removes those links in unbind. The constructor looks up each required
 * view by id, casts it and stores it in the activity's fields, then hooks the two tab labels to
 * clickTv1 and clickTv2. The label views are kept in fields so unbind can detach their listeners.
 * unbind may run only once.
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

public class FamilyAttentionListActivity_ViewBinding implements Unbinder {
  private FamilyAttentionListActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View tv01View;
  private View tv02View;

  @UiThread
  public FamilyAttentionListActivity_ViewBinding(final FamilyAttentionListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in the message, if the id is missing or the
    // view has the wrong type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.attention_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.cursorIv = Utils.findRequiredViewAsType(source, R.id.attention_tab_bottom_img, "field 'cursorIv'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.attention_vPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.attention_tv01, "method 'clickTv1'");
    tv01View = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to the activity's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTv1();
      }
    });
    view = Utils.findRequiredView(source, R.id.attention_tv02, "method 'clickTv2'");
    tv02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTv2();
      }
    });
    // The array order matches the page indices 0 and 1 used by onPageSelected. The same two views
    // also serve as the click targets above.
    target.titles = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.attention_tv01, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.attention_tv02, "field 'titles'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyAttentionListActivity target = this.target;
    // A second unbind call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.cursorIv = null;
    target.viewPager = null;
    target.titles = null;

    // Detaching the listeners stops the views from referencing the activity through the listeners.
    tv01View.setOnClickListener(null);
    tv01View = null;
    tv02View.setOnClickListener(null);
    tv02View = null;
  }
}
