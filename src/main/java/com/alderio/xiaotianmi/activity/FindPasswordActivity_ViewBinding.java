/*
 * Wires FindPasswordActivity's fields and click handlers to the views of its layout. The
 * constructor looks up each required view by id and assigns it to the matching field after a type
 * check. For the code text and the confirm button it also installs debounced click listeners that
 * call clickCode and clickFindPwd. The two clickable views are kept in their own fields so unbind
 * can remove the listeners; unbind clears every field and throws if called a second time.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.ClearEditText;
import com.alderio.xiaotianmi.widget.CodeTextView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class FindPasswordActivity_ViewBinding implements Unbinder {
    private FindPasswordActivity target;

    /**
     * Kept only so unbind can detach the listeners. The confirm button has no field on the
     * activity, so viewSureBtn is its only reference here.
     */
    private View viewCodeTv;
    private View viewSureBtn;

    @UiThread
    public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.find_pwd_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.find_pwd_phoneEtv, "field 'edtPhone'", ClearEditText.class);
        target.edtCode = Utils.findRequiredViewAsType(source, R.id.find_pwd_codeEtv, "field 'edtCode'", ClearEditText.class);
        target.edtPwd = Utils.findRequiredViewAsType(source, R.id.find_pwd_passwordEtv, "field 'edtPwd'", ClearEditText.class);
        // One lookup serves both the codeTv field and the clickCode listener, so the same view is
        // first cast for the field and then given a listener.
        view = Utils.findRequiredView(source, R.id.find_pwd_codeTv, "field 'codeTv' and method 'clickCode'");
        target.codeTv = Utils.castView(view, R.id.find_pwd_codeTv, "field 'codeTv'", CodeTextView.class);
        viewCodeTv = view;
        // Butter Knife's debouncing listener drops a click that arrives while an earlier debounced
        // click is still being handled, so a quick double tap runs clickCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.find_pwd_sure_btn, "method 'clickFindPwd'");
        viewSureBtn = view;
        // Same debouncing applies to the confirm button, so a double tap does not send two reset
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFindPwd();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FindPasswordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
        target.edtPhone = null;
        target.edtCode = null;
        target.edtPwd = null;
        target.codeTv = null;

        // Removing the listeners stops clicks from calling into the target after unbinding.
        viewCodeTv.setOnClickListener(null);
        viewCodeTv = null;
        viewSureBtn.setOnClickListener(null);
        viewSureBtn = null;
    }
}
