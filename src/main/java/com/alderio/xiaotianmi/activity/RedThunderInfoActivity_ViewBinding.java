/*
 * Finds the title bar, the two texts and the recycler of RedThunderInfoActivity in the source view
 * and stores them in its fields. There are no click bindings, so unbind only nulls those fields,
 * and only once.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 * Binds the views of RedThunderInfoActivity and clears them on unbind.
 */
public class RedThunderInfoActivity_ViewBinding implements Unbinder {
    private RedThunderInfoActivity target;

    @UiThread
    public RedThunderInfoActivity_ViewBinding(RedThunderInfoActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view is of another
        // type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.red_thunder_info_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.coinTv = Utils.findRequiredViewAsType(source, R.id.red_thunder_info_coin, "field 'coinTv'", TextView.class);
        target.numTv = Utils.findRequiredViewAsType(source, R.id.red_thunder_info_num, "field 'numTv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.red_thunder_info_recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RedThunderInfoActivity target = this.target;
        // Clearing target first makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.coinTv = null;
        target.numTv = null;
        target.recyclerView = null;
    }
}
