/*
 * Butter Knife binding for EntertainmentFragment. It sets the fragment's pager and cursor image,
 * wires the clicks on the two tab titles to clickTv1 and clickTv2, and collects the same two title
 * views into the titles array. unbind clears those three fragment fields, detaches both listeners,
 * and throws if called a second time.
 */
package com.alderio.xiaotianmi.fragment;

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

public class EntertainmentFragment_ViewBinding implements Unbinder {
    private EntertainmentFragment target;

    private View viewRedPackage;
    private View viewLuckyStar;

    /**
     * The fragment's initPager relies on viewPager, cursorIv and titles being set here, because it
     * runs right after binding.
     */
    @UiThread
    public EntertainmentFragment_ViewBinding(final EntertainmentFragment target, View source) {
        this.target = target;

        View view;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_entertainment_vPager, "field 'viewPager'", ViewPager.class);
        target.cursorIv = Utils.findRequiredViewAsType(source, R.id.fragment_entertainment_bottom_img, "field 'cursorIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.fragment_entertainment_redpackage, "method 'clickTv1'");
        viewRedPackage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTv1();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_entertainment_luckystar, "method 'clickTv2'");
        viewLuckyStar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTv2();
            }
        });
        // The title views are looked up a second time for the array. Their order, red package then
        // lucky star, gives titles[0] and titles[1] the same indices as the pages.
        target.titles = Utils.arrayOf(new TextView[]{
                Utils.findRequiredViewAsType(source, R.id.fragment_entertainment_redpackage, "field 'titles'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.fragment_entertainment_luckystar, "field 'titles'", TextView.class)
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets this.target be cleared first, so any repeat call fails the null
        // check.
        EntertainmentFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.viewPager = null;
        target.cursorIv = null;
        target.titles = null;

        viewRedPackage.setOnClickListener(null);
        viewRedPackage = null;
        viewLuckyStar.setOnClickListener(null);
        viewLuckyStar = null;
    }
}
