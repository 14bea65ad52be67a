/*
 * Connects a LuckyStarFragment to the views of its inflated layout. The constructor looks up each
 * required view by id and assigns it to the target's fields. It also attaches a text watcher that
 * forwards edits to editChanged, and debounced click listeners that forward to the fragment's
 * click handlers. Views that carry a listener are kept in this object's own fields so that unbind
 * can detach exactly those listeners. unbind works once: it clears the target reference and the
 * bound fields, and a second call throws.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class LuckyStarFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that null as its "already cleared"
   * signal.
   */
  private LuckyStarFragment target;

  /**
   * Kept as a plain View so unbind can reach the edit field after target.edtNum has been nulled.
   */
  private View edtNumView;

  /**
   * Stored because removeTextChangedListener needs the very same instance that was added.
   */
  private TextWatcher textWatcher;

  private View deleteView;

  private View addView;

  private View image1View;

  private View image2View;

  private View image3View;

  private View sureBtnView;

  private View rechargeBtnView;

  @UiThread
  public LuckyStarFragment_ViewBinding(final LuckyStarFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, so a lookup failure reports both uses
    // of this id.
    view = Utils.findRequiredView(source, R.id.fragment_lucky_star_edit, "field 'edtNum' and method 'editChanged'");
    target.edtNum = Utils.castView(view, R.id.fragment_lucky_star_edit, "field 'edtNum'", EditText.class);
    edtNumView = view;
    // Only onTextChanged does work; it passes the whole current text, so editChanged sees every
    // change, typed or set in code.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.editChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    // These views are only looked up and get no listener, so unbind just nulls the fields.
    target.silverNum = Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_num_gold, "field 'silverNum'", TextView.class);
    target.silverCoin = Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_silver_coin, "field 'silverCoin'", TextView.class);
    target.gemCoin = Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_gem_coin, "field 'gemCoin'", TextView.class);
    target.jackpot = Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_jackpot, "field 'jackpot'", TextView.class);
    target.leftTime = Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_time, "field 'leftTime'", TextView.class);
    target.oddsFu = Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_odds1, "field 'oddsFu'", TextView.class);
    target.oddsLu = Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_odds2, "field 'oddsLu'", TextView.class);
    target.oddsShou = Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_odds3, "field 'oddsShou'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_lucky_star_num_delete, "method 'clickDelete'");
    deleteView = view;
    // The debouncing base class drops rapid repeat clicks before doClick runs, so clickDelete is
    // not fired twice by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_lucky_star_num_add, "method 'clickAdd'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAdd();
      }
    });
    // The three image views are found here for their click handlers and again at the end of the
    // constructor for the imageViews array.
    view = Utils.findRequiredView(source, R.id.fragment_lucky_star_1, "method 'clickImage1'");
    image1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImage1();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_lucky_star_2, "method 'clickImage2'");
    image2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImage2();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_lucky_star_3, "method 'clickImage3'");
    image3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImage3();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_lucky_star_btn, "method 'clickSureBtn'");
    sureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSureBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_lucky_star_recharge_btn, "method 'gotoRecharge'");
    rechargeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoRecharge();
      }
    });
    // The array order is 1, 2, 3, so imageViews[0] is fragment_lucky_star_1 and imageViews[2] is
    // fragment_lucky_star_3.
    target.imageViews = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_1, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_2, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.fragment_lucky_star_3, "field 'imageViews'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    LuckyStarFragment target = this.target;
    // Guards against a second unbind, which would otherwise hit the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so the bindings count as cleared even if a later step
    // throws.
    this.target = null;

    target.edtNum = null;
    target.silverNum = null;
    target.silverCoin = null;
    target.gemCoin = null;
    target.jackpot = null;
    target.leftTime = null;
    target.oddsFu = null;
    target.oddsLu = null;
    target.oddsShou = null;
    target.imageViews = null;

    ((TextView) edtNumView).removeTextChangedListener(textWatcher);
    // The watcher is removed just above before its reference is dropped, so the edit field stops
    // calling into the fragment.
    textWatcher = null;
    edtNumView = null;
    // Clearing each listener keeps the views from holding the fragment through the anonymous
    // listener classes.
    deleteView.setOnClickListener(null);
    deleteView = null;
    addView.setOnClickListener(null);
    addView = null;
    image1View.setOnClickListener(null);
    image1View = null;
    image2View.setOnClickListener(null);
    image2View = null;
    image3View.setOnClickListener(null);
    image3View = null;
    sureBtnView.setOnClickListener(null);
    sureBtnView = null;
    rechargeBtnView.setOnClickListener(null);
    rechargeBtnView = null;
  }
}
