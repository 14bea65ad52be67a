/*
 * Binds SettingActivity's two view fields and six click handlers to the inflated layout. Each
 * handler view is found by id in source, kept in a field, and given a debounced click listener
 * that calls the matching activity method. unbind clears the activity's fields and removes every
 * one of those listeners.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleItemView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null target means the bindings were already cleared.
   */
  private SettingActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view instance.
   */
  private View viewClear;

  private View viewLogout;

  private View viewMessage;

  private View viewDisturb;

  private View viewBlack;

  private View viewChangePwd;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.setting_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    // The clear item is both a field and a click target, so it is found once and cast to
    // SimpleItemView. Hiding it in initData still leaves this listener attached.
    view = Utils.findRequiredView(source, R.id.setting_clear, "field 'clearView' and method 'clickClear'");
    target.clearView = Utils.castView(view, R.id.setting_clear, "field 'clearView'", SimpleItemView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear();
      }
    });
    // These views have no field in the activity; only their listeners are attached, and each view
    // is stored for unbind.
    view = Utils.findRequiredView(source, R.id.setting_logout, "method 'clickLogout'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_message, "method 'clickMessage'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_disturb, "method 'clickDisturb'");
    viewDisturb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDisturb();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_black, "method 'clickBlack'");
    viewBlack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBlack();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_change_pwd, "method 'clickChangePwd'");
    viewChangePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangePwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's references before detaching listeners; titleBar and clearView are the
    // only activity fields bound here.
    target.titleBar = null;
    target.clearView = null;

    viewClear.setOnClickListener(null);
    viewClear = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewDisturb.setOnClickListener(null);
    viewDisturb = null;
    viewBlack.setOnClickListener(null);
    viewBlack = null;
    viewChangePwd.setOnClickListener(null);
    viewChangePwd = null;
  }
}
