/*
 * Binds the member dialog's four action rows. Each row is looked up by id in the inflated view,
 * stored in its tvRole field and given a debounced click listener that calls the matching clickTv
 * method. The views are also kept here so unbind can remove those listeners. unbind clears the
 * target first, so calling it twice throws.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class MemberManagerFragment_ViewBinding implements Unbinder {
  private MemberManagerFragment target;

  private View tvRole1View;

  private View tvRole2View;

  private View tvRole3View;

  private View tvRole4View;

  @UiThread
  public MemberManagerFragment_ViewBinding(final MemberManagerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and its message names the field and method
    // given in this text.
    view = Utils.findRequiredView(source, R.id.fragment_family_tv1, "field 'tvRole1' and method 'clickTv1'");
    target.tvRole1 = Utils.castView(view, R.id.fragment_family_tv1, "field 'tvRole1'", TextView.class);
    tvRole1View = view;
    // Debouncing drops a second tap that arrives before the main-thread reset, so one quick double
    // tap opens only one confirmation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTv1();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_family_tv2, "field 'tvRole2' and method 'clickTv2'");
    target.tvRole2 = Utils.castView(view, R.id.fragment_family_tv2, "field 'tvRole2'", TextView.class);
    tvRole2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTv2();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_family_tv3, "field 'tvRole3' and method 'clickTv3'");
    target.tvRole3 = Utils.castView(view, R.id.fragment_family_tv3, "field 'tvRole3'", TextView.class);
    tvRole3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTv3();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_family_tv4, "field 'tvRole4' and method 'clickTv4'");
    target.tvRole4 = Utils.castView(view, R.id.fragment_family_tv4, "field 'tvRole4'", TextView.class);
    tvRole4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTv4();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields and removing the listeners releases the fragment's views and the
    // listeners' hold on the fragment.
    target.tvRole1 = null;
    target.tvRole2 = null;
    target.tvRole3 = null;
    target.tvRole4 = null;

    tvRole1View.setOnClickListener(null);
    tvRole1View = null;
    tvRole2View.setOnClickListener(null);
    tvRole2View = null;
    tvRole3View.setOnClickListener(null);
    tvRole3View = null;
    tvRole4View.setOnClickListener(null);
    tvRole4View = null;
  }
}
