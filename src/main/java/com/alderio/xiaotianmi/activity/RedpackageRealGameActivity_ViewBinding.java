/*
 * Connects RedpackageRealGameActivity to its layout. The constructor finds each required view,
 * stores it in the activity's fields and attaches click listeners that call the matching activity
 * methods, while unbind undoes all of it. Views that carry a listener are also kept in fields
 * here, so unbind can still detach them after the activity's references are cleared. The
 * constructor runs first and unbind runs once afterwards.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class RedpackageRealGameActivity_ViewBinding implements Unbinder {
  private RedpackageRealGameActivity target;

  private View returnView;

  private View answerAView;

  private View answerBView;

  private View answerCView;

  private View answerDView;

  private View questionView;

  private View sendView;

  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here instead of
   * leaving a null field. The question text is both a field and a click target, so one lookup
   * serves both.
   */
  @UiThread
  public RedpackageRealGameActivity_ViewBinding(final RedpackageRealGameActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.red_real_game_model_text, "field 'trueQuestion' and method 'clickQuestion'");
    target.trueQuestion = Utils.castView(view, R.id.red_real_game_model_text, "field 'trueQuestion'", TextView.class);
    questionView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, which helps keep a fast double tap
    // from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQuestion();
      }
    });
    target.coinEdit = Utils.findRequiredViewAsType(source, R.id.red_real_game_answer_coin, "field 'coinEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.red_real_game_return, "method 'backReturn'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backReturn();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_real_game_answer_a, "method 'clickA'");
    answerAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickA();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_real_game_answer_b, "method 'clickB'");
    answerBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickB();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_real_game_answer_c, "method 'clickC'");
    answerCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickC();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_real_game_answer_d, "method 'clickD'");
    answerDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickD();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_real_game_send_nor, "method 'sendTrue'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendTrue();
      }
    });
    // The four answer ids are looked up again to build trueAnswers in A, B, C, D order, which is
    // the order the selection indices in the activity rely on.
    target.trueAnswers = Utils.arrayOf((TextView) Utils.findRequiredViewAsType(source, R.id.red_real_game_answer_a, "field 'trueAnswers'", TextView.class), (TextView) Utils.findRequiredViewAsType(source, R.id.red_real_game_answer_b, "field 'trueAnswers'", TextView.class), (TextView) Utils.findRequiredViewAsType(source, R.id.red_real_game_answer_c, "field 'trueAnswers'", TextView.class), (TextView) Utils.findRequiredViewAsType(source, R.id.red_real_game_answer_d, "field 'trueAnswers'", TextView.class));
  }

  /**
   * A second call throws because target is already null; nulling it first marks the binding as
   * spent. The activity's view fields are then cleared and every listener removed, since each
   * listener holds a reference to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    RedpackageRealGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trueQuestion = null;
    target.coinEdit = null;
    target.trueAnswers = null;

    questionView.setOnClickListener(null);
    questionView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    answerAView.setOnClickListener(null);
    answerAView = null;
    answerBView.setOnClickListener(null);
    answerBView = null;
    answerCView.setOnClickListener(null);
    answerCView = null;
    answerDView.setOnClickListener(null);
    answerDView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
