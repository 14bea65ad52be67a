/*
 * Binds RankFragment's pager and two labels by id and routes clicks on the labels to clickHero and
 * clickLove. The clickable views are kept in fields so unbind can detach their listeners.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class RankFragment_ViewBinding implements Unbinder {
  private RankFragment target;

  private View heroView;
  private View loveView;

  @UiThread
  public RankFragment_ViewBinding(final RankFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fragment_rank_hero, "field 'heroTv' and method 'clickHero'");
    target.heroTv = Utils.castView(view, R.id.fragment_rank_hero, "field 'heroTv'", TextView.class);
    heroView = view;
    // ButterKnife's debouncing listener drops a click that follows another too closely, then
    // forwards to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHero();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_rank_love, "field 'loveTv' and method 'clickLove'");
    target.loveTv = Utils.castView(view, R.id.fragment_rank_love, "field 'loveTv'", TextView.class);
    loveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLove();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_rank_vPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankFragment target = this.target;
    // Throws on a second unbind, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heroTv = null;
    target.loveTv = null;
    target.viewPager = null;

    // Removing the listeners stops the views from reaching the fragment through the anonymous
    // listener classes after unbind.
    heroView.setOnClickListener(null);
    heroView = null;
    loveView.setOnClickListener(null);
    loveView = null;
  }
}
