/*
 * Shows two list fragments in a swipeable pager, one for users being followed and one for
 * followers, with two tab titles above and a cursor image under the selected tab. A tap on a title
 * or a swipe changes the page. onPageSelected then moves the cursor, gives the new title the
 * selected color, returns the old one to the hint color and records currentIndex.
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

public class AttentionListActivity extends BaseActivity {
    @BindView(R.id.attention_vPager)
    ViewPager viewPager;
    @BindViews({R.id.attention_tv01, R.id.attention_tv02})
    TextView[] titles;
    @BindView(R.id.attention_tab_bottom_img)
    ImageView cursorIv;
    @BindView(R.id.attention_titleBar)
    SimpleTitleBar titleBar;

    TabFragmentAdapter pagerAdapter;

    private ItemPositionAnimator cursorHelper;
    /**
     * Page whose title has the selected color; it starts at 0 to match setCurrentItem(0).
     */
    private int currentIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attention_list;
    }

    @Override
    public void initViews() {
        titleBar.setOnItemClickListener(this);
        initCursor();
        initViewPager();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    private void initCursor() {
        cursorHelper = new ItemPositionAnimator(this, cursorIv, 2.0f, 80f);
    }

    //设置viewpager
    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(RecyclerViewListFragment.newInstance(1, 0));//我关注的
        fragmentList.add(RecyclerViewListFragment.newInstance(2, 0));//关注我的

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The limit equals the number of titles, so both pages stay alive off screen and switching
        // tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                cursorHelper.slideTo(position);
                titles[position].setTextColor(ContextCompat.getColor(
                        AttentionListActivity.this, R.color.app_btn_sure_color));
                // currentIndex still holds the old page here, so the right title goes back to the
                // hint color before the index is overwritten.
                titles[currentIndex].setTextColor(ContextCompat.getColor(
                        AttentionListActivity.this, R.color.app_hint_color));
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Skips setCurrentItem when this tab is already showing.
     */
    @OnClick(R.id.attention_tv01)
    void clickTv1() {
        if (viewPager.getCurrentItem() != 0){
            viewPager.setCurrentItem(0);
        }
    }

    @OnClick(R.id.attention_tv02)
    void clickTv2() {
        if (viewPager.getCurrentItem() != 1){
            viewPager.setCurrentItem(1);
        }
    }
}
