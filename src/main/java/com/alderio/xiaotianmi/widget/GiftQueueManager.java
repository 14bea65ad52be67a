/*
 * Queues gift frames and shows at most maxCount of them at once in a LinearLayout. addGift appends
 * a frame and calls showNextGift, which moves the head of the queue into the container only while
 * the container holds fewer than maxCount children. When a shown frame reports that its own
 * animation has ended, the manager has it build an exit AnimatorSet from the factory. When that
 * set ends, the frame is removed and showNextGift fills the free slot. setContainer must be called
 * before addGift, because showNextGift reads both the container and maxCount.
 */
package com.alderio.xiaotianmi.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class GiftQueueManager implements MoveFrameLayout.GiftAnimationListener {

    //上下文对象
    protected Context context;
    //礼物链集合
    private ArrayList<MoveFrameLayout> queue;

    //显示礼物链的布局容器
    private LinearLayout container;
    //同时显示的个数
    private int maxCount;
    private int currentCount = 0;
    private AnimatorFactory animatorFactory;
    //是否设置隐藏模式
    private boolean hideMode;

    public GiftQueueManager(Context context) {
        this.context = context;
        this.queue = new ArrayList<>();
    }

    /**
     * 设置礼物动画
     */
    public GiftQueueManager setAnimatorFactory(AnimatorFactory animator) {
        this.animatorFactory = animator;
        return this;
    }

    /**
     * 设置显示礼物链的布局容器
     */
    public GiftQueueManager setContainer(LinearLayout container, @NonNull int maxCount) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException("GiftFrameLayout数量必须大于0");
        }
        // If the container already has children, nothing is stored, and container and maxCount
        // keep their earlier values (null and 0 on a first call).
        if (container.getChildCount() > 0) {
            return this;
        }
        this.container = container;
        this.maxCount = maxCount;
        //定义一个布局动画
        LayoutTransition transition = new LayoutTransition();
        // The container animates child views as they are added and removed. The disappearing slots
        // are given the CHANGE_APPEARING and DISAPPEARING animators.
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, transition.getAnimator(LayoutTransition.CHANGE_APPEARING));
        transition.setAnimator(LayoutTransition.APPEARING, transition.getAnimator(LayoutTransition.APPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING, transition.getAnimator(LayoutTransition.CHANGE_APPEARING));
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, transition.getAnimator(LayoutTransition.DISAPPEARING));
        ((LinearLayout) this.container).setLayoutTransition(transition);
        return this;
    }

    /**
     * 隐藏模式
     */
    public GiftQueueManager setHideMode(boolean hideMode) {
        this.hideMode = hideMode;
        return this;
    }

    /**
     * 增加礼物到队列中
     */
    public void addGift(MoveFrameLayout moveFrameLayout) {
        if (queue != null) {
            Log.d("MoveControl", "addGiftQueue---集合个数：" + queue.size());
            queue.add(moveFrameLayout);
            showNextGift();
        }
    }

    /**
     * 显示礼物的动画
     */
    public synchronized void showNextGift() {
        // Shows at most one gift per call. For example, with maxCount 2 and two children present,
        // the gift stays queued until a removal calls this again.
        if (!isQueueEmpty()) {
            //判断礼物集合是否为空
            int currentCount = container.getChildCount();
            Log.d("MoveControl", "showGift: 礼物布局的个数" + currentCount);
            //礼物布局的个数小于最大值，则把最下面的一个礼物布局拿出来显示
            if (currentCount < maxCount) {
                MoveFrameLayout moveFrameLayout = queue.remove(0);
                // Every frame gets index 0, and the index is used only in the removal log.
                moveFrameLayout.setIndex(0);
                moveFrameLayout.setGiftAnimationListener(this);
                moveFrameLayout.setHideMode(hideMode);
                // The container's layout params are cast to FrameLayout.LayoutParams, so its
                // parent must be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM;
                container.addView(moveFrameLayout);
                Log.d("MoveControl", "showGift: end->集合个数：" + queue.size());
            }
        }
    }

    @Override
    public void onGiftAnimationEnd(MoveFrameLayout moveFrameLayout) {
        playGiftAnimation(moveFrameLayout, moveFrameLayout.getIndex());
    }

    /**
     * 播放礼物动画
     */
    private void playGiftAnimation(final MoveFrameLayout moveFrameLayout, final int index) {
        Log.d("MoveControl", "reStartAnimation: 动画结束");

        // If the frame returns null, no listener is attached, the frame stays in the container and
        // the queue does not advance through this path.
        AnimatorSet animatorSet = moveFrameLayout.createAnimatorSet(animatorFactory);
        if (null != animatorSet) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.i("MoveControl", "礼物动画dismiss: index = " + index);
                    // Removing the frame first lowers the child count, so the showNextGift that
                    // follows can add the next queued gift.
                    container.removeView(moveFrameLayout);
                    showNextGift();
                }
            });
        }

    }

    /**
     * 判断集合大小是否为0？
     */
    public synchronized boolean isQueueEmpty() {
        return queue == null || queue.size() == 0;
    }

}
