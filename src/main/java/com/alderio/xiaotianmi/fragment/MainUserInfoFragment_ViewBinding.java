/*
 * Connects MainUserInfoFragment's annotated view fields and handlers to the views of its inflated
 * layout, and removes the link on unbind. The constructor finds each view by id under the source
 * view; ButterKnife's required lookups fail when a view is absent. It also keeps the views that
 * carry listeners, adds a page-change listener to the ViewPager and adds click listeners to five
 * views. unbind clears the fragment's view fields and removes every listener added. It may run
 * only once, since a second call finds no target and throws.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class MainUserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private MainUserInfoFragment target;

  /**
   * Views that carry listeners are kept so unbind can remove those listeners.
   */
  private View view2131296453;

  /**
   * Kept so the same listener object can be removed from the pager in unbind.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;

  private View view2131296566;

  private View view2131296448;

  private View view2131296449;

  private View view2131296436;

  private View view2131296435;

  /**
   * Must run on the UI thread after the layout is inflated; source is the layout's root view.
   */
  @UiThread
  public MainUserInfoFragment_ViewBinding(final MainUserInfoFragment target, View source) {
    this.target = target;

    View view;
    target.headImage = Utils.findRequiredViewAsType(source, R.id.dialog_mall_gift_head, "field 'headImage'", ImageView.class);
    target.pendantImage = Utils.findRequiredViewAsType(source, R.id.dialog_mall_gift_pendant, "field 'pendantImage'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.dialog_mall_gift_nick, "field 'tvNick'", TextView.class);
    target.tvUid = Utils.findRequiredViewAsType(source, R.id.dialog_mall_gift_user_id, "field 'tvUid'", TextView.class);
    // One lookup serves both the field and the page listener, so the error description names both.
    view = Utils.findRequiredView(source, R.id.dialog_mall_gift_viewpager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.dialog_mall_gift_viewpager, "field 'viewPager'", ViewPager.class);
    view2131296453 = view;
    // Only page selection is forwarded to the fragment; scroll events are ignored.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_gift_dot_layout, "field 'dotsLayout'", LinearLayout.class);
    target.editGift = Utils.findRequiredViewAsType(source, R.id.dialog_gift_edit, "field 'editGift'", EditText.class);
    target.giftCb = Utils.findRequiredViewAsType(source, R.id.dialog_gift_cb, "field 'giftCb'", CheckBox.class);
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.dialog_mall_gift_layout, "field 'vipLayout'", LinearLayout.class);
    target.vipImage = Utils.findRequiredViewAsType(source, R.id.dialog_mall_gift_user_vip, "field 'vipImage'", ImageView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.dialog_mall_gift_age, "field 'ageTv'", TextView.class);
    // talkTv is both a field and a click target, so the same view is cast for the field and kept
    // for listener removal.
    view = Utils.findRequiredView(source, R.id.dialog_mall_gift_talk, "field 'talkTv' and method 'clickToTalk'");
    target.talkTv = Utils.castView(view, R.id.dialog_mall_gift_talk, "field 'talkTv'", TextView.class);
    view2131296448 = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToTalk();
      }
    });
    // This view has a click handler but no field, so it is kept only for unbind.
    view = Utils.findRequiredView(source, R.id.dialog_mall_gift_to_main_page, "method 'clickToMainPage'");
    view2131296449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToMainPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_gift_num_delete, "method 'clickDelete'");
    view2131296436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_gift_num_add, "method 'clickAdd'");
    view2131296435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mall_gift_send_button, "method 'sendGift'");
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendGift();
      }
    });
  }

  /**
   * Clears the fragment's view fields and detaches all listeners added above; call it once, when
   * the views go away.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainUserInfoFragment target = this.target;
    // A second call throws because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImage = null;
    target.pendantImage = null;
    target.tvNick = null;
    target.tvUid = null;
    target.viewPager = null;
    target.dotsLayout = null;
    target.editGift = null;
    target.giftCb = null;
    target.vipLayout = null;
    target.vipImage = null;
    target.ageTv = null;
    target.talkTv = null;

    ((ViewPager) view2131296453).removeOnPageChangeListener(pageChangeListener);
    // Listener and view references are nulled after removal, so this object keeps no views alive.
    pageChangeListener = null;
    view2131296453 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296448.setOnClickListener(null);
    view2131296448 = null;
    view2131296449.setOnClickListener(null);
    view2131296449 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131296435.setOnClickListener(null);
    view2131296435 = null;
  }
}
