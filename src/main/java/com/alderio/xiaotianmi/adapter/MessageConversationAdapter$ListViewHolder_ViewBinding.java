/*
 * Binds the seven view fields of MessageConversationAdapter.ListViewHolder to views found by id
 * under an item view, and clears them again on unbind. Construction must come first. unbind works
 * only once, because it clears the stored holder and throws if called again.
 */
package com.alderio.xiaotianmi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class MessageConversationAdapter$ListViewHolder_ViewBinding implements Unbinder {
    private MessageConversationAdapter.ListViewHolder target;

    @UiThread
    public MessageConversationAdapter$ListViewHolder_ViewBinding(MessageConversationAdapter.ListViewHolder target, View source) {
        this.target = target;

        // Each lookup makes ButterKnife throw if the id is absent or the view is not the requested
        // class, and the quoted field name is carried into that error message.
        target.headIv = Utils.findRequiredViewAsType(source, R.id.rc_left, "field 'headIv'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_rc_name, "field 'nameTv'", TextView.class);
        target.typeId = Utils.findRequiredViewAsType(source, R.id.item_rc_type_iv, "field 'typeId'", ImageView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_rc_time, "field 'timeTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_rc_content_tv, "field 'contentTv'", TextView.class);
        target.unRead = Utils.findRequiredViewAsType(source, R.id.rc_unread_message, "field 'unRead'", TextView.class);
        target.levelImage = Utils.findRequiredViewAsType(source, R.id.item_rc_type_level, "field 'levelImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying and then clearing the field makes any repeat call hit the null check below.
        MessageConversationAdapter.ListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headIv = null;
        target.nameTv = null;
        target.typeId = null;
        target.timeTv = null;
        target.contentTv = null;
        target.unRead = null;
        target.levelImage = null;
    }
}
