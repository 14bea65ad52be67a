/*
 * Connects the sixteen view fields of a FamilyMessageListAdapter.LeftListViewHolder to the
 * matching child views of one inflated message row, and clears them again on unbind. The
 * constructor does the lookups in one pass, and unbind reverses them. A binding object serves a
 * single holder and can be unbound only once.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class FamilyMessageListAdapter$LeftListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being populated; set to null by unbind, which is how a second unbind is detected.
   */
  private FamilyMessageListAdapter.LeftListViewHolder target;

  @UiThread
  public FamilyMessageListAdapter$LeftListViewHolder_ViewBinding(FamilyMessageListAdapter.LeftListViewHolder target,
      View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType fails at once if the id is absent from the row or the
    // view has another type; the quoted field name is used only in that error message, so each
    // lookup must match the layout the adapter inflates.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.item_mall_message_head, "field 'headImage'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_mall_message_name, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_mall_message_time, "field 'timeTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_mall_message_content, "field 'contentTv'", TextView.class);
    target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.item_mall_message_voice_layout, "field 'voiceLayout'", LinearLayout.class);
    target.voiceImage = Utils.findRequiredViewAsType(source, R.id.item_mall_message_voice_image, "field 'voiceImage'", ImageView.class);
    target.voiceTime = Utils.findRequiredViewAsType(source, R.id.item_mall_message_voice_time, "field 'voiceTime'", TextView.class);
    target.redLayout = Utils.findRequiredViewAsType(source, R.id.item_mall_message_red_layout, "field 'redLayout'", LinearLayout.class);
    target.redStatusLayout = Utils.findRequiredViewAsType(source, R.id.item_mall_message_red_status_layout, "field 'redStatusLayout'", LinearLayout.class);
    target.redNum = Utils.findRequiredViewAsType(source, R.id.item_mall_message_red_num, "field 'redNum'", TextView.class);
    target.redContent = Utils.findRequiredViewAsType(source, R.id.item_mall_message_red_content, "field 'redContent'", TextView.class);
    target.redHint = Utils.findRequiredViewAsType(source, R.id.item_mall_message_red_hint, "field 'redHint'", TextView.class);
    target.levelImage = Utils.findRequiredViewAsType(source, R.id.item_mall_message_level, "field 'levelImage'", ImageView.class);
    target.pendantImage = Utils.findRequiredViewAsType(source, R.id.item_mall_message_pendant, "field 'pendantImage'", ImageView.class);
    target.vipImage = Utils.findRequiredViewAsType(source, R.id.item_mall_message_vip, "field 'vipImage'", ImageView.class);
    target.photoImage = Utils.findRequiredViewAsType(source, R.id.item_mall_message_photo, "field 'photoImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyMessageListAdapter.LeftListViewHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before nulling the fields so the holder no longer counts as bound even if a later
    // step fails.
    this.target = null;

    target.headImage = null;
    target.nameTv = null;
    target.timeTv = null;
    target.contentTv = null;
    target.voiceLayout = null;
    target.voiceImage = null;
    target.voiceTime = null;
    target.redLayout = null;
    target.redStatusLayout = null;
    target.redNum = null;
    target.redContent = null;
    target.redHint = null;
    target.levelImage = null;
    target.pendantImage = null;
    target.vipImage = null;
    target.photoImage = null;
  }
}
