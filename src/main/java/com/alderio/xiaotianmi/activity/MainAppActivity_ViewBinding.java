/*
 * Connects MainAppActivity's annotated fields and click methods to views found under a given root
 * view, and undoes that in unbind. The constructor looks up each required view by id, assigns the
 * three single-view fields and the five-element textViews array, and attaches debouncing listeners
 * that call the matching click method. The same five tab views are both click targets and
 * textViews entries, listed in the order the activity's tab indices assume. unbind can run once; a
 * second call throws.
 */
package com.alderio.xiaotianmi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alderio.xiaotianmi.R;

public class MainAppActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null value marks the bindings as already released.
     */
    private MainAppActivity target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View mainTabView;
    private View rankTabView;
    private View groupTabView;
    private View messageTabView;
    private View mineTabView;

    /**
     * The findRequired lookups fail when a view is missing under the given root. The description
     * string names the field or method that needed it.
     */
    @UiThread
    public MainAppActivity_ViewBinding(final MainAppActivity target, View source) {
        this.target = target;

        View view;
        target.mainTabBar = Utils.findRequiredViewAsType(source, R.id.main_tab_bar, "field 'mainTabBar'",
                LinearLayout.class);
        target.groupNew = Utils.findRequiredViewAsType(source, R.id.main_group_new, "field 'groupNew'",
                ImageView.class);
        target.messageNew = Utils.findRequiredViewAsType(source, R.id.main_message_new, "field 'messageNew'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.main_mainTabImg, "method 'clickMain'");
        mainTabView = view;
        // The debouncing listener drops clicks that follow closely after another one, so rapid
        // taps run a single tab handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMain();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_rankTabImg, "method 'clickRank'");
        rankTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRank();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_group, "method 'clickGroup'");
        groupTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_messageTabImg, "method 'clickMessage'");
        messageTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.main_mineTabImg, "method 'clickMineCenter'");
        mineTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMineCenter();
            }
        });
        // The order here fixes indices 0 to 4, which currentTabIndex and onNewIntent in the
        // activity rely on.
        target.textViews = Utils.arrayOf(
                Utils.findRequiredViewAsType(source, R.id.main_mainTabImg, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.main_rankTabImg, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.main_group, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.main_messageTabImg, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.main_mineTabImg, "field 'textViews'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        MainAppActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeated call fails the check above.
        this.target = null;

        target.mainTabBar = null;
        target.groupNew = null;
        target.messageNew = null;
        target.textViews = null;

        // Removing the listeners stops these views from holding references back to the activity.
        mainTabView.setOnClickListener(null);
        mainTabView = null;
        rankTabView.setOnClickListener(null);
        rankTabView = null;
        groupTabView.setOnClickListener(null);
        groupTabView = null;
        messageTabView.setOnClickListener(null);
        messageTabView = null;
        mineTabView.setOnClickListener(null);
        mineTabView = null;
    }
}
