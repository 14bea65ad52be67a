/*
 * Wires the chat-room fragment's views to its fields and handlers. The constructor looks up each
 * view by id in the inflated root and casts it into the matching field on the target fragment. It
 * then attaches click, touch, focus or text listeners that forward to the fragment's methods. Each
 * view that gets a listener is also kept in a field here, so unbind can detach exactly those
 * listeners. The constructor needs an inflated layout and the UI thread, and unbind may run once;
 * a second call throws.
 */
package com.alderio.xiaotianmi.fragment;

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
import com.alderio.xiaotianmi.widget.PreleEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.kymjs.chat.widget.PagerSlidingTabStrip;

public class MallRoomTalkFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null and uses that null to reject a
   * repeated unbind.
   */
  private MallRoomTalkFragment target;

  /**
   * This and the following view fields exist only so unbind can remove listeners; a view bound
   * purely as a field, such as the refresh layout, has no entry here.
   */
  private View recyclerTouchView;

  private View sendView;

  private View editTextView;

  /**
   * Kept because removeTextChangedListener needs the very watcher instance that was added.
   */
  private TextWatcher editTextWatcher;

  private View voiceBtnView;

  private View voiceImageView;

  private View noralTextView;

  private View topTextView;

  private View sendButtonView;

  private View redPackageView;

  private View atUserView;

  private View addFaceView;

  /**
   * Suppresses the lint warning about touch listeners that never call performClick, which applies
   * to the touch handlers below.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MallRoomTalkFragment_ViewBinding(final MallRoomTalkFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is absent from source; the quoted text only names
    // the field or method in that error message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_recycler, "field 'recyclerView' and method 'hindInput'");
    target.recyclerView = Utils.castView(view, R.id.fragment_mall_list_recycler, "field 'recyclerView'", RecyclerView.class);
    recyclerTouchView = view;
    // If hindInput returns true the touch is consumed and the RecyclerView's own handling,
    // including scrolling, is skipped; false lets the list behave normally.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.hindInput(event);
      }
    });
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_input_layout, "field 'inputLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_send, "field 'showImage' and method 'showInput'");
    target.showImage = Utils.castView(view, R.id.fragment_mall_list_send, "field 'showImage'", ImageView.class);
    sendView = view;
    // Debounced click: after one is handled, clicks on any debounced view are ignored until a
    // reset posted to the main thread runs, so a rapid double tap calls showInput once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showInput();
      }
    });
    // This one view gets three listeners, for focus changes, text changes and touches, each
    // forwarding to a different fragment method.
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_edit, "field 'editText', method 'editFocusChange', method 'editChanged', and method 'focusChangeEdit'");
    target.editText = Utils.castView(view, R.id.fragment_mall_list_edit, "field 'editText'", PreleEditText.class);
    editTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.editFocusChange(hasFocus);
      }
    });
    // Only onTextChanged forwards; s is the whole current text after the edit, not just the
    // inserted characters.
    editTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(editTextWatcher);
    // If focusChangeEdit returns true, the EditText's own touch handling, such as cursor placement
    // and taking focus, does not run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.focusChangeEdit(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_voice_btn, "field 'voiceBtn' and method 'recordVoice'");
    target.voiceBtn = Utils.castView(view, R.id.fragment_mall_list_voice_btn, "field 'voiceBtn'", Button.class);
    voiceBtnView = view;
    // recordVoice must return true for the down event to keep receiving the move and up events of
    // the same gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.recordVoice(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_voice, "field 'voiceImage' and method 'clickVoice'");
    target.voiceImage = Utils.castView(view, R.id.fragment_mall_list_voice, "field 'voiceImage'", ImageView.class);
    voiceImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickVoice();
      }
    });
    // Plain field bindings with no listener; unbind only nulls them.
    target.toolsBar = Utils.findRequiredViewAsType(source, R.id.fragment_mall_more_tools_bar, "field 'toolsBar'", LinearLayout.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_record_status_layout, "field 'statusLayout'", LinearLayout.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_voice_amplitude_img, "field 'statusImage'", ImageView.class);
    target.deleteImage = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_voice_delete_img, "field 'deleteImage'", ImageView.class);
    target.voiceHint = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_voice_content, "field 'voiceHint'", TextView.class);
    target.voiceTime = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_voice_time, "field 'voiceTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_pu, "field 'noralText' and method 'clickNoralBroadcast'");
    target.noralText = Utils.castView(view, R.id.fragment_mall_list_pu, "field 'noralText'", TextView.class);
    noralTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNoralBroadcast();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_top, "field 'topText' and method 'clickTopBroadcast'");
    target.topText = Utils.castView(view, R.id.fragment_mall_list_top, "field 'topText'", TextView.class);
    topTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTopBroadcast();
      }
    });
    target.faceRelayout = Utils.findRequiredViewAsType(source, R.id.toolbox_layout_face, "field 'faceRelayout'", RelativeLayout.class);
    target.mPagerFaceCagetory = Utils.findRequiredViewAsType(source, R.id.toolbox_pagers_face, "field 'mPagerFaceCagetory'", ViewPager.class);
    target.mFaceTabs = Utils.findRequiredViewAsType(source, R.id.toolbox_tabs, "field 'mFaceTabs'", PagerSlidingTabStrip.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_container, "field 'container'", FrameLayout.class);
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_vip_layout, "field 'vipLayout'", LinearLayout.class);
    // Bound only for its click handler: the fragment has no field for this view, so sendButtonView
    // is the only reference kept.
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_send_button, "method 'sendMessage'");
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_red_package, "method 'clickSendRedPackage'");
    redPackageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendRedPackage();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_at_user, "method 'clickAtUser'");
    atUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAtUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_add_face, "method 'clickFace'");
    addFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFace();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and cleared first, so a second unbind throws instead of working on a
    // released fragment.
    MallRoomTalkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields lets the old view hierarchy be collected even if the
    // fragment object lives on.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.inputLayout = null;
    target.showImage = null;
    target.editText = null;
    target.voiceBtn = null;
    target.voiceImage = null;
    target.toolsBar = null;
    target.statusLayout = null;
    target.statusImage = null;
    target.deleteImage = null;
    target.voiceHint = null;
    target.voiceTime = null;
    target.noralText = null;
    target.topText = null;
    target.faceRelayout = null;
    target.mPagerFaceCagetory = null;
    target.mFaceTabs = null;
    target.container = null;
    target.vipLayout = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, captured
    // through the final target parameter.
    recyclerTouchView.setOnTouchListener(null);
    recyclerTouchView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    // The edit text carries three listeners, so all three are removed before its reference is
    // cleared.
    editTextView.setOnFocusChangeListener(null);
    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView.setOnTouchListener(null);
    editTextView = null;
    voiceBtnView.setOnTouchListener(null);
    voiceBtnView = null;
    voiceImageView.setOnClickListener(null);
    voiceImageView = null;
    noralTextView.setOnClickListener(null);
    noralTextView = null;
    topTextView.setOnClickListener(null);
    topTextView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    redPackageView.setOnClickListener(null);
    redPackageView = null;
    atUserView.setOnClickListener(null);
    atUserView = null;
    addFaceView.setOnClickListener(null);
    addFaceView = null;
  }
}
