/*
 * Hosts two child pages in a ViewPager, with the red package page at index 0 and the lucky star
 * page at index 1, plus matching tab titles and a sliding cursor image. onPageSelected keeps the
 * cursor, title colours and currentPage in step, and reports the index to an optional
 * EntertainmentListener. Visibility changes from the parent are forwarded to the children only
 * after onCreateView has built them, which viewCreated records. selectLuckyStarTab may be called
 * before the view exists; the request is then kept in pendingTabSwitch and applied when the pager
 * is set up.
 */
package com.alderio.xiaotianmi.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EntertainmentFragment extends Fragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.fragment_entertainment_vPager)
    ViewPager viewPager;
    @BindView(R.id.fragment_entertainment_bottom_img)
    ImageView cursorIv;

    @BindViews({R.id.fragment_entertainment_redpackage, R.id.fragment_entertainment_luckystar})
    TextView[] titles;

    private ItemPositionAnimator cursorAnimator;
    ArrayList<String> rankNames;
    TabFragmentAdapter pagerAdapter;
    /**
     * Set at the end of onCreateView, after initPager has created both child fragments, so the
     * visibility methods can use them.
     */
    private boolean viewCreated;
    private boolean pendingTabSwitch;
    EntertainmentListener pageListener;
    LuckyStarFragment luckyStarFragment;
    RedPackageFragment redPackageFragment;

    private int currentPage = 0;

    public void setPageListener(EntertainmentListener pageListener) {
        this.pageListener = pageListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entertainment, container, false);
        ButterKnife.bind(this, view);

        String[] names = getResources().getStringArray(R.array.rank_name);
        rankNames = new ArrayList<>(Arrays.asList(names));
        initCursor();
        initPager();
        viewCreated = true;

        return view;
    }

    /**
     * Jumps straight to index 1 when the pager exists; otherwise initPager reads the flag and
     * starts there.
     */
    public void selectLuckyStarTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        } else {
            // the pager is not created yet; switch once it is
            pendingTabSwitch = true;
        }
    }

    /**
     * Tells both children at once, unlike setUserVisibleHint, which tells only the page at
     * currentPage.
     */
    public void setChildVisible(boolean visible) {
        if (viewCreated) {
            luckyStarFragment.onPageShown(visible);
            redPackageFragment.onVisibilityChanged(visible);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (currentPage == 0) {
                redPackageFragment.onVisibilityChanged(isVisibleToUser);
            } else {
                luckyStarFragment.onPageShown(isVisibleToUser);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    private void initCursor() {
        cursorAnimator = new ItemPositionAnimator(getActivity(), cursorIv, 2.0F, 80.0F);
    }

    /**
     * The list order defines the page indices and must match the order of titles and the targets
     * of clickTv1 and clickTv2. An offscreen limit of titles.length, here 2, keeps the
     * neighbouring page alive.
     */
    private void initPager() {
        List<Fragment> pagerList = new ArrayList<>();
        luckyStarFragment = new LuckyStarFragment();
        redPackageFragment = new RedPackageFragment();
        pagerList.add(redPackageFragment);
        pagerList.add(luckyStarFragment);
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(),
                pagerList, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        if (!pendingTabSwitch) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
        viewPager.setOffscreenPageLimit(titles.length);
    }

    /**
     * An exception from the superclass is printed and swallowed so the red package child still
     * gets its onDestroy call.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (redPackageFragment != null) {
            redPackageFragment.onDestroy();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Colours the new title before the old one, then records the new index. For example, moving
     * from 0 to 1 highlights titles[1], greys titles[0] and sets currentPage to 1.
     */
    @Override
    public void onPageSelected(int position) {
        cursorAnimator.slideTo(position);

        titles[position].setTextColor(ContextCompat.getColor(getActivity(), R.color.app_btn_sure_color));
        titles[currentPage].setTextColor(ContextCompat.getColor(getActivity(), R.color.app_hint_color));

        currentPage = position;
        if (pageListener != null) {
            pageListener.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OnClick(R.id.fragment_entertainment_redpackage)
    void clickTv1() {
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.fragment_entertainment_luckystar)
    void clickTv2() {
        viewPager.setCurrentItem(1);
    }

    interface EntertainmentListener {
        void onPageChanged(int pageIndex);
    }
}
