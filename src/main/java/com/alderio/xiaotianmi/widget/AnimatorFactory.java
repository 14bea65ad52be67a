/*
 * Builds the animator set a gift frame plays before its removal.
 */
package com.alderio.xiaotianmi.widget;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.FrameLayout;

public interface AnimatorFactory {
    AnimatorSet createAnimator(FrameLayout mGiftFrame, View mGiftView);
}
