/*
 * Binds the twenty view fields of a left-side chat message row holder to views found by id in the
 * row layout, and clears them again on unbind. The fields come in groups for text content, voice,
 * the red views, photo and gift, plus the head image, time, status icon, hint and outer layout.
 * The constructor and unbind touch the same set of fields, so the two lists must change together.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class ChatMessageListAdapter$LeftListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which marks the binding as cleared.
   */
  private ChatMessageListAdapter.LeftListViewHolder target;

  /**
   * Every lookup is required. If any of the twenty ids is missing, or its view has another type,
   * construction fails, so a layout used with this holder must contain all of them.
   */
  @UiThread
  public ChatMessageListAdapter$LeftListViewHolder_ViewBinding(
      ChatMessageListAdapter.LeftListViewHolder target, View source) {
    this.target = target;

    target.headImage = Utils.findRequiredViewAsType(source, R.id.item_chat_message_head, "field 'headImage'", ImageView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_chat_message_time, "field 'timeTv'", TextView.class);
    // contentTv is looked up as EmojiconTextView, so the layout must declare that view class
    // there, not a plain TextView.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_chat_message_content, "field 'contentTv'", EmojiconTextView.class);
    target.contentTvLayout = Utils.findRequiredViewAsType(source, R.id.item_chat_message_content_layout, "field 'contentTvLayout'", LinearLayout.class);
    target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.item_chat_message_voice_layout, "field 'voiceLayout'", LinearLayout.class);
    target.voiceImage = Utils.findRequiredViewAsType(source, R.id.item_chat_message_voice_image, "field 'voiceImage'", ImageView.class);
    target.voiceTime = Utils.findRequiredViewAsType(source, R.id.item_chat_message_voice_time, "field 'voiceTime'", TextView.class);
    target.redLayout = Utils.findRequiredViewAsType(source, R.id.item_chat_message_red_layout, "field 'redLayout'", LinearLayout.class);
    target.redStatusLayout = Utils.findRequiredViewAsType(source, R.id.item_chat_message_red_status_layout, "field 'redStatusLayout'", LinearLayout.class);
    target.redNum = Utils.findRequiredViewAsType(source, R.id.item_chat_message_red_num, "field 'redNum'", TextView.class);
    target.redContent = Utils.findRequiredViewAsType(source, R.id.item_chat_message_red_content, "field 'redContent'", TextView.class);
    target.redHint = Utils.findRequiredViewAsType(source, R.id.item_chat_message_red_hint, "field 'redHint'", TextView.class);
    target.photoImage = Utils.findRequiredViewAsType(source, R.id.item_chat_message_photo, "field 'photoImage'", ImageView.class);
    // giftLayout is the only field looked up as a RelativeLayout. The layout's view with this id
    // must be one.
    target.giftLayout = Utils.findRequiredViewAsType(source, R.id.item_chat_message_gift_layout, "field 'giftLayout'", RelativeLayout.class);
    target.giftImage = Utils.findRequiredViewAsType(source, R.id.item_chat_message_gift_image, "field 'giftImage'", ImageView.class);
    target.giftNum = Utils.findRequiredViewAsType(source, R.id.item_chat_message_gift_num, "field 'giftNum'", TextView.class);
    target.heroText = Utils.findRequiredViewAsType(source, R.id.item_chat_message_gift_hero, "field 'heroText'", TextView.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.item_chat_message_status, "field 'statusImage'", ImageView.class);
    target.textHint = Utils.findRequiredViewAsType(source, R.id.item_chat_message_hint, "field 'textHint'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.item_chat_message_layout, "field 'contentLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageListAdapter.LeftListViewHolder target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so the holder keeps no view references after
    // unbinding.
    target.headImage = null;
    target.timeTv = null;
    target.contentTv = null;
    target.contentTvLayout = null;
    target.voiceLayout = null;
    target.voiceImage = null;
    target.voiceTime = null;
    target.redLayout = null;
    target.redStatusLayout = null;
    target.redNum = null;
    target.redContent = null;
    target.redHint = null;
    target.photoImage = null;
    target.giftLayout = null;
    target.giftImage = null;
    target.giftNum = null;
    target.heroText = null;
    target.statusImage = null;
    target.textHint = null;
    target.contentLayout = null;
  }
}
