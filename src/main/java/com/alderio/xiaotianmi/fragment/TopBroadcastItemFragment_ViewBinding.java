/*
 * Binds every view field of TopBroadcastItemFragment from its inflated layout and wires taps on
 * the avatar, name and voice area to clickHead, clickName and clickVoice. Each view is looked up
 * by id, and the description passed along is used in the error raised when the view is missing or
 * has the wrong type. The three clickable views are kept so that unbind can remove their listeners
 * after nulling the fragment's fields. unbind works once and throws on a second call.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class TopBroadcastItemFragment_ViewBinding implements Unbinder {
    private TopBroadcastItemFragment target;
    /**
     * Held only so unbind can clear their click listeners.
     */
    private View headView;
    private View nameView;
    private View voiceView;

    @UiThread
    public TopBroadcastItemFragment_ViewBinding(final TopBroadcastItemFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.item_mall_message_head, "field 'headImage' and method 'clickHead'");
        target.headImage = Utils.castView(view, R.id.item_mall_message_head, "field 'headImage'", ImageView.class);
        headView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap leads to a
        // single call on the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHead();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_mall_message_name, "field 'nameTv' and method 'clickName'");
        target.nameTv = Utils.castView(view, R.id.item_mall_message_name, "field 'nameTv'", EmojiconTextView.class);
        nameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickName();
            }
        });
        // Views without click handlers are found and cast in one step.
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_mall_message_time, "field 'timeTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_mall_message_content, "field 'contentTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.item_mall_message_voice_layout, "field 'voiceLayout' and method 'clickVoice'");
        target.voiceLayout = Utils.castView(view, R.id.item_mall_message_voice_layout, "field 'voiceLayout'", LinearLayout.class);
        voiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVoice();
            }
        });
        target.voiceImage = Utils.findRequiredViewAsType(source, R.id.item_mall_message_voice_image, "field 'voiceImage'", ImageView.class);
        target.voiceTime = Utils.findRequiredViewAsType(source, R.id.item_mall_message_voice_time, "field 'voiceTime'", TextView.class);
        target.levelImage = Utils.findRequiredViewAsType(source, R.id.item_mall_message_level, "field 'levelImage'", ImageView.class);
        target.vipImage = Utils.findRequiredViewAsType(source, R.id.item_mall_message_vip, "field 'vipImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopBroadcastItemFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that a repeat call hits the check above.
        this.target = null;

        target.headImage = null;
        target.nameTv = null;
        target.timeTv = null;
        target.contentTv = null;
        target.voiceLayout = null;
        target.voiceImage = null;
        target.voiceTime = null;
        target.levelImage = null;
        target.vipImage = null;

        // Removing the listeners stops the views from referencing the fragment through the click
        // handlers.
        headView.setOnClickListener(null);
        headView = null;
        nameView.setOnClickListener(null);
        nameView = null;
        voiceView.setOnClickListener(null);
        voiceView = null;
    }
}
