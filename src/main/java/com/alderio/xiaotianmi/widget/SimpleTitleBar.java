/*
 * A 48 dp bar built in code: a back arrow on the left, a one-line title in the center that is cut
 * with an ellipsis past 220 dp, and an optional text button on the right. Clicks on the arrow and
 * on the text button both go through this view's onClick to a single TitleBarListener, and are
 * dropped while no listener is set. Calling setRightTv again overrides any earlier
 * setRightTvVisibile call.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alderio.xiaotianmi.R;

/**
 * 标题栏：左边返回按钮，中间标题，右边文字按钮。
 * The right text is shown only while it has text, unless setRightTvVisibile says otherwise.
 */
public class SimpleTitleBar extends RelativeLayout implements View.OnClickListener {

    private ImageView leftIv;
    private TextView centerTv;
    private TextView rightTv;
    private TitleBarListener listener;

    public SimpleTitleBar(Context context) {
        this(context, null);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(12);
        setMinimumHeight(dp(48));

        leftIv = new ImageView(context);
        // AppCompatResources lets the vector back arrow load on older platform versions too.
        leftIv.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material));
        leftIv.setPadding(padding, 0, padding, 0);
        leftIv.setOnClickListener(this);
        // The height is fixed at 48 dp, matching the bar's minimum, so the padded arrow is a
        // full-height touch target.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftIv, leftParams);

        centerTv = new TextView(context);
        centerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTv.setTextColor(0xFF333333);
        centerTv.setSingleLine(true);
        centerTv.setEllipsize(TextUtils.TruncateAt.END);
        // Capping the width cuts a long title with an ellipsis, so it does not run under the side
        // buttons.
        centerTv.setMaxWidth(dp(220));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerTv, centerParams);

        rightTv = new TextView(context);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTv.setTextColor(0xFF333333);
        rightTv.setGravity(Gravity.CENTER_VERTICAL);
        rightTv.setPadding(padding, 0, padding, 0);
        rightTv.setOnClickListener(this);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightTv, rightParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleTitleBar);
        setCenterTv(a.getString(R.styleable.SimpleTitleBar_centerText));
        // This goes through setRightTv, so a missing rightText attribute hides the button from the
        // start.
        setRightTv(a.getString(R.styleable.SimpleTitleBar_rightText));
        a.recycle();
    }

    public void setOnItemClickListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setCenterTv(int resId) {
        centerTv.setText(resId);
    }

    public void setCenterTv(String text) {
        centerTv.setText(text);
    }

    public void setRightTv(int resId) {
        // The resource id is turned into a string first, so the same empty-text check decides
        // visibility.
        setRightTv(getContext().getString(resId));
    }

    public void setRightTv(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightTvVisibile(boolean visible) {
        // Sets visibility whatever the text is; the next setRightTv call recomputes it from the
        // text.
        rightTv.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The clicked view is compared by identity, so only the arrow and the right text reach the
        // listener.
        if (v == leftIv) {
            listener.onLeftClick(v);
        } else if (v == rightTv) {
            listener.onRightClick(v);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface TitleBarListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }
}
