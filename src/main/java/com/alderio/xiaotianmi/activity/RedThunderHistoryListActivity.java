/*
 * Builds a two-page ViewPager, one RedThunderHistoryListFragment per history type, with a title
 * per page and a sliding cursor under the titles. Tapping a title moves the pager. The page
 * listener then slides the cursor and recolours the titles, using currentPosition to find the
 * title to grey out.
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
import com.alderio.xiaotianmi.fragment.RedThunderHistoryListFragment;
import com.alderio.xiaotianmi.widget.ItemPositionAnimator;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包雷记录: two tabs, the red thunders I sent and the ones I grabbed, in the attention list
 * layout with relabelled tab titles.
 */
public class RedThunderHistoryListActivity extends BaseActivity {
    @BindView(R.id.attention_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.attention_vPager)
    ViewPager viewPager;
    @BindView(R.id.attention_tab_bottom_img)
    ImageView cursorIv;
    @BindViews({R.id.attention_tv01, R.id.attention_tv02})
    TextView[] titles;

    TabFragmentAdapter pagerAdapter;
    /**
     * Index of the highlighted tab. It starts at 0 because the pager opens on page 0 and the
     * listener is added only after that.
     */
    private int currentPosition = 0;
    private ItemPositionAnimator cursorHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attention_list;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        titleBar.setCenterTv(R.string.str_red_thunder_history);
        titles[0].setText(R.string.str_red_thunder_history_send);
        titles[1].setText(R.string.str_red_thunder_history_open);
        // The cursor helper must exist before initViewPager, whose page listener calls it.
        initTabIndicator();
        initViewPager();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
    }

    private void initTabIndicator() {
        cursorHelper = new ItemPositionAnimator(this, cursorIv, 2f, 80f);
    }

    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Type 0 lists the sent red thunders and type 1 the grabbed ones.
        fragmentList.add(RedThunderHistoryListFragment.newInstance(0));
        fragmentList.add(RedThunderHistoryListFragment.newInstance(1));
        // TabFragmentAdapter gets the list in page order, so each page index equals the type
        // passed to newInstance.
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // With titles.length (2) pages kept off screen, both pages stay created while switching
        // tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On a switch from 0 to 1, title 1 takes the selected colour, title 0 takes the
                // hint colour, and currentPosition becomes 1 for the next switch.
                cursorHelper.slideTo(position);
                titles[position].setTextColor(ContextCompat.getColor(RedThunderHistoryListActivity.this, R.color.app_btn_sure_color));
                titles[currentPosition].setTextColor(ContextCompat.getColor(RedThunderHistoryListActivity.this, R.color.app_hint_color));
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.attention_tv01)
    void clickTv1() {
        // Does nothing when the tab is already shown; otherwise the page change drives the cursor
        // and the colours.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    @OnClick(R.id.attention_tv02)
    void clickTv2() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
    }
}
