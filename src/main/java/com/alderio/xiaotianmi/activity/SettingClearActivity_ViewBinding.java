/*
 * Wires SettingClearActivity's views once its layout is inflated. The constructor finds the title
 * bar and the size text by id and casts each one. It gives the clear button a debounced listener
 * that calls clickClear. unbind undoes this one time: it nulls the activity's fields and detaches
 * the listener, and a second call throws.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 * Binds the fields and the clear button of SettingClearActivity; the listener is kept so unbind
 * can detach it.
 */
public class SettingClearActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind is detected.
     */
    private SettingClearActivity target;

    private View viewClearBtn;

    @UiThread
    public SettingClearActivity_ViewBinding(final SettingClearActivity target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.setting_clear_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.sizeTv = Utils.findRequiredViewAsType(source, R.id.setting_clear_size, "field 'sizeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.setting_clear_btn, "method 'clickClear'");
        // The activity has no field for the clear button, so this reference is the only way unbind
        // can reach it to remove the listener.
        viewClearBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClear();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingClearActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.sizeTv = null;

        // Removing the listener drops the anonymous listener's hold on the activity.
        viewClearBtn.setOnClickListener(null);
        viewClearBtn = null;
    }
}
