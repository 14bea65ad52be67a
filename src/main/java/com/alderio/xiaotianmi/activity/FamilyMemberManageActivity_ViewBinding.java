/*
 * Connects FamilyMemberManageActivity's three view fields to the views of an inflated layout, and
 * later disconnects them. The constructor looks each view up by id in source and assigns it to the
 * target after a type check, failing with an exception if a required view is missing. unbind
 * clears the same fields and can run only once.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FamilyMemberManageActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private FamilyMemberManageActivity target;

    @UiThread
    public FamilyMemberManageActivity_ViewBinding(FamilyMemberManageActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.family_member_manage_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.family_member_manage_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.family_member_manage_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FamilyMemberManageActivity target = this.target;
        if (target == null) {
            // A second unbind is treated as an error rather than ignored.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
