/*
 * Binds the title bar, cursor image, pager and three tab labels of MissionListActivity, and routes
 * each label click to clickTv1, clickTv2 or clickTv3. Each label is looked up twice: once as a
 * click target kept in tab1View, tab2View or tab3View, and once as a TextView gathered into titles
 * in id order. Clicks pass through DebouncingOnClickListener, which suppresses repeat clicks in
 * quick succession. unbind nulls the activity fields and detaches all three click listeners;
 * because the target is cleared first, a second call throws IllegalStateException.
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

public class MissionListActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until the first unbind, and used as the marker that bindings are still live.
     */
    private MissionListActivity target;

    /**
     * These three views are kept only so unbind can detach their click listeners.
     */
    private View tab1View;
    private View tab2View;
    private View tab3View;

    @UiThread
    public MissionListActivity_ViewBinding(MissionListActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType fails with the quoted field name when an id is missing from
        // the layout or has another view type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.mission_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.cursorIv = Utils.findRequiredViewAsType(source, R.id.mission_tab_bottom_img, "field 'cursorIv'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.mission_vPager, "field 'viewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.mission_tv01, "method 'clickTv1'");
        tab1View = view;
        // The handler calls the constructor's target parameter directly, so it reaches the
        // activity until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTv1();
            }
        });
        view = Utils.findRequiredView(source, R.id.mission_tv02, "method 'clickTv2'");
        tab2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTv2();
            }
        });
        view = Utils.findRequiredView(source, R.id.mission_tv03, "method 'clickTv3'");
        tab3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTv3();
            }
        });

        // The order mission_tv01, 02, 03 gives titles[0] to titles[2], which must match the page
        // order in the activity.
        target.titles = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.mission_tv01, "field 'titles'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.mission_tv02, "field 'titles'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.mission_tv03, "field 'titles'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        MissionListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.titleBar = null;
        target.cursorIv = null;
        target.viewPager = null;
        target.titles = null;

        // The listeners are removed through the stored views, because the activity's fields have
        // already been nulled at this point.
        tab1View.setOnClickListener(null);
        tab1View = null;
        tab2View.setOnClickListener(null);
        tab2View = null;
        tab3View.setOnClickListener(null);
        tab3View = null;
    }
}
