/*
 * A TextView that runs a countdown label, such as on a resend button. startCountdown creates a
 * CountDownTimer of durationSeconds that rewrites the text once per tick and restores the saved
 * original text when it finishes. One counting flag ties the parts together: it blocks a second
 * start and blocks new click listeners, and it is cleared by finishing, stopping or detaching. The
 * original text is captured each time the view attaches to a window.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderio.xiaotianmi.R;

/**
 * 倒计时文本
 */

public class CodeTextView extends TextView {

    private Countdown timer;

    private boolean counting = false;

    private int durationSeconds;

    private int remainingSeconds;

    private String originalText;

    private int maxWidth = 0;

    public CodeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CodeTextView);
        // Index 0 of the styleable array defaults to 60 seconds; a value of 1 or less throws
        // during inflation.
        durationSeconds = a.getInt(0, 60);
        if (durationSeconds <= 1) {
            throw new IllegalArgumentException("倒计时必须大于1秒");
        }
    }

    private class Countdown extends CountDownTimer {

        Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The label is set as soon as the timer is built, so the starting number shows before
            // any tick arrives.
            remainingSeconds = durationSeconds;
            CodeTextView.this.setText("重新获取 " + remainingSeconds);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The shown number comes from this counter rather than from millisUntilFinished, so it
            // drops by exactly one per onTick call.
            remainingSeconds--;
            CodeTextView.this.setText("重新获取 " + remainingSeconds);
        }

        @Override
        public void onFinish() {
            counting = false;
            CodeTextView.this.setText(originalText);
        }
    }

    public void startCountdown() {
        if (!counting) {
            // The timer is created and started only when no countdown is running, so repeated taps
            // do not stack timers.
            timer = new Countdown(durationSeconds * 1000, 1000);
            timer.start();
            counting = true;
        }
    }

    // 提供外部停止倒计时功能
    public void stopCountdown() {
        if (timer != null)
            timer.cancel();
        counting = false;
        this.setText(originalText);
    }

    // 倒计时过程中不设置新的点击监听
    @Override
    public void setOnClickListener(OnClickListener l) {
        // While counting, a new listener is dropped rather than saved for later, so the existing
        // listener stays in place.
        if (!counting) {
            super.setOnClickListener(l);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // stopCountdown and onFinish restore the text as it was at attach time; text set after
        // attaching is not what gets restored.
        originalText = this.getText().toString();
        // getWidth() is 0 until layout has run, so this only fires once the view already has a
        // width larger than any recorded before, as on a later reattach. It then pins the layout
        // params to the current size so that labels of different lengths do not resize the view.
        if (this.getWidth() > maxWidth) {
            maxWidth = this.getWidth();
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = this.getWidth();
            params.height = this.getHeight();
            this.setLayoutParams(params);
        }
    }

    // 在视图分离时停止倒计时
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here clears counting and restores the label, so startCountdown works after reattach.
        stopCountdown();
    }
}
