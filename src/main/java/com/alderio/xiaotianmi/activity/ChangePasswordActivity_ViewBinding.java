/*
 * Wires ChangePasswordActivity to its layout. The constructor finds the title bar and the two
 * ClearEditText fields by id and assigns them into the activity, and it hooks the change-password
 * button to clickChangePwd. unbind undoes all of it, and each lookup throws if its id is missing
 * from the source view.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.ClearEditText;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * The activity has no field for the button, so this reference is the only way unbind can reach
   * it to detach its listener.
   */
  private View viewChangePwdButton;

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.change_password_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.edOld = Utils.findRequiredViewAsType(source, R.id.change_password_old, "field 'edOld'", ClearEditText.class);
    target.edNew = Utils.findRequiredViewAsType(source, R.id.change_password_new1, "field 'edNew'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.change_password_btn, "method 'clickChangePwd'");
    viewChangePwdButton = view;
    // Later clicks are ignored until a re-enable posted after the first click has run, so a fast
    // double tap calls clickChangePwd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChangePwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.edOld = null;
    target.edNew = null;

    viewChangePwdButton.setOnClickListener(null);
    viewChangePwdButton = null;
  }
}
