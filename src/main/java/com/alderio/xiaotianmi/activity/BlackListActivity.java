/*
 * Shows the block list by hosting one RecyclerViewListFragment, made with the arguments 1 and 2,
 * in the container of the layout. It reloads that fragment whenever the integer 20 arrives on the
 * EventBus. The subscription is taken in initView and released in onDestroy, and the left button
 * of the title bar closes the screen.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.fragment.RecyclerViewListFragment;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 黑名单: the block list (list flag 2), in the visitor list's layout.
 */
public class BlackListActivity extends BaseActivity {
    @BindView(R.id.visit_titleBar)
    SimpleTitleBar titleBar;

    /**
     * Kept so the EventBus handler can call refresh on it; it is assigned in both branches before
     * the subscription is made.
     */
    private RecyclerViewListFragment listFragment;
    /**
     * Kept only so onDestroy can end the subscription made in initView.
     */
    private Subscription unblockSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_list;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        titleBar.setCenterTv(R.string.str_black_list);
        // After a recreation the fragment manager already holds the fragment, so it is looked up
        // first and a new one is added only when none is found.
        listFragment = (RecyclerViewListFragment) getSupportFragmentManager().findFragmentById(R.id.visit_container);
        if (listFragment == null) {
            listFragment = RecyclerViewListFragment.newInstance(1, 2);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.visit_container, listFragment);
            ft.commitAllowingStateLoss();
        }

        // BlackListAdapter posts the plain value 20 after an unblock; the list is loaded again so
        // the user leaves it.
        unblockSubscription = EventBus.getInstance().observe(Integer.class).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer value) {
                // Any other Integer delivered through observe(Integer.class) is ignored.
                if (value == 20) {
                    listFragment.refresh();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unblockSubscription != null && !unblockSubscription.isUnsubscribed()) {
            unblockSubscription.unsubscribe();
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {
    }
}
