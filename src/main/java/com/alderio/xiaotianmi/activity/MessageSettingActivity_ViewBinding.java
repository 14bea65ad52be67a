/*
 * Wires the ten view fields of MessageSettingActivity to views found in the source layout, and
 * clears them on unbind. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * fails when the view is missing or has another type and names the quoted field in its error.
 * unbind works once: it drops the target reference before clearing the fields, so a second call
 * throws IllegalStateException. After that, the activity no longer holds any of the bound views.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class MessageSettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, and used as the marker that bindings are
     * still live.
     */
    private MessageSettingActivity target;

    @UiThread
    public MessageSettingActivity_ViewBinding(MessageSettingActivity target, View source) {
        this.target = target;

        // Each lookup is independent, so the order of these assignments does not matter, but every
        // id must exist in the layout passed as source.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.message_setting_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.talk_sb = Utils.findRequiredViewAsType(source, R.id.message_setting_talk_sb, "field 'talk_sb'", SwitchButton.class);
        target.system_sb = Utils.findRequiredViewAsType(source, R.id.message_setting_system_sb, "field 'system_sb'", SwitchButton.class);
        target.gifts_sb = Utils.findRequiredViewAsType(source, R.id.message_setting_gifts_sb, "field 'gifts_sb'", SwitchButton.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.message_setting_title_tv, "field 'titleTv'", TextView.class);
        target.title1Tv = Utils.findRequiredViewAsType(source, R.id.message_setting_1_tv, "field 'title1Tv'", TextView.class);
        target.title2Tv = Utils.findRequiredViewAsType(source, R.id.message_setting_2_tv, "field 'title2Tv'", TextView.class);
        target.title3Tv = Utils.findRequiredViewAsType(source, R.id.message_setting_3_tv, "field 'title3Tv'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.message_setting_title_hint, "field 'tvHint'", TextView.class);
        target.layout3 = Utils.findRequiredViewAsType(source, R.id.message_setting_layout3, "field 'layout3'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a repeated unbind fails at the check above.
        this.target = null;

        // Nulling the fields lets the views be released even while the activity object is still
        // reachable.
        target.titleBar = null;
        target.talk_sb = null;
        target.system_sb = null;
        target.gifts_sb = null;
        target.titleTv = null;
        target.title1Tv = null;
        target.title2Tv = null;
        target.title3Tv = null;
        target.tvHint = null;
        target.layout3 = null;
    }
}
