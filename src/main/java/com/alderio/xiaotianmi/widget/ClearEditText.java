/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties the text when a tap is released over that icon. The icon is the right drawable
 * given in the layout, or a default resource if there is none. The view listens to its own focus
 * and text changes, and shows or hides the icon by swapping only the right drawable.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alderio.xiaotianmi.R;

/**
 * 清除按钮
 */

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 of getCompoundDrawables() is the right-side drawable; it is read before the icon
        // is first hidden so that an icon supplied by the layout is kept.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.search_clean);
        }
        // setCompoundDrawables uses the drawable's own bounds, so the intrinsic size is fixed once
        // here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Any listener later passed to setOnFocusChangeListener replaces this one, and the icon
        // then no longer hides when focus is lost.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            setClearIconVisible(true);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (getText().length() > 0) {
                setClearIconVisible(true);
            } else {
                setClearIconVisible(false);
            }
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is non-null only while the icon is shown, so taps do nothing while it
        // is hidden.
        if (getCompoundDrawables()[2] != null) {
            // 点击了清除按钮
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area spans the icon's intrinsic width, measured inward from the right
                // padding in view coordinates. For example, with width 600, right padding 20 and
                // icon 40, a release at x from 540 to 580 clears the text. The event still goes to
                // super for normal handling.
                if (event.getX() >= (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) && event.getX() <= (getWidth()
                        - getPaddingRight())) {
                    setText("");//将内容置空
                }
            }
        }
        return super.onTouchEvent(event);
    }

    //设置清除按钮的显隐
    protected void setClearIconVisible(boolean visible) {
        Drawable dr;
        if (visible) {
            dr = clearDrawable;
        } else {
            dr = null;
        }
        // The left, top and bottom drawables are read back so that only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], dr, getCompoundDrawables()[3]);
    }
}
