/*
 * Wires each view field of MallMessageListAdapter.ListViewHolder to its view in an inflated item
 * layout, and later clears those fields again through ButterKnife's Unbinder contract. The
 * constructor fills the fifteen fields once by looking up each id under the given source view.
 * unbind drops the holder reference and nulls the same fields, and it may run only once per
 * instance, after construction.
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

public class MallMessageListAdapter$ListViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound; it becomes null after unbind, which is how a second unbind is
     * detected.
     */
    private MallMessageListAdapter.ListViewHolder target;

    /**
     * Must run on the UI thread. Each lookup searches under source and casts to the given view
     * class. A missing id or a view of another class makes ButterKnife throw, and the quoted field
     * name appears in that error, so the failing field can be found.
     */
    @UiThread
    public MallMessageListAdapter$ListViewHolder_ViewBinding(MallMessageListAdapter.ListViewHolder target, View source) {
        this.target = target;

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
    }

    /**
     * Overrides must call through, as CallSuper requires. The local copy lets the stored reference
     * be cleared before the fields, so afterwards neither this binding nor the holder points at
     * the item views.
     */
    @Override
    @CallSuper
    public void unbind() {
        MallMessageListAdapter.ListViewHolder target = this.target;
        // A repeated call finds null here and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
    }
}
