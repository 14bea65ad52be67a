/*
 * Binds the four view fields of MineGiftRecordListAdapter.ListViewHolder to views found by id
 * under an item view, and nulls them on unbind. unbind may run only once after construction; a
 * second call throws because the stored holder is already cleared.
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

public class MineGiftRecordListAdapter$ListViewHolder_ViewBinding implements Unbinder {
    private MineGiftRecordListAdapter.ListViewHolder target;

    @UiThread
    public MineGiftRecordListAdapter$ListViewHolder_ViewBinding(MineGiftRecordListAdapter.ListViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of another class makes ButterKnife throw, with the quoted field
        // name in the message.
        target.headImage = Utils.findRequiredViewAsType(source, R.id.item_gift_record_head, "field 'headImage'", ImageView.class);
        target.recordName = Utils.findRequiredViewAsType(source, R.id.item_gift_record_name, "field 'recordName'", TextView.class);
        target.recordTime = Utils.findRequiredViewAsType(source, R.id.item_gift_record_time, "field 'recordTime'", TextView.class);
        target.recordFrom = Utils.findRequiredViewAsType(source, R.id.item_gift_record_from, "field 'recordFrom'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineGiftRecordListAdapter.ListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headImage = null;
        target.recordName = null;
        target.recordTime = null;
        target.recordFrom = null;
    }
}
