/*
 * Shows a list screen by placing a RecyclerViewListFragment, built with arguments 1 and 1, into
 * the visit container, and closes when the title bar's left item is tapped. initView adds the
 * fragment only if the container is empty, so a re-created activity keeps the restored fragment
 * instead of stacking a second one.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.fragment.RecyclerViewListFragment;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class VisitListActivity extends BaseActivity {
    @BindView(R.id.visit_titleBar)
    SimpleTitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_list;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        if (getSupportFragmentManager().findFragmentById(R.id.visit_container) == null) {
            showFragment(RecyclerViewListFragment.newInstance(1, 1));
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.visit_container, fragment);
        }
        // commitAllowingStateLoss lets the commit run even after state has been saved, but the
        // change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
