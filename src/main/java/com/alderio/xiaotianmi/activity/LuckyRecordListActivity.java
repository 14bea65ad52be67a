/*
 * Shows the list of all draws. It works like the purchase-record screen: it wires the title bar to
 * this activity and sets its title. It adds a RecyclerViewListFragment built with the arguments 1
 * and 6, unless the container already holds a fragment. A left click closes the screen, and a
 * right click is ignored.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.fragment.RecyclerViewListFragment;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 * 全部开奖
 */
public class LuckyRecordListActivity extends BaseActivity {

    @BindView(R.id.visit_titleBar)
    SimpleTitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lucky_record_list;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        titleBar.setCenterTv(R.string.str_lastest_lucky);

        // As in the buy-record screen, a list restored with the activity is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.visit_container) == null) {
            showFragment(RecyclerViewListFragment.newInstance(1, 6));
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * 显示记录列表
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // From initView the fragment is always newly created, so only the add branch runs there.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.visit_container, fragment);
        }
        // The commit goes through even after the state is saved, at the cost of possibly losing
        // this change if the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
