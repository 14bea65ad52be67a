/*
 * Binds TopBroadCastFragment's pager and dot layout from its inflated view and forwards page
 * selections to the fragment's onPageSelected. The constructor looks up each view by id, and
 * ButterKnife raises an error with the given description if the view is missing or of the wrong
 * type. unbind nulls the fragment's fields and detaches the pager listener, and it can run only
 * once.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class TopBroadCastFragment_ViewBinding implements Unbinder {
    private TopBroadCastFragment     target;
    private View                     pageView;
    /**
     * Kept so unbind can remove exactly this listener from the pager.
     */
    private ViewPager.OnPageChangeListener pageListener;

    @UiThread
    public TopBroadCastFragment_ViewBinding(final TopBroadCastFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fragment_mall_list_viewpage,
                "field 'viewPager' and method 'onPageSelected'");
        target.viewPager = Utils.castView(view, R.id.fragment_mall_list_viewpage,
                "field 'viewPager'", ViewPager.class);
        pageView = view;
        // Only page selection is forwarded; scroll position and scroll state callbacks are
        // ignored.
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                target.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(pageListener);
        target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_dot_layout,
                "field 'dotsLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopBroadCastFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.dotsLayout = null;

        ((ViewPager) pageView).removeOnPageChangeListener(pageListener);
        pageListener = null;
        pageView = null;
    }
}
