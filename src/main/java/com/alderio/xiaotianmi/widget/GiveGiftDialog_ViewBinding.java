/*
 * ButterKnife binding for GiveGiftDialog. The constructor finds each view in the inflated dialog
 * layout, assigns it to the dialog's fields, and attaches debounced click listeners that call
 * deletNum, addNum and giveGiftList for the minus, plus and confirm views. Those three views are
 * also kept here so that unbind can remove their listeners. unbind works only once: it clears the
 * target reference, nulls every bound field and then detaches the listeners, and a second call
 * throws IllegalStateException.
 */
package com.alderio.xiaotianmi.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class GiveGiftDialog_ViewBinding implements Unbinder {
    private GiveGiftDialog target;

    /**
     * deleteView, addView and sureView are held only so that unbind can detach their click
     * listeners.
     */
    private View deleteView;

    private View addView;

    private View sureView;

    @UiThread
    public GiveGiftDialog_ViewBinding(GiveGiftDialog target, View source) {
        this.target = target;

        // view is reused for the three clickable lookups: findRequiredView fetches the view,
        // castView checks its type for the field, and the same instance receives the listener.
        View view;
        target.giftName = Utils.findRequiredViewAsType(source, R.id.dialog_gift_name, "field 'giftName'",
                TextView.class);
        target.giftImage = Utils.findRequiredViewAsType(source, R.id.dialog_gift_image, "field " +
                "'giftImage'", ImageView.class);
        target.giftPrice = Utils.findRequiredViewAsType(source, R.id.dialog_gift_price, "field 'giftPrice'",
                TextView.class);
        target.giftProfit1 = Utils.findRequiredViewAsType(source, R.id.dialog_gift_profit1, "field " +
                "'giftProfit1'", TextView.class);
        target.giftProfit2 = Utils.findRequiredViewAsType(source, R.id.dialog_gift_profit2, "field " +
                "'giftProfit2'", TextView.class);
        // The description names both the field and the method, so a missing view reports every
        // binding that depends on it.
        view = Utils.findRequiredView(source, R.id.dialog_gift_num_delete, "field 'giftDelete' and " +
                "method 'deletNum'");
        target.giftDelete = Utils.castView(view, R.id.dialog_gift_num_delete, "field 'giftDelete'", ImageView
                .class);
        deleteView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, which collapses rapid repeated taps into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deletNum();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_gift_num_add, "field 'giftAdd' and method " +
                "'addNum'");
        target.giftAdd = Utils.castView(view, R.id.dialog_gift_num_add, "field 'giftAdd'", ImageView.class);
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addNum();
            }
        });
        // The quantity field and checkbox get field assignments only, with no click handling.
        target.giftNum = Utils.findRequiredViewAsType(source, R.id.dialog_gift_edit, "field 'giftNum'",
                EditText.class);
        target.giftCb = Utils.findRequiredViewAsType(source, R.id.dialog_gift_cb, "field 'giftCb'",
                CheckBox.class);
        view = Utils.findRequiredView(source, R.id.dialog_gift_sure, "field 'giftSuer' and method " +
                "'giveGiftList'");
        target.giftSuer = Utils.castView(view, R.id.dialog_gift_sure, "field 'giftSuer'", Button
                .class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.giveGiftList();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GiveGiftDialog target = this.target;
        // This guard makes unbind single-use, since the target reference is cleared right after
        // it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.giftName = null;
        target.giftImage = null;
        target.giftPrice = null;
        target.giftProfit1 = null;
        target.giftProfit2 = null;
        target.giftDelete = null;
        target.giftAdd = null;
        target.giftNum = null;
        target.giftCb = null;
        target.giftSuer = null;

        // Removing the listeners breaks the link from the views to the dialog held by the
        // anonymous listeners; this runs after the dialog's fields have been nulled.
        deleteView.setOnClickListener(null);
        deleteView = null;
        addView.setOnClickListener(null);
        addView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
