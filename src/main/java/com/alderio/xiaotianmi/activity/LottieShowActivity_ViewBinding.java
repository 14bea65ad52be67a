/*
 * Writes the two views of LottieShowActivity, found in the source view, into the activity's
 * fields, and unbind nulls them again. The target is cleared first, so a second unbind throws
 * instead of running twice.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.alderio.xiaotianmi.R;

/**
 * Binds the layout and the Lottie view of LottieShowActivity and clears them on unbind.
 */
public class LottieShowActivity_ViewBinding implements Unbinder {
    private LottieShowActivity target;

    @UiThread
    public LottieShowActivity_ViewBinding(LottieShowActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent from the layout or
        // the view is of another type.
        target.showLayout = Utils.findRequiredViewAsType(source, R.id.lottie_show_layout, "field 'showLayout'", LinearLayout.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.lottie_show_view, "field 'animationView'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LottieShowActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.showLayout = null;
        target.animationView = null;
    }
}
