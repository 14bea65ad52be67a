/*
 * Connects a MessageSystemFragment to its inflated layout. The constructor looks up each required
 * id under the given root and stores twelve views straight into the fragment's fields: five for
 * the customer row, five for the system row and two attention labels. It then attaches debounced
 * click listeners to five row views, each forwarding to one of the fragment's click methods.
 * unbind undoes this by clearing the fragment fields, detaching the listeners and dropping its own
 * view references. It can run only once, because a second call finds target already null and
 * throws.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class MessageSystemFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, non-null from construction until unbind, which uses null here as its
   * "already cleared" marker.
   */
  private MessageSystemFragment target;

  private View attentMeView;

  private View mineAttentionView;

  private View visitView;

  private View customerView;

  private View systemView;

  /**
   * Must run on the UI thread after the layout is inflated. findRequiredViewAsType throws if an id
   * is absent from source or the view has another type, so removing or retyping one of these ids
   * in the layout fails here. The quoted string only names the field or method in that error
   * message.
   */
  @UiThread
  public MessageSystemFragment_ViewBinding(final MessageSystemFragment target, View source) {
    this.target = target;

    // One local reused for each clickable row while its listener is attached and its reference
    // saved.
    View view;
    target.customerHeadImage = Utils.findRequiredViewAsType(source, R.id.fragment_message_customer_head, "field 'customerHeadImage'", ImageView.class);
    target.customerUnRead = Utils.findRequiredViewAsType(source, R.id.fragment_message_customer_unread_message, "field 'customerUnRead'", TextView.class);
    target.customerNick = Utils.findRequiredViewAsType(source, R.id.fragment_message_customer_nick, "field 'customerNick'", TextView.class);
    target.customerTime = Utils.findRequiredViewAsType(source, R.id.fragment_message_customer_time, "field 'customerTime'", TextView.class);
    target.customerContent = Utils.findRequiredViewAsType(source, R.id.fragment_message_customer_content, "field 'customerContent'", TextView.class);
    target.systemHeadImage = Utils.findRequiredViewAsType(source, R.id.fragment_message_system_head, "field 'systemHeadImage'", ImageView.class);
    target.systemUnRead = Utils.findRequiredViewAsType(source, R.id.fragment_message_system_unread_message, "field 'systemUnRead'", TextView.class);
    target.systemNick = Utils.findRequiredViewAsType(source, R.id.fragment_message_system_nick, "field 'systemNick'", TextView.class);
    target.systemTime = Utils.findRequiredViewAsType(source, R.id.fragment_message_system_time, "field 'systemTime'", TextView.class);
    target.systemContent = Utils.findRequiredViewAsType(source, R.id.fragment_message_system_content, "field 'systemContent'", TextView.class);
    target.AttentMe = Utils.findRequiredViewAsType(source, R.id.fragment_message_me_text, "field 'AttentMe'", TextView.class);
    target.AttentMine = Utils.findRequiredViewAsType(source, R.id.fragment_message_mine_text, "field 'AttentMine'", TextView.class);
    // These five rows are bound only for their click handlers and get no field on the fragment.
    // The view is kept so unbind can detach the listener later.
    view = Utils.findRequiredView(source, R.id.fragment_message_attention_me, "method 'clickAttentionMe'");
    attentMeView = view;
    // A debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap calls clickAttentionMe once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This calls the final constructor parameter captured by the closure, not this.target. The
        // listener would keep reaching the fragment after unbind nulls the field, which is why
        // unbind must also remove every listener.
        target.clickAttentionMe();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_message_mine_attention, "method 'clickMineAttention'");
    mineAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMineAttention();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_message_visit, "method 'clickVisit'");
    visitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickVisit();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_message_customer, "method 'clickCustomer'");
    customerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCustomer();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_message_system, "method 'clickSystem'");
    systemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSystem();
      }
    });
  }

  /**
   * Copying target into a local before nulling the field lets the rest of the method reach the
   * fragment, while any later call throws at the null check.
   */
  @Override
  @CallSuper
  public void unbind() {
    MessageSystemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing these references keeps the fragment from holding views of a layout that is being
    // torn down; fragment code that reads them afterwards sees null.
    target.customerHeadImage = null;
    target.customerUnRead = null;
    target.customerNick = null;
    target.customerTime = null;
    target.customerContent = null;
    target.systemHeadImage = null;
    target.systemUnRead = null;
    target.systemNick = null;
    target.systemTime = null;
    target.systemContent = null;
    target.AttentMe = null;
    target.AttentMine = null;

    // Detaching each listener breaks the path from the view tree back to the fragment through the
    // captured target; each saved row view is then dropped.
    attentMeView.setOnClickListener(null);
    attentMeView = null;
    mineAttentionView.setOnClickListener(null);
    mineAttentionView = null;
    visitView.setOnClickListener(null);
    visitView = null;
    customerView.setOnClickListener(null);
    customerView = null;
    systemView.setOnClickListener(null);
    systemView = null;
  }
}
