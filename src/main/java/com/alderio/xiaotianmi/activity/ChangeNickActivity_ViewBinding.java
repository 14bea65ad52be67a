/*
 * ButterKnife.bind in BaseActivity creates this object with the activity and its root view, and
 * keeps it as the Unbinder that onDestroy calls. Each lookup is required and checked against its
 * type.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.ClearEditText;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 * Binds the title bar and the edit field of ChangeNickActivity and clears them on unbind.
 */
public class ChangeNickActivity_ViewBinding implements Unbinder {
    private ChangeNickActivity target;

    @UiThread
    public ChangeNickActivity_ViewBinding(ChangeNickActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.change_nick_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.change_nick_edit, "field 'editText'", ClearEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeNickActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.editText = null;
    }
}
