/*
 * Slides an indicator image horizontally to sit under one of count equal-width items spread across
 * the screen width. The constructor converts itemWidth from dp to px, sets the image to that width
 * and moves it to index 0. Each slideTo runs a 300 ms TranslateAnimation from the previous end
 * position (lastX) to the target item's left edge, and keeps the image there.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class ItemPositionAnimator {
    private Context context;
    private boolean firstMove = true;
    private ImageView imageView;

    private float startX;

    private float lastX;

    private float currentIndex;

    private float itemWidth;

    private float itemSpacing;

    private float endX;

    private float count;

    public ItemPositionAnimator(Context context, ImageView imageView, float count, float itemWidth) {
        this.context = context;
        this.count = count;
        this.imageView = imageView;
        this.itemWidth = itemWidth * context.getResources().getDisplayMetrics().density;
        initLayout();
    }
    private void initLayout() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView
                .getLayoutParams();

        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // free space split evenly on both sides of every item
        itemSpacing = (screenWidth - itemWidth * count) / (count * 2);

        params.width = (int) (itemWidth);
        imageView.setLayoutParams(params);
        imageView.requestLayout();
        slideTo(0);
    }

    public void slideTo(int index) {

        // Only an index above count throws, so an index equal to count passes this check.
        if (index > count) {
            throw new RuntimeException("IndexOutOf Exception ");
        }

        // All three branches compute the same startX, endX and lastX. They differ only in whether
        // firstMove is cleared.
        if (currentIndex < index) {

            firstMove = false;
            startX = lastX;
            // The left spacing plus index full items, each with spacing on both sides. With the
            // numbers above, index 1 gives 300 + 30 + 60 = 390 and index 0 gives 30.
            endX = index * itemWidth + itemSpacing + index * (itemSpacing * 2);
            lastX = endX;

        } else if (index == 0 | (currentIndex == 0 & firstMove)) {

            firstMove = false;
            startX = lastX;
            endX = index * itemWidth + itemSpacing + index * (itemSpacing * 2);
            lastX = endX;

        } else {
            startX = lastX;
            endX = index * itemWidth + itemSpacing + index * (itemSpacing * 2);
            lastX = endX;
        }

        currentIndex = index;

        // The offsets are relative to the view's laid-out position, and fillAfter keeps the image
        // at endX once the animation ends.
        Animation animation = new TranslateAnimation(startX, endX, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }
}
