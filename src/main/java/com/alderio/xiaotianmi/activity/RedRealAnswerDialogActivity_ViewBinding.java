/*
 * Connects RedRealAnswerDialogActivity to its layout. Three views are found by id and written into
 * its fields, and the sure and close views get debounced listeners that call clickSure and
 * clickClose. unbind undoes both in one pass and may be called only once.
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
 * Binds the fields and the two click handlers of RedRealAnswerDialogActivity; listeners are kept
 * so unbind can detach them.
 */
public class RedRealAnswerDialogActivity_ViewBinding implements Unbinder {
    private RedRealAnswerDialogActivity target;

    private View viewSure;
    private View viewClose;

    @UiThread
    public RedRealAnswerDialogActivity_ViewBinding(final RedRealAnswerDialogActivity target, View source) {
        this.target = target;

        View view;
        target.questionTv = Utils.findRequiredViewAsType(source, R.id.red_real_answer_question, "field 'questionTv'", TextView.class);
        target.goldTv = Utils.findRequiredViewAsType(source, R.id.red_real_answer_gold, "field 'goldTv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.red_real_answer_recycler, "field 'recyclerView'", RecyclerView.class);
        // The sure view is both a field and a click target, so one lookup feeds both the cast into
        // sureBtn and the listener.
        view = Utils.findRequiredView(source, R.id.red_real_answer_sure, "field 'sureBtn' and method 'clickSure'");
        target.sureBtn = Utils.castView(view, R.id.red_real_answer_sure, "field 'sureBtn'", TextView.class);
        viewSure = view;
        // Debounced, so a quick double tap sends one answer.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSure();
            }
        });
        // Close has no field; the view is kept only so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.red_real_answer_close, "method 'clickClose'");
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
        RedRealAnswerDialogActivity target = this.target;
        // Nulling target before clearing makes a repeated unbind throw instead of running on
        // fields already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionTv = null;
        target.goldTv = null;
        target.recyclerView = null;
        target.sureBtn = null;

        // Removing the listeners drops the references these views held to the activity through the
        // captured target.
        viewSure.setOnClickListener(null);
        viewSure = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
