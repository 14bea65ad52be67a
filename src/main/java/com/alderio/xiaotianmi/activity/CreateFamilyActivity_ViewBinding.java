/*
 * Binds CreateFamilyActivity's title bar, three text fields and avatar image to the layout by id.
 * Taps on the image go to clickImage and taps on the create button go to clickCreate; unbind
 * clears those fields and both listeners.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class CreateFamilyActivity_ViewBinding implements Unbinder {
  private CreateFamilyActivity target;

  /**
   * The image view is both an activity field and a click target, so it is kept here to detach its
   * listener in unbind.
   */
  private View viewImage;

  /**
   * The create button has no field on the activity, so this reference is the only handle unbind
   * has for it.
   */
  private View viewCreateButton;

  @UiThread
  public CreateFamilyActivity_ViewBinding(final CreateFamilyActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.create_family_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.create_family_name, "field 'nameEdit'", EditText.class);
    target.lableEdit = Utils.findRequiredViewAsType(source, R.id.create_family_label, "field 'lableEdit'", EditText.class);
    target.noticeEdit = Utils.findRequiredViewAsType(source, R.id.create_family_notice, "field 'noticeEdit'", EditText.class);
    // One lookup serves both the imageView field and the clickImage handler; castView throws if
    // the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.create_family_image, "field 'imageView' and method 'clickImage'");
    target.imageView = Utils.castView(view, R.id.create_family_image, "field 'imageView'", ImageView.class);
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_family_button, "method 'clickCreate'");
    viewCreateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCreate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFamilyActivity target = this.target;
    // A second unbind throws here instead of detaching listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.nameEdit = null;
    target.lableEdit = null;
    target.noticeEdit = null;
    target.imageView = null;

    viewImage.setOnClickListener(null);
    viewImage = null;
    viewCreateButton.setOnClickListener(null);
    viewCreateButton = null;
  }
}
