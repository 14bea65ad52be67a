/*
 * Hosts one list fragment that shows either the users being followed or the followers, chosen by
 * the intent's flag extra, under a title bar whose title matches the choice.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.fragment.RecyclerViewListFragment;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 *  关注或者粉丝信息列表
 */
public class AttentionFragmentActivity extends BaseActivity {
    @BindView(R.id.attention_fragment_titleBar)
    SimpleTitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attention_fragment;
    }

    @Override
    public void initViews() {
        titleBar.setOnItemClickListener(this);

        // flag 0, which is also the default when the extra is absent, shows the first list; any
        // other value shows the second.
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag == 0) {
            // The two lists differ only in the first argument passed to newInstance.
            showFragment(RecyclerViewListFragment.newInstance(1, 8));
            titleBar.setCenterTv(R.string.str_mine_attention);
        } else {
            showFragment(RecyclerViewListFragment.newInstance(2, 8));
            titleBar.setCenterTv(R.string.str_attention_me);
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
     * Shows the fragment if it is already added. Otherwise it is added only if the container is
     * still empty, so nothing is stacked on a fragment already placed there;
     * commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else if (fragmentManager.findFragmentById(R.id.attention_fragment_container) == null) {
            transaction.add(R.id.attention_fragment_container, fragment);
        }

        transaction.commitAllowingStateLoss();
    }
}
