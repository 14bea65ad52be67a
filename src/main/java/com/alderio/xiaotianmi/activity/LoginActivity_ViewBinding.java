/*
 * Attaches LoginActivity's views and click handlers when constructed and detaches them in unbind.
 * The constructor finds each view in the given source by id and writes the view fields straight
 * into the activity. Each click is wrapped in a DebouncingOnClickListener that calls back into the
 * activity. The four clicked views are held here only so unbind can remove their listeners. unbind
 * may run once; after it, both the activity's fields and these references are null.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.ClearEditText;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 * Binds the fields and the four click handlers of LoginActivity; listeners are kept so unbind
 * can detach them.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
     */
    private LoginActivity target;

    private View viewSelectIv;
    private View viewLoginBtn;
    private View viewRegistTv;
    private View viewForgetTv;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.login_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.login_phone_etv, "field 'edtPhone'", ClearEditText.class);
        target.edtPwd = Utils.findRequiredViewAsType(source, R.id.login_password_etv, "field 'edtPwd'", ClearEditText.class);
        // One lookup serves both the selectIv field and its click handler; castView then checks
        // that the found view is an ImageView.
        view = Utils.findRequiredView(source, R.id.login_select_iv, "field 'selectIv' and method 'clickSelect'");
        target.selectIv = Utils.castView(view, R.id.login_select_iv, "field 'selectIv'", ImageView.class);
        viewSelectIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSelect();
            }
        });
        // The login button has a handler but no field, so only the plain lookup is needed.
        view = Utils.findRequiredView(source, R.id.login_btn, "method 'clickLogin'");
        viewLoginBtn = view;
        // Debounced, so a quick double tap sends one login request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_regist_tv, "method 'clickRegist'");
        viewRegistTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRegist();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_forget_tv, "method 'clickForget'");
        viewForgetTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickForget();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the field and then nulling it makes a second unbind hit the null check and
        // throw.
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
        target.edtPhone = null;
        target.edtPwd = null;
        target.selectIv = null;

        // Each listener captured the activity, so clearing it stops these views from holding on to
        // the activity after unbind.
        viewSelectIv.setOnClickListener(null);
        viewSelectIv = null;
        viewLoginBtn.setOnClickListener(null);
        viewLoginBtn = null;
        viewRegistTv.setOnClickListener(null);
        viewRegistTv = null;
        viewForgetTv.setOnClickListener(null);
        viewForgetTv = null;
    }
}
