/*
 * ButterKnife.bind in BaseActivity creates this object and keeps it as the Unbinder that onDestroy
 * calls. The constructor needs both views in the layout, since each lookup is required and checked
 * against its type.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 * Binds the title bar and the edit field of ChangeNoticeActivity and clears them on unbind.
 */
public class ChangeNoticeActivity_ViewBinding implements Unbinder {
    private ChangeNoticeActivity target;

    @UiThread
    public ChangeNoticeActivity_ViewBinding(ChangeNoticeActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.change_notice_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.change_notice_edit, "field 'editText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeNoticeActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.editText = null;
    }
}
