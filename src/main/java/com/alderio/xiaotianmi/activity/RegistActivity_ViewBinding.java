/*
 * Binds RegistActivity's title bar, three input fields and code button from its layout, and wires
 * the code button and the register button to clickCode and clickRegist. Those two views are also
 * kept here so unbind can remove their listeners after clearing the activity's fields; calling
 * unbind a second time throws.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.CodeTextView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  private View codeView;

  private View registView;

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.regist_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.regist_edit, "field 'phoneEdit'", EditText.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.regist_yzm_edit, "field 'codeEdit'", EditText.class);
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.regist_pwd_edit, "field 'pwdEdit'", EditText.class);
    // The code button is both a field and a click target, so one required lookup fills codeTv and
    // also gets the listener.
    view = Utils.findRequiredView(source, R.id.register_codeTv, "field 'codeTv' and method 'clickCode'");
    target.codeTv = Utils.castView(view, R.id.register_codeTv, "field 'codeTv'", CodeTextView.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_login_btn, "method 'clickRegist'");
    registView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRegist();
      }
    });
  }

  /**
   * Nulling target first makes any later call fail at once; removing the listeners drops their
   * references to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.phoneEdit = null;
    target.codeEdit = null;
    target.pwdEdit = null;
    target.codeTv = null;

    codeView.setOnClickListener(null);
    codeView = null;
    registView.setOnClickListener(null);
    registView = null;
  }
}
