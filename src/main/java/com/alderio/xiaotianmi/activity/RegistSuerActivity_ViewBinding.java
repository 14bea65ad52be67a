/*
 * Wires RegistSuerActivity's annotated view fields and click methods to views found under a source
 * view, and undoes that in unbind. Each clickable view is kept in its own field so unbind can
 * remove its listener. Both radio buttons route to onRadioButtonClicked, with the clicked view
 * cast to RadioButton.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class RegistSuerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private RegistSuerActivity target;

  private View viewRegistPhoto;

  private View viewRegistBrithday;

  private View viewRegistRbNv;

  private View viewRegistLoginBtn;

  private View viewRegistRbNan;

  @UiThread
  public RegistSuerActivity_ViewBinding(final RegistSuerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.regist_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.editNick = Utils.findRequiredViewAsType(source, R.id.regist_nick, "field 'editNick'", EditText.class);
    target.editJoin = Utils.findRequiredViewAsType(source, R.id.regist_join_id, "field 'editJoin'", EditText.class);
    view = Utils.findRequiredView(source, R.id.regist_photo, "field 'headImage' and method 'clickPhoto'");
    target.headImage = Utils.castView(view, R.id.regist_photo, "field 'headImage'", ImageView.class);
    viewRegistPhoto = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs a post queued
    // after the first one, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_brithday, "field 'brithTv' and method 'clickBrith'");
    target.brithTv = Utils.castView(view, R.id.regist_brithday, "field 'brithTv'", TextView.class);
    viewRegistBrithday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBrith();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_rb_nv, "field 'rbNv' and method 'onRadioButtonClicked'");
    target.rbNv = Utils.castView(view, R.id.regist_rb_nv, "field 'rbNv'", RadioButton.class);
    viewRegistRbNv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam throws if the clicked view is not a RadioButton; the name strings go into that
        // error message.
        target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    // The login button has no field in the activity; it is kept here only so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.regist_login_btn, "method 'clickRegist'");
    viewRegistLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRegist();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_rb_nan, "method 'onRadioButtonClicked'");
    viewRegistRbNan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistSuerActivity target = this.target;
    // Calling unbind twice fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.editNick = null;
    target.editJoin = null;
    target.headImage = null;
    target.brithTv = null;
    target.rbNv = null;

    // Removing the listeners drops the anonymous handlers that still reference the activity.
    viewRegistPhoto.setOnClickListener(null);
    viewRegistPhoto = null;
    viewRegistBrithday.setOnClickListener(null);
    viewRegistBrithday = null;
    viewRegistRbNv.setOnClickListener(null);
    viewRegistRbNv = null;
    viewRegistLoginBtn.setOnClickListener(null);
    viewRegistLoginBtn = null;
    viewRegistRbNan.setOnClickListener(null);
    viewRegistRbNan = null;
  }
}
