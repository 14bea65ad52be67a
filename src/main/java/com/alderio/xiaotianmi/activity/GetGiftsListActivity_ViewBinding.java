/*
 * Binds GetGiftsListActivity's title bar, recycler view, refresh layout and empty-text view to the
 * inflated layout, and clears them again on unbind. Each lookup is by id with a type check and
 * fails if the view is absent. emptyTv uses the id recycler_view_empty rather than an id carrying
 * this screen's get_gifts prefix. unbind clears the fields once and throws on any further call.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GetGiftsListActivity_ViewBinding implements Unbinder {
    private GetGiftsListActivity target;

    @UiThread
    public GetGiftsListActivity_ViewBinding(GetGiftsListActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.get_gifts_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.get_gifts_recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.get_gifts_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.recycler_view_empty, "field 'emptyTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GetGiftsListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any later unbind hit the exception above.
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.emptyTv = null;
    }
}
