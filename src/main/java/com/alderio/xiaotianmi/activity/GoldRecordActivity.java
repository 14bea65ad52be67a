/*
 * Shows a titled record list chosen by the integer extra "flag". A flag of 1 or 2 picks its own
 * title string, and any other value, including the default 0 when the extra is missing, leaves the
 * title unchanged. The flag is then passed with the constant 5 to
 * RecyclerViewListFragment.newInstance, and that fragment is placed in the visit container.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.fragment.RecyclerViewListFragment;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class GoldRecordActivity extends BaseActivity {
    @BindView(R.id.visit_titleBar)
    SimpleTitleBar titleBar;
    RecyclerViewListFragment listFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_list;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            titleBar.setCenterTv(R.string.str_gem_record);
        } else if (flag == 2) {
            titleBar.setCenterTv(R.string.str_gold_record);
        }
        listFragment = RecyclerViewListFragment.newInstance(flag, 5);
        showFragment(listFragment);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * Adds the fragment the first time and only shows it once it is already added;
     * commitAllowingStateLoss lets the commit go through even after the activity state is saved,
     * though that change may then be lost on restore.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.visit_container, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
