/*
 * Connects ChatPrivateActivity's fields and handlers to the chat layout. The constructor finds
 * each view by id, stores it in the activity and attaches click, touch and text-change listeners
 * that call back into the activity; unbind clears the activity's fields and detaches those
 * listeners. The message box sends typed text to editChanged and raw touches to focusChangePhone,
 * and the voice button sends raw touches to recordVoice. Image and button taps go to the voice,
 * red package, gift, photo, send, gift-send and emoji handlers. Each view that gets a listener is
 * also kept in a private field so unbind can reach it, including two views the activity holds no
 * field for.
 */
package com.alderio.xiaotianmi.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.kymjs.chat.widget.PagerSlidingTabStrip;

/**
 * Holds the bound activity until unbind; a null target marks the binding as already cleared.
 */
public class ChatPrivateActivity_ViewBinding implements Unbinder {
  private ChatPrivateActivity target;

  private View viewEditText;

  /**
   * The same watcher instance must be kept because removeTextChangedListener removes by identity,
   * and a new TextWatcher passed in unbind would leave this one attached.
   */
  private TextWatcher viewEditTextTextWatcher;

  private View viewVoiceBtn;

  private View viewVoiceImage;

  private View viewRedPackage;

  private View viewGiftImage;

  private View viewAddImage;

  private View viewBtnSend;

  private View viewTalkGiftSend;

  private View viewEmoji;

  /**
   * Silences the lint warning about touch listeners set on views without a matching performClick
   * call.
   */
  @SuppressLint({
    "ClickableViewAccessibility",
    "ClickableViewAccessibility",
    "ClickableViewAccessibility"
  })
  @UiThread
  public ChatPrivateActivity_ViewBinding(final ChatPrivateActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.chat_titleBar, "field 'titleBar'", SimpleTitleBar.class);
    // One lookup serves the field and both handlers; castView then checks that the view really is
    // an EmojiconEditText and throws if the layout uses another class.
    view = Utils.findRequiredView(source, R.id.chat_list_edit, "field 'editText', method 'editChanged', and method 'focusChangePhone'");
    target.editText = Utils.castView(view, R.id.chat_list_edit, "field 'editText'", EmojiconEditText.class);
    viewEditText = view;
    // Only onTextChanged forwards anything: editChanged gets the whole current text on every edit,
    // not just the changed range.
    viewEditTextTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.editChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditTextTextWatcher);
    // Whatever focusChangePhone returns goes back to the framework. True consumes the touch, so
    // the edit box's own handling of it is skipped, and false lets it proceed normally.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.focusChangePhone(event);
      }
    });
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.chat_list_edit_layout, "field 'editLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list_recycler, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.chat_list_voice_btn, "field 'voiceBtn' and method 'recordVoice'");
    target.voiceBtn = Utils.castView(view, R.id.chat_list_voice_btn, "field 'voiceBtn'", Button.class);
    viewVoiceBtn = view;
    // recordVoice receives each raw touch event on this button rather than a click, and its
    // boolean result is handed back to the framework as whether the event was consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.recordVoice(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_list_voice, "field 'voiceImage' and method 'clickVoice'");
    target.voiceImage = Utils.castView(view, R.id.chat_list_voice, "field 'voiceImage'", ImageView.class);
    viewVoiceImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickVoice();
      }
    });
    // These views only fill activity fields and get no listeners here, so unbind has nothing to
    // detach for them.
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.chat_list_record_status_layout, "field 'statusLayout'", LinearLayout.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.chat_list_voice_amplitude_img, "field 'statusImage'", ImageView.class);
    target.deleteImage = Utils.findRequiredViewAsType(source, R.id.chat_list_voice_delete_img, "field 'deleteImage'", ImageView.class);
    target.voiceHint = Utils.findRequiredViewAsType(source, R.id.chat_list_voice_content, "field 'voiceHint'", TextView.class);
    target.voiceTime = Utils.findRequiredViewAsType(source, R.id.chat_list_voice_time, "field 'voiceTime'", TextView.class);
    target.giftLayout = Utils.findRequiredViewAsType(source, R.id.chat_list_gift_to_talk, "field 'giftLayout'", LinearLayout.class);
    target.giftTv = Utils.findRequiredViewAsType(source, R.id.chat_list_gift_to_talk_text, "field 'giftTv'", TextView.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.chat_list_input_layout, "field 'inputLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.chat_list_red_package, "field 'redPackage' and method 'clickRedPackage'");
    target.redPackage = Utils.castView(view, R.id.chat_list_red_package, "field 'redPackage'", ImageView.class);
    viewRedPackage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRedPackage();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_list_gift, "field 'giftImage' and method 'clickToGift'");
    target.giftImage = Utils.castView(view, R.id.chat_list_gift, "field 'giftImage'", ImageView.class);
    viewGiftImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_list_send_add, "field 'addImage' and method 'showPhotoLayout'");
    target.addImage = Utils.castView(view, R.id.chat_list_send_add, "field 'addImage'", ImageView.class);
    viewAddImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPhotoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_list_send_button, "field 'btnSend' and method 'sendMessage'");
    target.btnSend = Utils.castView(view, R.id.chat_list_send_button, "field 'btnSend'", Button.class);
    viewBtnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendMessage();
      }
    });
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.chat_list_more_tools_container, "field 'frameLayout'", FrameLayout.class);
    target.faceRelayout = Utils.findRequiredViewAsType(source, R.id.toolbox_layout_face, "field 'faceRelayout'", RelativeLayout.class);
    target.mPagerFaceCagetory = Utils.findRequiredViewAsType(source, R.id.toolbox_pagers_face, "field 'mPagerFaceCagetory'", ViewPager.class);
    target.mFaceTabs = Utils.findRequiredViewAsType(source, R.id.toolbox_tabs, "field 'mFaceTabs'", PagerSlidingTabStrip.class);
    // The gift-send and emoji views are bound only for their click handlers; the activity has no
    // field for them, so these private references are the only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.chat_list_gift_to_talk_send, "method 'clickTalkGiftSend'");
    viewTalkGiftSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTalkGiftSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_list_send_emoji, "method 'clickEmoji'");
    viewEmoji = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEmoji();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatPrivateActivity target = this.target;
    // Because the field is nulled right after being copied to a local, any later call reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields cuts it off from these views, so activity code that runs after
    // unbind must expect them to be null.
    target.titleBar = null;
    target.editText = null;
    target.editLayout = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.voiceBtn = null;
    target.voiceImage = null;
    target.statusLayout = null;
    target.statusImage = null;
    target.deleteImage = null;
    target.voiceHint = null;
    target.voiceTime = null;
    target.giftLayout = null;
    target.giftTv = null;
    target.inputLayout = null;
    target.redPackage = null;
    target.giftImage = null;
    target.addImage = null;
    target.btnSend = null;
    target.frameLayout = null;
    target.faceRelayout = null;
    target.mPagerFaceCagetory = null;
    target.mFaceTabs = null;

    ((TextView) viewEditText).removeTextChangedListener(viewEditTextTextWatcher);
    // The watcher was detached just above using the stored instance. The touch and click listeners
    // below are cleared view by view, in the order they were attached.
    viewEditTextTextWatcher = null;
    viewEditText.setOnTouchListener(null);
    viewEditText = null;
    viewVoiceBtn.setOnTouchListener(null);
    viewVoiceBtn = null;
    viewVoiceImage.setOnClickListener(null);
    viewVoiceImage = null;
    viewRedPackage.setOnClickListener(null);
    viewRedPackage = null;
    viewGiftImage.setOnClickListener(null);
    viewGiftImage = null;
    viewAddImage.setOnClickListener(null);
    viewAddImage = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
    viewTalkGiftSend.setOnClickListener(null);
    viewTalkGiftSend = null;
    viewEmoji.setOnClickListener(null);
    viewEmoji = null;
  }
}
