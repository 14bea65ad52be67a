/*
 * Shows a two-tab points screen: two title TextViews sit above a ViewPager that holds two
 * RecyclerViewListFragment pages, and an image cursor slides under the selected title. initViews
 * sets the title texts, creates the cursor animator and then builds the pager, so the animator
 * exists before any page-change callback uses it. Tapping a title moves the pager. The page-change
 * listener moves the cursor, recolors the titles and records the highlighted tab in
 * currentPosition.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.TabFragmentAdapter;
import com.alderio.xiaotianmi.fragment.RecyclerViewListFragment;
import com.alderio.xiaotianmi.widget.ItemPositionAnimator;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyPointActivity extends BaseActivity {

    @BindView(R.id.attention_titleBar)
    SimpleTitleBar titleBar;

    @BindView(R.id.attention_tab_bottom_img)
    ImageView cursorIv;   // anim bottom

    @BindViews({R.id.attention_tv01, R.id.attention_tv02})
    TextView[] titles;

    @BindView(R.id.attention_vPager)
    ViewPager viewPager;

    private ItemPositionAnimator cursorHelper;
    /**
     * Index of the title that currently has the selected color; it starts at 0 to match
     * setCurrentItem(0) below.
     */
    private int currentPosition = 0;
    TabFragmentAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attention_list;
    }

    @Override
    public void initViews() {
        titleBar.setOnItemClickListener(this);
        titleBar.setCenterTv(R.string.mine_point);
        titles[0].setText(R.string.str_point_records);
        titles[1].setText(R.string.str_point_used_records);

        // Must run before the pager setup, because onPageSelected calls cursorHelper and would
        // dereference null otherwise.
        showPermissionDeniedDialog();

        openAppSettings();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    private void showPermissionDeniedDialog() {
        // Built here rather than at the field declaration because cursorIv is still null until the
        // views are bound; 2.0F and 80.0F are passed to ItemPositionAnimator unchanged.
        cursorHelper = new ItemPositionAnimator(this, cursorIv, 2.0F, 80.0F);
    }

    private void openAppSettings() {
        List<Fragment> list = new ArrayList<>();
        // Pages are added in tab order, so page index 0 and 1 line up with titles[0] and titles[1]
        // and with the indices used by the click handlers.
        list.add(RecyclerViewListFragment.newInstance(1, 9));
        list.add(RecyclerViewListFragment.newInstance(2, 9));
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), list, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With two titles the limit is 2, so both pages stay attached instead of being rebuilt
        // when swiped away.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving from page 0 to 1 slides the cursor to 1, colors titles[1] with
                // app_btn_sure_color, resets titles[0] to app_hint_color and then stores 1.
                cursorHelper.slideTo(position);
                titles[position].setTextColor(ContextCompat.getColor(MyPointActivity.this, R.color.app_btn_sure_color));
                titles[currentPosition].setTextColor(ContextCompat.getColor(MyPointActivity.this, R.color.app_hint_color));
                // Updated last because the line above still needs the previous index.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.attention_tv01)
    void clickTv1() {
        // Tapping the tab that is already shown does nothing.
        if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.attention_tv02)
    void clickTv2() {
        if (viewPager.getCurrentItem() != 1) viewPager.setCurrentItem(1);
    }
}
