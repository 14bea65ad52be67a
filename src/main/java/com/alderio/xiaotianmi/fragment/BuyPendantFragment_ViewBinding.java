/*
 * Butter Knife binding for BuyPendantFragment. The constructor looks up the three month options,
 * the price text and the buy button in the inflated layout, stores them in the fragment's fields
 * and routes clicks to the fragment's handlers. unbind reverses this by clearing the fragment's
 * fields and detaching the listeners, and it may run only once per binding.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class BuyPendantFragment_ViewBinding implements Unbinder {
    private BuyPendantFragment target;

    /**
     * Kept only so unbind can detach the click listeners. The buy button has no matching field on
     * the fragment.
     */
    private View viewOneMonth;
    private View viewThreeMonth;
    private View viewSixMonth;
    private View viewBuy;

    /**
     * findRequiredView throws if an id is missing from the layout and uses the description string
     * in its message. DebouncingOnClickListener ignores clicks that follow too quickly after one
     * it has accepted.
     */
    @UiThread
    public BuyPendantFragment_ViewBinding(final BuyPendantFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fragment_buy_one_month, "field 'tvOne' and method 'clickOne'");
        target.tvOne = Utils.castView(view, R.id.fragment_buy_one_month, "field 'tvOne'", TextView.class);
        viewOneMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOne();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_buy_three_month, "field 'tvThree' and method 'clickThree'");
        target.tvThree = Utils.castView(view, R.id.fragment_buy_three_month, "field 'tvThree'", TextView.class);
        viewThreeMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickThree();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_buy_six_month, "field 'tvSix' and method 'clickSix'");
        target.tvSix = Utils.castView(view, R.id.fragment_buy_six_month, "field 'tvSix'", TextView.class);
        viewSixMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSix();
            }
        });
        // The price view is display-only, so it is looked up with no listener and no stored
        // reference.
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.fragment_buy_pendant_price_num, "field 'tvPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fragment_buy_button, "method 'clickBuy'");
        viewBuy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBuy();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before this.target is cleared, so a second unbind call finds null and
        // throws instead of clearing again.
        BuyPendantFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvOne = null;
        target.tvThree = null;
        target.tvSix = null;
        target.tvPrice = null;

        viewOneMonth.setOnClickListener(null);
        viewOneMonth = null;
        viewThreeMonth.setOnClickListener(null);
        viewThreeMonth = null;
        viewSixMonth.setOnClickListener(null);
        viewSixMonth = null;
        viewBuy.setOnClickListener(null);
        viewBuy = null;
    }
}
