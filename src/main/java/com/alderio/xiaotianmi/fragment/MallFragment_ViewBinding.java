/*
 * Connects MallFragment's view fields to its inflated layout and routes clicks to the fragment's
 * handlers. The constructor looks up each id, failing if a required view is absent or has the
 * wrong type, and casts it to the field's type. For the three titles and the more icon it also
 * sets a click listener. unbind reverses this by nulling the fields and detaching the listeners,
 * and a second call throws.
 */
package com.alderio.xiaotianmi.fragment;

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

public class MallFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, so null means the binding has already been released.
   */
  private MallFragment target;

  /**
   * These references are kept only so that unbind can remove the click listeners from the views.
   */
  private View talkView;
  private View groupView;
  private View entertainmentView;
  private View moreView;

  @UiThread
  public MallFragment_ViewBinding(final MallFragment target, View source) {
    this.target = target;

    View view;
    // The description names the field and method in the error raised when the view is missing or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.fragment_mall_talk, "field 'mallTv' and method 'clickTalk'");
    target.mallTv = Utils.castView(view, R.id.fragment_mall_talk, "field 'mallTv'", TextView.class);
    talkView = view;
    // The debouncing listener drops rapid repeat clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTalk();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_group, "field 'groupTv' and method 'clickGroup'");
    target.groupTv = Utils.castView(view, R.id.fragment_mall_group, "field 'groupTv'", TextView.class);
    groupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_entertainment, "field 'entertainmentTv' and method 'clickEnter'");
    target.entertainmentTv = Utils.castView(view, R.id.fragment_mall_entertainment, "field 'entertainmentTv'", TextView.class);
    entertainmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEnter();
      }
    });
    // The pager and the at-me image have no click handler, so no view reference is kept for them.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_mall_vPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.fragment_mall_right_iv, "field 'moreImage' and method 'clickMore'");
    target.moreImage = Utils.castView(view, R.id.fragment_mall_right_iv, "field 'moreImage'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMore();
      }
    });
    target.atMeImage = Utils.findRequiredViewAsType(source, R.id.fragment_mall_at_me_new, "field 'atMeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MallFragment target = this.target;
    // The first call nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields nulled, the fragment's own null checks, as in setAtMeVisible, treat the
    // views as gone.
    target.mallTv = null;
    target.groupTv = null;
    target.entertainmentTv = null;
    target.viewPager = null;
    target.moreImage = null;
    target.atMeImage = null;

    talkView.setOnClickListener(null);
    talkView = null;
    groupView.setOnClickListener(null);
    groupView = null;
    entertainmentView.setOnClickListener(null);
    entertainmentView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
