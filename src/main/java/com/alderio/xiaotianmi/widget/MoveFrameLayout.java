/*
 * A banner that is assembled entirely in code and animates itself once attached to a window. The
 * caller fills it with setContent, may tag it with an index and hide mode, and registers a
 * listener. Attaching starts the slide, and the end of the stay calls the listener, which is
 * expected to obtain the exit animation from createAnimatorSet. Detaching cancels the slide and
 * any pending stay callback, so a removed banner reports nothing.
 */
package com.alderio.xiaotianmi.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.util.ImageOptions;

/**
 * 广场进场/特效横幅：从左边滑入，停留后通知 GiftAnimationListener，再由 AnimatorFactory 的动画退场。
 */
public class MoveFrameLayout extends FrameLayout {

    //滑入时长
    private static final long ENTER_DURATION = 500;
    //停留时长
    private static final long STAY_DURATION = 2000;

    /**
     * The pill that holds the avatar and text. Hide mode hides this child, while the slide moves
     * the whole frame.
     */
    private LinearLayout contentView;
    private ImageView headImage;
    private TextView contentTv;

    /**
     * A tag set by the caller, stored and returned only; nothing in this class reads it.
     */
    private int index;
    private boolean hideMode;
    private GiftAnimationListener listener;
    private ObjectAnimator enterAnimator;

    /**
     * A single shared Runnable, so onDetachedFromWindow can remove exactly the stay callback that
     * was posted.
     */
    private final Runnable stayEnd = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onGiftAnimationEnd(MoveFrameLayout.this);
            }
        }
    };

    public MoveFrameLayout(Context context) {
        super(context);
        // The same 5 dp value serves as the pill's padding, the avatar's right gap and the pill's
        // top margin.
        int padding = dp(5);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setPadding(padding, padding, dp(15), padding);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0x99 (153 of 255) makes the black about 60% opaque.
        background.setColor(0x99000000);
        background.setCornerRadius(dp(20));
        contentView.setBackground(background);

        headImage = new ImageView(context);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(dp(30), dp(30));
        headParams.rightMargin = padding;
        contentView.addView(headImage, headParams);

        contentTv = new TextView(context);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTv.setTextColor(0xFFFFFFFF);
        contentView.addView(contentTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        addView(contentView, params);
    }

    /**
     * type 0: the entrance of user (avatar and name); type 1: the given text (an effect notice).
     */
    public void setContent(ChatProto.UserInfo user, SpannableStringBuilder text, int type) {
        // Type 0 with a null user falls to the text branch, where a null text leaves the label
        // empty.
        if (type == 0 && user != null) {
            headImage.setVisibility(VISIBLE);
            // An empty avatar URL skips loading, so the image view keeps whatever drawable it
            // already had.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                // The application instance ties the load to the app's lifecycle rather than to any
                // activity. The query suffix is appended to the URL as is.
                Glide.with(MainApplication.getInstance())
                        .load(user.getAvatarUrl() + "?imageView2/1/w/200/h/200")
                        .apply(ImageOptions.getAvatarOptions())
                        .into(headImage);
            }
            contentTv.setText(user.getNickname() + " 进入了广场");
        } else {
            headImage.setVisibility(GONE);
            contentTv.setText(text);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * In hide mode the banner disappears at once when its stay ends, instead of showing the exit
     * animation.
     */
    public void setHideMode(boolean hideMode) {
        this.hideMode = hideMode;
    }

    public void setGiftAnimationListener(GiftAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * The exit animation; null when there is no factory.
     */
    public AnimatorSet createAnimatorSet(AnimatorFactory factory) {
        if (factory == null) {
            return null;
        }
        // The pill is hidden before the factory builds its animation on it.
        if (hideMode) {
            contentView.setVisibility(INVISIBLE);
        }
        // Both the frame and the pill are handed over, so the factory may animate either one.
        return factory.createAnimator(this, contentView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Slides in from the left edge of the screen, stays, then reports the end of the stay.
        enterAnimator = ObjectAnimator.ofFloat(this, "translationX", -getResources().getDisplayMetrics().widthPixels, 0);
        enterAnimator.setDuration(ENTER_DURATION);
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The stay timer starts only after the slide ends, so the listener is called about
                // 500 + 2000 = 2500 ms after attach.
                postDelayed(stayEnd, STAY_DURATION);
            }
        });
        enterAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (enterAnimator != null) {
            // Listeners are removed before cancel because cancel also triggers onAnimationEnd,
            // which would otherwise post the stay callback after detach.
            enterAnimator.removeAllListeners();
            enterAnimator.cancel();
        }
        // Drops a stay callback that is already posted, so no end is reported once the view is
        // detached.
        removeCallbacks(stayEnd);
    }

    /**
     * Truncates instead of rounding: 5 dp at density 2.75 gives 13.75 and is stored as 13.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface GiftAnimationListener {
        void onGiftAnimationEnd(MoveFrameLayout moveFrameLayout);
    }
}
