/*
 * ButterKnife view binding for DialogLotttieShow. The constructor finds the animation view in the
 * inflated layout and assigns it to the dialog's field, and unbind clears that field again. unbind
 * works only once; a second call throws IllegalStateException because the target has already been
 * cleared.
 */
package com.alderio.xiaotianmi.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.alderio.xiaotianmi.R;

public class DialogLotttieShow_ViewBinding implements Unbinder {
    private DialogLotttieShow target;

    @UiThread
    public DialogLotttieShow_ViewBinding(DialogLotttieShow target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not a
        // LottieAnimationView, and the description string names the field in that error.
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.fragment_mall_list_animation_view, "field " +
                "'lottieAnimationView'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogLotttieShow target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lottieAnimationView = null;
    }
}
