/*
 * Connects SendRedPackageActivity's annotated fields and handlers to the inflated layout. The
 * constructor looks up each view by id in source, stores it in the activity's field, and attaches
 * a debounced click listener or a TextWatcher that calls the matching activity method. unbind
 * later clears those fields and detaches exactly those listeners. Both edit fields forward every
 * text change, so coinChanged and numChanged, and through them updateTotal, also run when the
 * activity itself calls setText on those fields.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class SendRedPackageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SendRedPackageActivity target;

  /**
   * Each clickable or watched view is kept so that unbind can remove the listener from the same
   * instance.
   */
  private View viewGold;

  private View viewGem;

  private View viewCoinEdit;

  /**
   * The watcher object is kept because removeTextChangedListener needs the instance that was
   * added.
   */
  private TextWatcher viewCoinEditTextWatcher;

  private View viewNumEdit;

  private TextWatcher viewNumEditTextWatcher;

  private View viewContentClick;

  private View viewReturn;

  private View viewSendButton;

  @UiThread
  public SendRedPackageActivity_ViewBinding(final SendRedPackageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is absent, so a layout that
    // lacks any of these views fails during binding rather than later.
    view = Utils.findRequiredView(source, R.id.red_send_gold, "field 'goldTitle' and method 'clickGold'");
    // castView checks the found view against the field's declared type.
    target.goldTitle = Utils.castView(view, R.id.red_send_gold, "field 'goldTitle'", TextView.class);
    viewGold = view;
    // The debouncing listener drops taps that arrive before it re-enables itself on the main
    // thread, so a quick double tap calls clickGold once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGold();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_send_gem, "field 'gemTitle' and method 'clickGem'");
    target.gemTitle = Utils.castView(view, R.id.red_send_gem, "field 'gemTitle'", TextView.class);
    viewGem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGem();
      }
    });
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.red_send_type_tv, "field 'typeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.red_send_coin_edit, "field 'coinEdit' and method 'coinChanged'");
    target.coinEdit = Utils.castView(view, R.id.red_send_coin_edit, "field 'coinEdit'", EditText.class);
    viewCoinEdit = view;
    // Only onTextChanged forwards, passing the whole new text; the before and after callbacks do
    // nothing.
    viewCoinEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.coinChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewCoinEditTextWatcher);
    target.typeCoin = Utils.findRequiredViewAsType(source, R.id.red_send_coin_type_tv, "field 'typeCoin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.red_send_num_edit, "field 'numEdit' and method 'numChanged'");
    target.numEdit = Utils.castView(view, R.id.red_send_num_edit, "field 'numEdit'", EditText.class);
    viewNumEdit = view;
    viewNumEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.numChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewNumEditTextWatcher);
    target.messageEdit = Utils.findRequiredViewAsType(source, R.id.red_send_num_message, "field 'messageEdit'", EditText.class);
    target.contentType = Utils.findRequiredViewAsType(source, R.id.red_send_type_content, "field 'contentType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.red_send_type_content_click, "field 'contentClick' and method 'clickContent'");
    target.contentClick = Utils.castView(view, R.id.red_send_type_content_click, "field 'contentClick'", TextView.class);
    viewContentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickContent();
      }
    });
    target.imageDiamod = Utils.findRequiredViewAsType(source, R.id.red_send_type_all_image, "field 'imageDiamod'", ImageView.class);
    target.coinAll = Utils.findRequiredViewAsType(source, R.id.red_send_type_all, "field 'coinAll'", TextView.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.red_send_num_edit_title, "field 'editTitle'", TextView.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.red_send_num_edit_layout, "field 'editLayout'", LinearLayout.class);
    // The return and send views have no field in the activity, so only a listener is attached and
    // the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.red_send_return, "method 'clickReturn'");
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReturn();
      }
    });
    view = Utils.findRequiredView(source, R.id.red_send_button, "method 'sendRedPackage'");
    viewSendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendRedPackage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRedPackageActivity target = this.target;
    // A second call throws instead of unbinding again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the layout; any handler run
    // afterwards that touches these fields sees null.
    target.goldTitle = null;
    target.gemTitle = null;
    target.typeTv = null;
    target.coinEdit = null;
    target.typeCoin = null;
    target.numEdit = null;
    target.messageEdit = null;
    target.contentType = null;
    target.contentClick = null;
    target.imageDiamod = null;
    target.coinAll = null;
    target.editTitle = null;
    target.editLayout = null;

    viewGold.setOnClickListener(null);
    viewGold = null;
    viewGem.setOnClickListener(null);
    viewGem = null;
    ((TextView) viewCoinEdit).removeTextChangedListener(viewCoinEditTextWatcher);
    viewCoinEditTextWatcher = null;
    viewCoinEdit = null;
    ((TextView) viewNumEdit).removeTextChangedListener(viewNumEditTextWatcher);
    viewNumEditTextWatcher = null;
    viewNumEdit = null;
    viewContentClick.setOnClickListener(null);
    viewContentClick = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
    viewSendButton.setOnClickListener(null);
    viewSendButton = null;
  }
}
