/*
 * An EditText whose compound drawables follow its content. Empty text shows only the idle icon on
 * the left; non-empty text shows the active icon on the left and a clear icon on the right. A
 * release near the right edge empties the text. All three icons are captured by the overridden
 * setCompoundDrawables, which each refresh also passes through, so an icon can appear only after
 * it has been supplied through that method, for example from the layout.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextCleanable extends EditText {
    private Drawable clearDrawable;
    private Drawable idleDrawable;
    private Drawable activeDrawable;
    private Rect    bounds;

    public EditTextCleanable(Context context) {
        super(context);
        init();
    }

    public EditTextCleanable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextCleanable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        updateDrawables();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDrawables();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    public void updateDrawables() {
        String editText = getText().toString();
        // Empty text shows only the idle icon; the top, right and bottom slots are cleared.
        if (editText.length() == 0) {
            setCompoundDrawables(idleDrawable, null, null, null);
        } else {
            setCompoundDrawables(activeDrawable, null, clearDrawable, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After a detach all icons are dropped, so no icon shows and no clear-tap works until
        // icons are supplied again through setCompoundDrawables.
        clearDrawable = null;
        idleDrawable = null;
        activeDrawable = null;
        bounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                bounds = clearDrawable.getBounds();
                final int x = (int) event.getRawX();
                // The raw screen x of the release is compared with getRight() minus three icon
                // widths. For example, with right 700 and an icon 40 wide, any release at x above
                // 580 clears the text.
                if (x > this.getRight() - 3 * bounds.width()) {
                    setText("");
                    // Turning the release into a cancel before super handles it stops it from
                    // acting as an ordinary tap on the field.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The clear icon is replaced by every non-null right drawable.
        if (right != null) {
            clearDrawable = right;
        }
        // The idle and active icons are kept from the first non-null left and top values and are
        // never replaced afterwards. The active icon is taken from the top slot, yet
        // updateDrawables shows it on the left.
        if (left != null && idleDrawable == null) {
            idleDrawable = left;
        }
        if (top != null && activeDrawable == null) {
            activeDrawable = top;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
