/*
 * Shows one rank type as four sub-tabs: a row of title labels, a cursor image under them, and a
 * pager whose pages are RankListFragments. Each page gets its own list type from the loop in
 * setupPager and shares this fragment's type as rankType. Selecting a page, by swiping or by
 * clicking a title, moves the cursor and the selected title together, and currentPage remembers
 * which title to unmark.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.TabFragmentAdapter;
import com.alderio.xiaotianmi.widget.ItemPositionAnimator;
import com.alderio.xiaotianmi.widget.TouchViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 排行榜界面tab
 */
public class RankTabFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Four labels matched by index to the pager pages; clickTv1 to clickTv4 select pages 0 to 3.
     */
    @BindViews({R.id.fragment_rank_tv01, R.id.fragment_rank_tv02, R.id.fragment_rank_tv03, R.id.fragment_rank_tv04})
    TextView[] titles;
    @BindView(R.id.fragment_rank_bottom_img)
    ImageView cursorIv;
    @BindView(R.id.fragment_rank_viewPager)
    TouchViewPager viewPager;

    TabFragmentAdapter pagerAdapter;

    ArrayList<String> tabNames;

    private ItemPositionAnimator cursorHelper;

    /**
     * Defaults to 2 only when there are no arguments; newInstance always sets it.
     */
    private int type = 2;

    private int currentPage = 0;

    public static RankTabFragment newInstance(int type) {
        RankTabFragment fragment = new RankTabFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            type = arg.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_tablayout, container, false);
        ButterKnife.bind(this, view);
        // The first title is marked directly, matching currentPage 0 and the pager's initial page.
        titles[0].setSelected(true);
        currentPage = 0;
        String[] names = getResources().getStringArray(R.array.rank_name);
        // The number of pages follows the length of the rank_name array, not the number of titles.
        tabNames = new ArrayList<String>(Arrays.asList(names));

        setupCursor();
        setupPager();

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    private void setupCursor() {
        // The count 4 passed here equals titles.length.
        cursorHelper = new ItemPositionAnimator(getActivity(), cursorIv, 4, 40.0F);
    }

    private void setupPager() {
        List<Fragment> fragments = new ArrayList<>();
        // 每个tab对应的列表类型：1、3、2、4
        int t = 1;
        for (int i = 0; i < tabNames.size(); i++) {
            // A fifth or later tab would keep list type 4, since t only changes at indices 1 to 3.
            if (i == 1) t = 3;
            else if (i == 2) t = 2;
            else if (i == 3) t = 4;
            // The outer type becomes rankType for every list, so all pages share it and differ
            // only in t.
            fragments.add(RankListFragment.newInstance(t, type));
        }

        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        // A limit equal to the title count keeps all four lists alive, so each keeps its data
        // across swipes.
        viewPager.setOffscreenPageLimit(titles.length);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        cursorHelper.slideTo(position);

        // currentPage still holds the previous page here, so its title is unmarked before
        // currentPage moves on.
        titles[position].setSelected(true);
        titles[currentPage].setSelected(false);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OnClick(R.id.fragment_rank_tv01)
    void clickTv1() {
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.fragment_rank_tv02)
    void clickTv2() {
        viewPager.setCurrentItem(1);
    }

    @OnClick(R.id.fragment_rank_tv03)
    void clickTv3() {
        viewPager.setCurrentItem(2);
    }

    @OnClick(R.id.fragment_rank_tv04)
    void clickTv4() {
        viewPager.setCurrentItem(3);
    }
}
