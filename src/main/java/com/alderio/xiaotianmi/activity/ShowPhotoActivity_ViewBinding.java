/*
 * Wires ShowPhotoActivity's two bound fields from the inflated layout and fails at once if either
 * id is missing or has the wrong type. unbind nulls them again. target doubles as the bound flag:
 * unbind clears it first, so a second call throws.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 * Binds the title bar and the photo grid of ShowPhotoActivity and clears them on unbind.
 */
public class ShowPhotoActivity_ViewBinding implements Unbinder {
    private ShowPhotoActivity target;

    @UiThread
    public ShowPhotoActivity_ViewBinding(ShowPhotoActivity target, View source) {
        this.target = target;

        // The description string names the field in the exception thrown when the view is absent
        // or of another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.show_photo_titleBar, "field 'titleBar'", SimpleTitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.show_photo_recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowPhotoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
    }
}
