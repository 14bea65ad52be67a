/*
 * Connects three views of the entry screen's layout to click handlers on MainActivity. Each
 * listener calls the matching activity method. It keeps its own reference to each view so that
 * unbind can remove the listener later. Binding fails if any of the three ids is missing. unbind
 * clears the target, detaches every listener and forgets the views, and a second call throws.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The view references are kept so that unbind can detach the listeners, since the activity has
   * no fields for these views.
   */
  private View mainTvView;

  private View mainRegistView;

  private View toLoginView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main_tv, "method 'clickMainTv'");
    mainTvView = view;
    // ButterKnife's debouncing listener ignores clicks that come in quick succession, so a double
    // tap does not start the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This captures the constructor parameter rather than the field, so clearing the field in
        // unbind does not stop it. Removing the listener is what stops these calls.
        target.clickMainTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_regist, "method 'clickToRegist'");
    mainRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToRegist();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_login, "method 'clickLogin'");
    toLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // No local copy is needed because the activity has no bound fields to clear, only the
    // listeners on the stored views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    mainTvView.setOnClickListener(null);
    mainTvView = null;
    mainRegistView.setOnClickListener(null);
    mainRegistView = null;
    toLoginView.setOnClickListener(null);
    toLoginView = null;
  }
}
