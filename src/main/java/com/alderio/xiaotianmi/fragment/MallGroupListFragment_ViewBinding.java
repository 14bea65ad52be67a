/*
 * Connects the views of the mall group list fragment's layout to fields on the fragment, and
 * routes their touch, click, focus and text events to the fragment's handler methods. The
 * constructor looks up each view by resource id and casts it to the field's type. It stores the
 * view on the target and keeps a private reference to every view that got a listener. unbind must
 * run once after the constructor: it nulls the target's fields and detaches each listener, and a
 * second call throws IllegalStateException. For the recycler, edit box and voice button, the
 * handler's boolean return decides whether the raw touch is consumed.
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

public class MallGroupListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views; it is set to null in unbind, which is how a repeated
   * unbind is detected.
   */
  private MallGroupListFragment target;

  /**
   * These private view references exist only so unbind can still reach each view and remove its
   * listener after the target's fields have been cleared.
   */
  private View recyclerTouchView;

  private View showInputView;

  private View editTextView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher editTextWatcher;

  private View voiceBtnView;

  private View voiceImageView;

  private View addImageView;

  private View sendButtonView;

  private View addFaceView;

  private View photoView;

  private View localView;

  private View redView;

  /**
   * Must run on the UI thread; findRequiredView fails with an exception whose message uses the
   * quoted description when the id is absent from source.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public MallGroupListFragment_ViewBinding(final MallGroupListFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so it can be handed on to the
    // private reference.
    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // Looked up untyped first and cast separately, so the same view can be stored both as the
    // typed field and as the listener holder.
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_recycler, "field 'recyclerView' and method 'hindInput'");
    target.recyclerView = Utils.castView(view, R.id.fragment_mall_list_recycler, "field 'recyclerView'", RecyclerView.class);
    recyclerTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // If hindInput returns true, the touch is consumed and the RecyclerView's own touch
        // handling, including scrolling, does not see it.
        return target.hindInput(event);
      }
    });
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_input_layout, "field 'inputLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_send, "field 'showImage' and method 'showInput'");
    target.showImage = Utils.castView(view, R.id.fragment_mall_list_send, "field 'showImage'", ImageView.class);
    showInputView = view;
    // ButterKnife's debouncing listener drops a further click that arrives before the first one's
    // frame has passed, so a fast double tap calls showInput once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showInput();
      }
    });
    // The edit box carries three listeners (focus, text watcher and touch), and unbind removes
    // each of them.
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_edit, "field 'editText', method 'editFocusChange', method 'editChanged', and method 'focusChangeEdit'");
    target.editText = Utils.castView(view, R.id.fragment_mall_list_edit, "field 'editText'", PreleEditText.class);
    editTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.editFocusChange(hasFocus);
      }
    });
    // Only onTextChanged forwards, passing the text as it stands after the change; the before and
    // after callbacks are intentionally empty.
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
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true from focusChangeEdit would stop the EditText's own touch handling, such
        // as placing the cursor.
        return target.focusChangeEdit(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_voice_btn, "field 'voiceBtn' and method 'recordVoice'");
    target.voiceBtn = Utils.castView(view, R.id.fragment_mall_list_voice_btn, "field 'voiceBtn'", Button.class);
    voiceBtnView = view;
    // recordVoice receives each MotionEvent of the gesture, so it can act on press and release
    // separately.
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
    // Views with no handler are found and cast in one call and not kept privately, because unbind
    // only has to null their fields.
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_record_status_layout, "field 'statusLayout'", LinearLayout.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_voice_amplitude_img, "field 'statusImage'", ImageView.class);
    target.deleteImage = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_voice_delete_img, "field 'deleteImage'", ImageView.class);
    target.voiceHint = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_voice_content, "field 'voiceHint'", TextView.class);
    target.voiceTime = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_voice_time, "field 'voiceTime'", TextView.class);
    target.faceRelayout = Utils.findRequiredViewAsType(source, R.id.toolbox_layout_face, "field 'faceRelayout'", RelativeLayout.class);
    target.mPagerFaceCagetory = Utils.findRequiredViewAsType(source, R.id.toolbox_pagers_face, "field 'mPagerFaceCagetory'", ViewPager.class);
    target.mFaceTabs = Utils.findRequiredViewAsType(source, R.id.toolbox_tabs, "field 'mFaceTabs'", PagerSlidingTabStrip.class);
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_vip_layout, "field 'vipLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_send_add, "field 'addImage' and method 'showPhotoLayout'");
    target.addImage = Utils.castView(view, R.id.fragment_mall_list_send_add, "field 'addImage'", ImageView.class);
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPhotoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_send_button, "field 'btnSend' and method 'sendMessage'");
    target.btnSend = Utils.castView(view, R.id.fragment_mall_list_send_button, "field 'btnSend'", Button.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendMessage();
      }
    });
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_add_layout, "field 'frameLayout'", LinearLayout.class);
    // Views with only a method binding get no target field; the private reference is all that
    // keeps them for unbind.
    view = Utils.findRequiredView(source, R.id.fragment_mall_list_add_face, "method 'clickFace'");
    addFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFace();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photo, "method 'clickPhoto'");
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_local, "method 'clickLocal'");
    localView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_red, "method 'clickRed'");
    redView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled.
    MallGroupListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the view hierarchy, so they don't outlive the bound
    // views.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.inputLayout = null;
    target.showImage = null;
    target.editText = null;
    target.voiceBtn = null;
    target.voiceImage = null;
    target.statusLayout = null;
    target.statusImage = null;
    target.deleteImage = null;
    target.voiceHint = null;
    target.voiceTime = null;
    target.faceRelayout = null;
    target.mPagerFaceCagetory = null;
    target.mFaceTabs = null;
    target.vipLayout = null;
    target.addImage = null;
    target.btnSend = null;
    target.frameLayout = null;

    // Each listener is removed before its reference is nulled, because once the reference is gone
    // nothing here can reach the view to detach it.
    recyclerTouchView.setOnTouchListener(null);
    recyclerTouchView = null;
    showInputView.setOnClickListener(null);
    showInputView = null;
    editTextView.setOnFocusChangeListener(null);
    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView.setOnTouchListener(null);
    editTextView = null;
    voiceBtnView.setOnTouchListener(null);
    voiceBtnView = null;
    voiceImageView.setOnClickListener(null);
    voiceImageView = null;
    addImageView.setOnClickListener(null);
    addImageView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    addFaceView.setOnClickListener(null);
    addFaceView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    localView.setOnClickListener(null);
    localView = null;
    redView.setOnClickListener(null);
    redView = null;
  }
}
