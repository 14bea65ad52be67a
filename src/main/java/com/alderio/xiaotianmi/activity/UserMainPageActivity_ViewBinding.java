/*
 * Binds the user main page's views into the activity's fields and routes taps on nine views to its
 * click handlers, then undoes both in unbind. The constructor looks up each view by id in the
 * source view. A required lookup throws if the view is missing or has the wrong type, and the
 * quoted text names the field or method in the error message. Views that carry a click handler are
 * also kept in this object's own fields, so unbind can detach their listeners later. The
 * constructor must run before unbind, and unbind may run only once, since a second call finds
 * target null and throws.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class UserMainPageActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private UserMainPageActivity target;

  /**
   * Kept only so unbind can remove the click listener from the add view; the other View fields
   * below do the same job for their own ids.
   */
  private View operateView;

  private View moreView;

  private View headView;

  private View photoMoreView;

  private View giftMoreView;

  private View backView;

  private View talkView;

  private View giftView;

  private View headLayoutView;

  @UiThread
  public UserMainPageActivity_ViewBinding(UserMainPageActivity target, View source) {
    this.target = target;

    // Reused for each view that is both a field and a click source: it is found once, cast into
    // the field, then given a listener, so the lookup is not repeated.
    View view;
    target.arcImageView = Utils.findRequiredViewAsType(source, R.id.user_main_page_arc_image, "field 'arcImageView'", ImageView.class);
    target.pendantImage = Utils.findRequiredViewAsType(source, R.id.user_main_page_head_pendant, "field 'pendantImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.user_main_page_add, "field 'operateIv' and method 'clickAdd'");
    target.operateIv = Utils.castView(view, R.id.user_main_page_add, "field 'operateIv'", TextView.class);
    operateView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a fast double tap reaches clickAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_main_page_more, "field 'moreIv' and method 'clickMoreOperate'");
    target.moreIv = Utils.castView(view, R.id.user_main_page_more, "field 'moreIv'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMoreOperate();
      }
    });
    target.slognTv = Utils.findRequiredViewAsType(source, R.id.user_main_page_slogn, "field 'slognTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.user_main_page_center_tv, "field 'titleTv'", TextView.class);
    target.predestTv = Utils.findRequiredViewAsType(source, R.id.user_main_page_predestination, "field 'predestTv'", TextView.class);
    target.attentionTv = Utils.findRequiredViewAsType(source, R.id.user_main_page_attention, "field 'attentionTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.user_main_page_user_age, "field 'ageTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.user_main_page_user_id, "field 'idTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_main_page_head_iv, "field 'headIv' and method 'clickHead'");
    target.headIv = Utils.castView(view, R.id.user_main_page_head_iv, "field 'headIv'", ImageView.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHead();
      }
    });
    target.photoRecycler = Utils.findRequiredViewAsType(source, R.id.user_main_page_photo_recyclerview, "field 'photoRecycler'", RecyclerView.class);
    target.photoEmpty = Utils.findRequiredViewAsType(source, R.id.user_main_page_photo_empty, "field 'photoEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_main_page_photo_more, "field 'photoMoreTv' and method 'clickMorePhoto'");
    target.photoMoreTv = Utils.castView(view, R.id.user_main_page_photo_more, "field 'photoMoreTv'", ImageView.class);
    photoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMorePhoto();
      }
    });
    target.giftRecycler = Utils.findRequiredViewAsType(source, R.id.user_main_page_gift_recyclerview, "field 'giftRecycler'", RecyclerView.class);
    target.giftEmpty = Utils.findRequiredViewAsType(source, R.id.user_main_page_gift_empty, "field 'giftEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_main_page_gift_more, "field 'giftMoreTv' and method 'clickGiftMore'");
    target.giftMoreTv = Utils.castView(view, R.id.user_main_page_gift_more, "field 'giftMoreTv'", ImageView.class);
    giftMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGiftMore();
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.user_main_page_bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.levelImage = Utils.findRequiredViewAsType(source, R.id.user_main_page_user_level, "field 'levelImage'", ImageView.class);
    target.vipImage = Utils.findRequiredViewAsType(source, R.id.user_main_page_id_img, "field 'vipImage'", ImageView.class);
    // The back, talk, gift and head-layout views have no activity field, only a handler, so
    // findRequiredView is used without castView and the view is kept only here.
    view = Utils.findRequiredView(source, R.id.user_main_page_return, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_main_page_talk, "method 'clickToTalk'");
    talkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToTalk();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_main_page_gift, "method 'clickToGift'");
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_main_page_head_layout, "method 'clickLovely'");
    headLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLovely();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the activity's view fields are touched.
    UserMainPageActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout; any activity code
    // that runs after unbind sees null in these fields.
    target.arcImageView = null;
    target.pendantImage = null;
    target.operateIv = null;
    target.moreIv = null;
    target.slognTv = null;
    target.titleTv = null;
    target.predestTv = null;
    target.attentionTv = null;
    target.ageTv = null;
    target.idTv = null;
    target.headIv = null;
    target.photoRecycler = null;
    target.photoEmpty = null;
    target.photoMoreTv = null;
    target.giftRecycler = null;
    target.giftEmpty = null;
    target.giftMoreTv = null;
    target.bottomLayout = null;
    target.levelImage = null;
    target.vipImage = null;

    // Each anonymous listener holds the target, so detaching the listeners breaks the link from
    // the views back to the activity.
    operateView.setOnClickListener(null);
    operateView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    headView.setOnClickListener(null);
    headView = null;
    photoMoreView.setOnClickListener(null);
    photoMoreView = null;
    giftMoreView.setOnClickListener(null);
    giftMoreView = null;
    backView.setOnClickListener(null);
    backView = null;
    talkView.setOnClickListener(null);
    talkView = null;
    giftView.setOnClickListener(null);
    giftView = null;
    headLayoutView.setOnClickListener(null);
    headLayoutView = null;
  }
}
