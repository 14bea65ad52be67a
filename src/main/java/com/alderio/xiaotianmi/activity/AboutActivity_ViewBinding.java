/*
 * Connects AboutActivity to its layout: it looks up the title bar, version text and check-version
 * row, assigns them to the activity's fields, and wires click listeners for the check-version and
 * agreement rows. unbind later clears those fields and detaches the listeners.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleItemView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Kept so unbind can remove the listener set on this row.
   */
  private View viewCheckVersion;

  private View viewAgreement;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.about_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'versionTv'", TextView.class);
    // The row is needed both as a field and as a click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.about_check_version, "field 'versionView' and method 'checkView'");
    target.versionView = Utils.castView(view, R.id.about_check_version, "field 'versionView'", SimpleItemView.class);
    viewCheckVersion = view;
    // The debouncing listener drops rapid repeat taps before checkView is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkView();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_agreement, "method 'clickAgreenment'");
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAgreenment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails fast, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.versionTv = null;
    target.versionView = null;

    // Detaching the listeners drops their references to the activity.
    viewCheckVersion.setOnClickListener(null);
    viewCheckVersion = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
  }
}
