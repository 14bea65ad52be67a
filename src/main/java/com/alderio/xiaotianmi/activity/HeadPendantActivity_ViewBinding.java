/*
 * Binds HeadPendantActivity's four single views and its two-element titles array from the layout.
 * Taps on the two tab layouts go to clickTv1 and clickTv2 through debouncing listeners. The tab
 * layouts are held only by this binding, so unbind can remove their listeners. unbind also nulls
 * every bound field and throws if called a second time.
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

public class HeadPendantActivity_ViewBinding implements Unbinder {
  private HeadPendantActivity target;

  private View layout1View;

  private View layout2View;

  @UiThread
  public HeadPendantActivity_ViewBinding(final HeadPendantActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.pendant_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.pendant_frame_head, "field 'headImage'", ImageView.class);
    target.pendantImage = Utils.findRequiredViewAsType(source, R.id.pendant_frame_pendant, "field 'pendantImage'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pendant_vPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.pendant_layout1, "method 'clickTv1'");
    layout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTv1();
      }
    });
    view = Utils.findRequiredView(source, R.id.pendant_layout2, "method 'clickTv2'");
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTv2();
      }
    });
    // Utils.arrayOf keeps argument order, so titles[0] is pendant_tv01 and titles[1] is
    // pendant_tv02; the activity indexes this array by ViewPager page position, so this order must
    // match the page order.
    target.titles = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.pendant_tv01, "field 'titles'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.pendant_tv02, "field 'titles'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadPendantActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.headImage = null;
    target.pendantImage = null;
    target.viewPager = null;
    target.titles = null;

    // Detaching both listeners drops their references to the activity before the views are
    // released.
    layout1View.setOnClickListener(null);
    layout1View = null;
    layout2View.setOnClickListener(null);
    layout2View = null;
  }
}
