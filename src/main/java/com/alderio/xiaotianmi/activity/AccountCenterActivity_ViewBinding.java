/*
 * Connects AccountCenterActivity to its layout: it assigns the title bar, the two image views and
 * the nick, birthday and signature rows to the activity's fields, and wires debounced click
 * listeners on six rows to the matching activity methods. It keeps each clicked view so that
 * unbind can detach the listeners and null the fields. unbind can run only once.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleItemView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class AccountCenterActivity_ViewBinding implements Unbinder {
  private AccountCenterActivity target;

  /**
   * Each of these six views is kept only so unbind can clear its click listener.
   */
  private View viewNick;

  private View viewBrithday;

  private View viewSlogn;

  private View viewHead;

  private View viewBackground;

  private View viewPhoto;

  @UiThread
  public AccountCenterActivity_ViewBinding(final AccountCenterActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws, and the quoted text names the field in the
    // error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.accout_center_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.account_center_head_iv, "field 'headImage'", ImageView.class);
    // Rows that are both a field and a click target are looked up once and then cast to
    // SimpleItemView.
    view = Utils.findRequiredView(source, R.id.account_center_nick, "field 'accountNick' and method 'changeNick'");
    target.accountNick = Utils.castView(view, R.id.account_center_nick, "field 'accountNick'", SimpleItemView.class);
    viewNick = view;
    // The debouncing listener drops rapid repeat taps before the activity method runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeNick();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_center_brithday, "field 'accountBrithday' and method 'changBrithday'");
    target.accountBrithday = Utils.castView(view, R.id.account_center_brithday, "field 'accountBrithday'", SimpleItemView.class);
    viewBrithday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changBrithday();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_center_slogn, "field 'accountSlogn' and method 'changeSlogn'");
    target.accountSlogn = Utils.castView(view, R.id.account_center_slogn, "field 'accountSlogn'", SimpleItemView.class);
    viewSlogn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeSlogn();
      }
    });
    // The background image view is only a field; taps go to the separate background row bound
    // below.
    target.accountBgImage = Utils.findRequiredViewAsType(source, R.id.account_center_background_iv, "field 'accountBgImage'", ImageView.class);
    // The head and background rows and the photo row are click targets only and are not stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.account_center_head, "method 'clickHead'");
    viewHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_center_background, "method 'clickBackgroud'");
    viewBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackgroud();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_center_photo, "method 'clickPhoto'");
    viewPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountCenterActivity target = this.target;
    // Throws on a second call, because the target reference is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call hits the check above.
    this.target = null;

    target.titleBar = null;
    target.headImage = null;
    target.accountNick = null;
    target.accountBrithday = null;
    target.accountSlogn = null;
    target.accountBgImage = null;

    // Removing the listeners releases their references to the activity held by the views.
    viewNick.setOnClickListener(null);
    viewNick = null;
    viewBrithday.setOnClickListener(null);
    viewBrithday = null;
    viewSlogn.setOnClickListener(null);
    viewSlogn = null;
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewBackground.setOnClickListener(null);
    viewBackground = null;
    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
  }
}
