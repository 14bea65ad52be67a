/*
 * Binds a RankTabFragment to its inflated layout. The constructor finds the pager, cursor image
 * and four tab text views in the source view and stores them on the fragment. It also gives each
 * tab a debounced click listener that calls the matching clickTv1 to clickTv4. The same four views
 * double as the titles array. unbind clears every reference and listener, and may be called only
 * once.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.TouchViewPager;

public class RankTabFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private RankTabFragment target;

  /**
   * The tab views are kept only so unbind can remove their listeners.
   */
  private View tv01View;

  private View tv02View;

  private View tv03View;

  private View tv04View;

  @UiThread
  public RankTabFragment_ViewBinding(final RankTabFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes this throw, and the quoted string names the
    // field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_rank_viewPager, "field 'viewPager'", TouchViewPager.class);
    target.cursorIv = Utils.findRequiredViewAsType(source, R.id.fragment_rank_bottom_img, "field 'cursorIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fragment_rank_tv01, "method 'clickTv1'");
    tv01View = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap runs clickTv1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTv1();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_rank_tv02, "method 'clickTv2'");
    tv02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTv2();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_rank_tv03, "method 'clickTv3'");
    tv03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTv3();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_rank_tv04, "method 'clickTv4'");
    tv04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickTv4();
      }
    });
    // The order tv01 to tv04 means titles[0] is the view whose click calls clickTv1.
    target.titles = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.fragment_rank_tv01, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fragment_rank_tv02, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fragment_rank_tv03, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fragment_rank_tv04, "field 'titles'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    RankTabFragment target = this.target;
    // Because target is nulled next, a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.cursorIv = null;
    target.titles = null;

    // Each anonymous listener holds the fragment, so it is detached before its view reference is
    // dropped.
    tv01View.setOnClickListener(null);
    tv01View = null;
    tv02View.setOnClickListener(null);
    tv02View = null;
    tv03View.setOnClickListener(null);
    tv03View = null;
    tv04View.setOnClickListener(null);
    tv04View = null;
  }
}
