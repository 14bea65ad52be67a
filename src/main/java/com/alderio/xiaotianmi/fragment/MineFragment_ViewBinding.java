/*
 * Connects a MineFragment to its layout; MineFragment.onCreateView reaches it through
 * ButterKnife.bind. The constructor finds each required id in source, assigns twelve view fields
 * on the fragment and attaches debounced click listeners to thirteen views, each forwarding to the
 * matching click method. Six views (gem, gold, point, level, appraise and help) are both fields
 * and click targets, so each is looked up once and then cast. The other seven are kept here only
 * so their listeners can be removed. unbind runs once: it nulls the fragment fields, detaches all
 * thirteen listeners, and a second call throws.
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
import com.alderio.xiaotianmi.widget.SimpleItemView;
import com.alderio.xiaotianmi.widget.SimpleMoreHintView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, where null marks that bindings were already cleared.
   */
  private MineFragment target;

  /**
   * These names follow layout ids, not fragment methods: gemClickView calls clickGold, and
   * goldClickView holds mine_gold, which is silverView and calls clickSilver.
   */
  private View gemClickView;

  private View goldClickView;

  private View pointClickView;

  private View levelClickView;

  private View appraiseClickView;

  private View helpClickView;

  private View headLayoutView;

  private View settingView;

  private View aboutView;

  private View giftView;

  private View missionView;

  private View moneyView;

  private View pendantView;

  /**
   * Must run on the UI thread after inflation. findRequiredView throws when an id is missing from
   * source, and castView throws when the view has another type; both messages name the field or
   * method.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.headImage = Utils.findRequiredViewAsType(source, R.id.mine_head_image, "field 'headImage'", ImageView.class);
    target.pendantImage = Utils.findRequiredViewAsType(source, R.id.mine_head_image_pendant, "field 'pendantImage'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.mine_user_name, "field 'nameTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.mine_user_age, "field 'ageTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.mine_user_id, "field 'idTv'", TextView.class);
    // The view is looked up once and cast into the field, so the same instance serves as gemView
    // and as the click target saved for unbind.
    view = Utils.findRequiredView(source, R.id.mine_gem, "field 'gemView' and method 'clickGold'");
    target.gemView = Utils.castView(view, R.id.mine_gem, "field 'gemView'", SimpleMoreHintView.class);
    gemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The captured final target is used, not this.target, so the listener outlives unbind
        // unless it is removed there.
        target.clickGold();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_gold, "field 'silverView' and method 'clickSilver'");
    target.silverView = Utils.castView(view, R.id.mine_gold, "field 'silverView'", SimpleMoreHintView.class);
    goldClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSilver();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_point, "field 'pointView' and method 'clickPoint'");
    target.pointView = Utils.castView(view, R.id.mine_point, "field 'pointView'", SimpleMoreHintView.class);
    pointClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPoint();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_level, "field 'mineLevel' and method 'clickLevel'");
    target.mineLevel = Utils.castView(view, R.id.mine_level, "field 'mineLevel'", SimpleItemView.class);
    levelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLevel();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_appraise, "field 'mineAppraise' and method 'clickAppraise'");
    target.mineAppraise = Utils.castView(view, R.id.mine_appraise, "field 'mineAppraise'", SimpleItemView.class);
    appraiseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAppraise();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_help, "field 'mineHelp' and method 'clickHelp'");
    target.mineHelp = Utils.castView(view, R.id.mine_help, "field 'mineHelp'", SimpleItemView.class);
    helpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHelp();
      }
    });
    // vipImage has no click handler, so the single find-and-cast call is enough.
    target.vipImage = Utils.findRequiredViewAsType(source, R.id.dialog_mall_gift_user_vip, "field 'vipImage'", ImageView.class);
    // From here on the views are bound only for clicks; the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.mine_head_layout, "method 'clickHeadLayout'");
    headLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHeadLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_setting, "method 'clickSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_about, "method 'clickAbout'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_gift, "method 'clickGift'");
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_mission, "method 'clickToMission'");
    missionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToMission();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_money, "method 'clickMoney'");
    moneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMoney();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_head_pendant, "method 'clickPendant'");
    pendantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPendant();
      }
    });
  }

  /**
   * The local copy lets the clearing below proceed while any later call stops at the null check.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields keeps it from holding views of a layout that is being
    // torn down; code reading them afterwards sees null.
    target.headImage = null;
    target.pendantImage = null;
    target.nameTv = null;
    target.ageTv = null;
    target.idTv = null;
    target.gemView = null;
    target.silverView = null;
    target.pointView = null;
    target.mineLevel = null;
    target.mineAppraise = null;
    target.mineHelp = null;
    target.vipImage = null;

    // Each listener holds the fragment through its captured target, so it is detached before the
    // saved view is dropped. Otherwise a view left in the tree would keep the fragment reachable
    // and clickable.
    gemClickView.setOnClickListener(null);
    gemClickView = null;
    goldClickView.setOnClickListener(null);
    goldClickView = null;
    pointClickView.setOnClickListener(null);
    pointClickView = null;
    levelClickView.setOnClickListener(null);
    levelClickView = null;
    appraiseClickView.setOnClickListener(null);
    appraiseClickView = null;
    helpClickView.setOnClickListener(null);
    helpClickView = null;
    headLayoutView.setOnClickListener(null);
    headLayoutView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    giftView.setOnClickListener(null);
    giftView = null;
    missionView.setOnClickListener(null);
    missionView = null;
    moneyView.setOnClickListener(null);
    moneyView = null;
    pendantView.setOnClickListener(null);
    pendantView = null;
  }
}
