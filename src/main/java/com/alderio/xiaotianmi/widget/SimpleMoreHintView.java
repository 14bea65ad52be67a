/*
 * A vertical, centered cell made in code: a 16 sp dark value above a 12 sp gray caption. Both
 * start from the SimpleMoreHintView XML attributes, and only the value can be replaced later.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderio.xiaotianmi.R;

/**
 * 数值格子：上面数值，下面名称。
 */
public class SimpleMoreHintView extends LinearLayout {

    private TextView contentTv;
    private TextView titleTv;

    public SimpleMoreHintView(Context context) {
        this(context, null);
    }

    public SimpleMoreHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 8 dp of top and bottom padding, truncated to whole pixels, so at density 3 it is 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);

        contentTv = new TextView(context);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentTv.setTextColor(0xFF333333);
        addView(contentTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleTv.setTextColor(0xFF999999);
        addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A missing attribute gives a null string, which leaves that text view empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleMoreHintView);
        titleTv.setText(a.getString(R.styleable.SimpleMoreHintView_titleText));
        contentTv.setText(a.getString(R.styleable.SimpleMoreHintView_contentText));
        a.recycle();
    }

    /**
     * Only the value changes here; the caption keeps its text from the XML attribute.
     */
    public void setContentTv(String text) {
        contentTv.setText(text);
    }
}
