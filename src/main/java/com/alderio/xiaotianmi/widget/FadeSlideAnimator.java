/*
 * Moves a gift frame up 100 px in two 1500 ms stages while fading it out. The first stage goes
 * from 0 to -50 px with alpha 1 to 0.5, and the second from -50 to -100 px with alpha 0.5 to 0.
 * Only the frame is animated; the gift view argument is ignored. The set is started before it is
 * returned, so the caller gets an animation that is already running and adds its end listener
 * afterward.
 */
package com.alderio.xiaotianmi.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 向上平移、半透明至上移、消失
 */
public class FadeSlideAnimator implements AnimatorFactory {

    public FadeSlideAnimator() {
    }

    @Override
    public AnimatorSet createAnimator(FrameLayout layout, View mGiftView) {
        return buildAnimatorSet(layout);
    }

    @NonNull
    private AnimatorSet buildAnimatorSet(FrameLayout mGiftFrame) {

        //动画一：
        PropertyValuesHolder holder_translationY1 = PropertyValuesHolder.ofFloat("translationY", 0, -50f);
        PropertyValuesHolder holder_alpha1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.5f);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(mGiftFrame, holder_translationY1, holder_alpha1);
        animator1.setStartDelay(0);
        animator1.setDuration(1500);

        //动画二：
        PropertyValuesHolder holder_translationY2 = PropertyValuesHolder.ofFloat("translationY", -50, -100f);
        PropertyValuesHolder holder_alpha2 = PropertyValuesHolder.ofFloat("alpha", 0.5f, 0.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(mGiftFrame, holder_translationY2, holder_alpha2);
        animator2.setStartDelay(0);
        animator2.setDuration(1500);

        AnimatorSet animatorSet = new AnimatorSet();
        // animator2 starts when animator1 ends, for a total of 3000 ms.
        animatorSet.play(animator2).after(animator1);
        animatorSet.start();
        return animatorSet;
    }

}
