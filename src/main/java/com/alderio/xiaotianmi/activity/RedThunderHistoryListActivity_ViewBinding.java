/*
 * Fills RedThunderHistoryListActivity's title bar, cursor, pager and title array from the source
 * view. It also attaches debounced click listeners to the two tab titles, which call clickTv1 and
 * clickTv2. The tab views are held only so unbind can detach those listeners after nulling the
 * activity's fields.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 * Binds views and debounced tab clicks onto the red thunder history activity.
 */
public class RedThunderHistoryListActivity_ViewBinding implements Unbinder {
    private RedThunderHistoryListActivity target;

    private View tab1View;
    private View tab2View;

    @UiThread
    public RedThunderHistoryListActivity_ViewBinding(RedThunderHistoryListActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.attention_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.cursorIv = Utils.findRequiredViewAsType(source, R.id.attention_tab_bottom_img, "field 'cursorIv'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.attention_vPager, "field 'viewPager'", ViewPager.class);
        View view;
        // These two ids are looked up again below for the titles array; both lookups return the
        // same views.
        view = Utils.findRequiredView(source, R.id.attention_tv01, "method 'clickTv1'");
        tab1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTv1();
            }
        });
        view = Utils.findRequiredView(source, R.id.attention_tv02, "method 'clickTv2'");
        tab2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTv2();
            }
        });

        // arrayOf keeps argument order, so titles[0] is attention_tv01 and titles[1] is
        // attention_tv02, matching pager pages 0 and 1.
        target.titles = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.attention_tv01, "field 'titles'", TextView.class), 
                Utils.findRequiredViewAsType(source, R.id.attention_tv02, "field 'titles'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        RedThunderHistoryListActivity target = this.target;
        // Clearing target first means a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.cursorIv = null;
        target.viewPager = null;
        target.titles = null;

        // The listeners refer to the activity through the captured target, so they are detached
        // before the view references are dropped.
        tab1View.setOnClickListener(null);
        tab1View = null;
        tab2View.setOnClickListener(null);
        tab2View = null;
    }
}
