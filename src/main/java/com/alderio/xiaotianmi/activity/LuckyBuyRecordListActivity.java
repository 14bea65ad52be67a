/*
 * Shows the purchase-record list screen. The layout supplies a title bar and a container, and
 * initView hooks the title bar's left and right clicks back to this activity and sets its title.
 * It then places a RecyclerViewListFragment, built with the arguments 1 and 7, into the container.
 * A left click closes the screen, and a right click does nothing.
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
 * 购买记录
 */

public class LuckyBuyRecordListActivity extends BaseActivity {

    @BindView(R.id.visit_titleBar)
    SimpleTitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lucky_buy_record_list;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        titleBar.setCenterTv(R.string.str_user_record);
        // A list restored with the activity is kept; otherwise a new one is added.
        if (getSupportFragmentManager().findFragmentById(R.id.visit_container) == null) {
            showFragment(RecyclerViewListFragment.newInstance(1, 7));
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
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // When called from initView the fragment is always a fresh instance, so the add branch is
        // the one taken there.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.visit_container, fragment);
        }
        // Unlike commit(), this does not throw if the activity's state has already been saved,
        // though the transaction may then be lost.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
