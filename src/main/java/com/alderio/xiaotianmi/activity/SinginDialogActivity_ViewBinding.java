/*
 * Wires SinginDialogActivity's views. The constructor finds the reward list, then finds the
 * sign-in button once and uses it both as the signBtn field and as the trigger for clickSignIn. It
 * gives the close button a debounced listener that calls clickClose. Both clickable views are kept
 * so unbind can detach their listeners after it nulls the activity's fields. target is cleared
 * first, so a second unbind throws.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

/**
 * Binds the reward list, the sign-in button and the close button of SinginDialogActivity;
 * listeners are kept so unbind can detach them.
 */
public class SinginDialogActivity_ViewBinding implements Unbinder {
    private SinginDialogActivity target;

    private View viewSignBtn;
    private View viewClose;

    @UiThread
    public SinginDialogActivity_ViewBinding(final SinginDialogActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.singin_recycler, "field 'recyclerView'", RecyclerView.class);
        // The description names both uses, so a missing view reports the field and the method
        // together.
        view = Utils.findRequiredView(source, R.id.singin_btn, "field 'signBtn' and method 'clickSignIn'");
        // castView checks that the found view is a TextView; any other type throws with this
        // description.
        target.signBtn = Utils.castView(view, R.id.singin_btn, "field 'signBtn'", TextView.class);
        viewSignBtn = view;
        // Debounced, so a quick double tap signs in once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSignIn();
            }
        });
        // The activity has no field for the close button, so only viewClose keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.singin_close, "method 'clickClose'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SinginDialogActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.signBtn = null;

        // Clearing the listeners ends the anonymous listeners' hold on the activity.
        viewSignBtn.setOnClickListener(null);
        viewSignBtn = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
