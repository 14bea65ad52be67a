/*
 * Butter Knife binding for ChatBottomFragment that only wires clicks. The photo, gallery and red
 * package views each get a debouncing listener that forwards to the matching fragment method, and
 * the views are kept so unbind can detach them. No fragment fields are set, so unbind has nothing
 * to clear on the target.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class ChatBottomFragment_ViewBinding implements Unbinder {
    private ChatBottomFragment target;

    private View viewPhoto;
    private View viewLocal;
    private View viewRed;

    /**
     * Each lookup throws when the id is absent from the inflated layout, and the message names the
     * handler method.
     */
    @UiThread
    public ChatBottomFragment_ViewBinding(final ChatBottomFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_photo, "method 'clickPhoto'");
        viewPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_local, "method 'clickLocal'");
        viewLocal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLocal();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_red, "method 'clickRed'");
        viewRed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRed();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call finds target already null and throws, so each binding can be unbound only
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        viewPhoto.setOnClickListener(null);
        viewPhoto = null;
        viewLocal.setOnClickListener(null);
        viewLocal = null;
        viewRed.setOnClickListener(null);
        viewRed = null;
    }
}
