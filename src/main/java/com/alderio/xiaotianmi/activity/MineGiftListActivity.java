/*
 * Shows two pages of gift lists in a ViewPager, labelled with str_get_gifts and str_send_gifts,
 * each page a RecyclerViewListFragment. The labels, the pager and an ItemPositionAnimator cursor
 * under the labels are kept in step only through onPageSelected. That listener slides the cursor,
 * highlights the new label and greys the one tracked in currentPosition. Tapping a label only
 * changes the pager's current item, so every highlight change goes through that same listener.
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

public class MineGiftListActivity extends BaseActivity {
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
     * Index of the highlighted label. It is updated only after recolouring, so the previous label
     * can still be found and greyed.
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
        titleBar.setCenterTv(R.string.str_gift_list);
        titles[0].setText(R.string.str_get_gifts);
        titles[1].setText(R.string.str_send_gifts);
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
        // The two pages differ only in the first argument. Page order must match the titles array,
        // because onPageSelected indexes titles by page position.
        fragmentList.add(RecyclerViewListFragment.newInstance(1, 3));
        fragmentList.add(RecyclerViewListFragment.newInstance(2, 3));
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of titles.length, here 2, keeps both pages alive once created, so switching tabs
        // does not rebuild a list.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 0 to page 1 slides the cursor to 1, colours titles[1]
                // as selected, greys titles[0] and stores 1.
                cursorHelper.slideTo(position);
                titles[position].setTextColor(ContextCompat.getColor(MineGiftListActivity.this, R.color.app_btn_sure_color));
                titles[currentPosition].setTextColor(ContextCompat.getColor(MineGiftListActivity.this, R.color.app_hint_color));
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.attention_tv01)
    void clickTv1() {
        // Skips setCurrentItem when the tapped tab is already showing.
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
