/*
 * Hosts two rank pages in a ViewPager, each a RankTabFragment, with two labels above them acting
 * as tabs. Clicking a label pages to it, and paging updates which label shows as selected, so the
 * label state follows the pager.
 */
package com.alderio.xiaotianmi.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜界面
 */
public class RankFragment extends Fragment {

    @BindView(R.id.fragment_rank_vPager)
    ViewPager viewPager;
    @BindView(R.id.fragment_rank_hero)
    TextView heroTv;
    @BindView(R.id.fragment_rank_love)
    TextView loveTv;

    TabFragmentAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        ButterKnife.bind(this, view);
        // Marked directly so the first label is highlighted before any page-change callback
        // arrives.
        heroTv.setSelected(true);
        List<Fragment> fragments = new ArrayList<>();
        // Page 0 belongs to the hero label and gets type 2; page 1 belongs to the love label and
        // gets type 1. RankTabFragment passes this value on as the rank type of its lists.
        fragments.add(RankTabFragment.newInstance(2));
        fragments.add(RankTabFragment.newInstance(1));
        // No titles are passed, because the two labels here stand in for a tab strip.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, null);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 covers both pages, so neither is destroyed while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // After each page change, exactly one of the two labels is selected.
                if (position == 0) {
                    heroTv.setSelected(true);
                    loveTv.setSelected(false);
                }
                else {
                    heroTv.setSelected(false);
                    loveTv.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @OnClick(R.id.fragment_rank_hero)
    void clickHero() {
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.fragment_rank_love)
    void clickLove() {
        viewPager.setCurrentItem(1);
    }
}
