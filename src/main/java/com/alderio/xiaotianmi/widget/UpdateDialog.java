/*
 * A dialog in the CustomDialog style with a title, content, and confirm and cancel buttons.
 * showDialog decides whether the user may dismiss it without choosing. A tap on either button
 * closes the dialog and then calls the matching listener method.
 */
package com.alderio.xiaotianmi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alderio.xiaotianmi.R;

/**
 * 版本更新对话框：标题、更新内容、确定/取消。确定后由调用方开始下载。
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Button cancelBtn;
    private OnUpdateActionListener listener;

    public UpdateDialog(Activity activity, int titleRes, String content, int okRes, int cancelRes, OnUpdateActionListener listener) {
        super(activity, R.style.CustomDialog);
        this.listener = listener;
        setContentView(R.layout.widget_update_dialog);
        ((TextView) findViewById(R.id.update_title)).setText(titleRes);
        ((TextView) findViewById(R.id.update_content)).setText(content);
        Button okBtn = (Button) findViewById(R.id.update_ok);
        okBtn.setText(okRes);
        okBtn.setOnClickListener(this);
        cancelBtn = (Button) findViewById(R.id.update_cancel);
        cancelBtn.setText(cancelRes);
        cancelBtn.setOnClickListener(this);
        // Taps outside never close the dialog, even when cancelable is true, so it ends only
        // through a button or, when allowed, through back.
        setCanceledOnTouchOutside(false);
    }

    /**
     * cancelable false is a forced update: no cancel button, and back does not close the dialog.
     */
    public void showDialog(boolean cancelable) {
        setCancelable(cancelable);
        cancelBtn.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already closed when the listener runs.
        dismiss();
        // Any clicked view other than the ok button is treated as cancel.
        if (v.getId() == R.id.update_ok) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    public interface OnUpdateActionListener {
        void onConfirm();

        void onCancel();
    }
}
