/*
 * Lets a screen learn when back closes the soft keyboard. onKeyPreIme passes each release of the
 * back key to the listener set through setOnKeyBoardHideListener, then hands the key on to the
 * parent.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * 表情输入框：软键盘显示时按返回键收起键盘，会通知 OnKeyBoardHideListener。
 */
public class PreleEditText extends EmojiconEditText {

    /**
     * Null until set; while null, back keys pass through without any call.
     */
    private OnKeyBoardHideListener listener;

    public PreleEditText(Context context) {
        super(context);
    }

    public PreleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        this.listener = listener;
    }

    /**
     * The back key reaches here before the input method closes the keyboard; the key is not
     * consumed, so the keyboard still closes.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one press gives one call rather than two for down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onKeyBoardHide(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyBoardHideListener {
        void onKeyBoardHide(int keyCode, KeyEvent event);
    }
}
