/*
 * Builds one row in code: a label that takes all spare width, a single-line value, and an icon 8
 * dp to the value's right. The label, value and icon take their starting content from the
 * SimpleItemView XML attributes. Afterwards the value can be replaced, or read back as a string.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderio.xiaotianmi.R;

/**
 * 设置项：左边名称，右边内容和图标。
 */
public class SimpleItemView extends LinearLayout {

    private TextView leftTv;
    private TextView rightTv;
    private ImageView rightIv;

    /**
     * Null attrs leave both texts empty and set no icon.
     */
    public SimpleItemView(Context context) {
        this(context, null);
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(50));
        setPadding(dp(15), 0, dp(15), 0);

        leftTv = new TextView(context);
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTv.setTextColor(0xFF333333);
        // Width 0 with weight 1 makes the label fill whatever the value and icon leave, which
        // pushes both to the right edge.
        addView(leftTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightTv = new TextView(context);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTv.setTextColor(0xFF999999);
        rightTv.setSingleLine(true);
        addView(rightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIv = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = dp(8);
        addView(rightIv, iconParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleItemView);
        leftTv.setText(a.getString(R.styleable.SimpleItemView_leftText));
        rightTv.setText(a.getString(R.styleable.SimpleItemView_rightText));
        // 0 means the attribute is absent. No image is set then, but the empty icon still keeps
        // its 8 dp left margin.
        int iconRes = a.getResourceId(R.styleable.SimpleItemView_rightIcon, 0);
        if (iconRes != 0) {
            rightIv.setImageResource(iconRes);
        }
        // The TypedArray is recycled once all values are read, because the framework reuses these
        // arrays.
        a.recycle();
    }

    public void setRightText(CharSequence text) {
        rightTv.setText(text);
    }

    /**
     * Never null, since TextView.getText returns empty text when nothing is set.
     */
    public String getRigthText() {
        return rightTv.getText().toString();
    }

    public ImageView getRightIcon() {
        return rightIv;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
