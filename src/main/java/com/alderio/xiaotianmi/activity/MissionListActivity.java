/*
 * Shows three mission lists in a ViewPager, each a RecyclerViewListFragment created with a first
 * argument of 2, 1 and 3 in page order and a second argument of 4. The labels and an
 * ItemPositionAnimator cursor follow the pager through onPageSelected, and tapping a label only
 * changes the current item. Between onResume and onStop the activity listens on the EventBus for
 * value 22 and refreshes the fragment whose first argument matches the event's extra. Every
 * onResume also refreshes all three lists.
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
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.fragment.RecyclerViewListFragment;
import com.alderio.xiaotianmi.widget.ItemPositionAnimator;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MissionListActivity extends BaseActivity {
    @BindView(R.id.mission_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.mission_vPager)
    ViewPager viewPager;
    @BindView(R.id.mission_tab_bottom_img)
    ImageView cursorIv;
    @BindViews({R.id.mission_tv01, R.id.mission_tv02, R.id.mission_tv03})
    TextView[] titles;

    TabFragmentAdapter pagerAdapter;
    /**
     * Kept as fields so the bus handler and onResume can reach a page by the argument it was
     * created with rather than by page index; fragmentTab2 is page 0.
     */
    Fragment fragmentTab2, fragmentTab1, fragmentTab3;

    /**
     * Index of the highlighted label, read before it is overwritten in onPageSelected.
     */
    private int currentPosition = 0;
    private ItemPositionAnimator cursorHelper;
    /**
     * Non-null only from onResume to onStop, and set to null in onStop so the next onResume
     * subscribes again.
     */
    private Subscription messageSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mission_list;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Prevents a second subscription when onResume runs again without an onStop in between.
        if (messageSubscription == null) {
            messageSubscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
                @Override
                public void call(BusEvent busEvent) {
                    if (busEvent.value == 22) {
                        // extra carries the fragment's first argument, not its page index. Extra 2
                        // refreshes page 0, 1 refreshes page 1 and 3 refreshes page 2; any other
                        // extra is ignored.
                        if (busEvent.extra == 2) {
                            ((RecyclerViewListFragment) fragmentTab2).refresh();
                        } else if (busEvent.extra == 1) {
                            ((RecyclerViewListFragment) fragmentTab1).refresh();
                        }else if(busEvent.extra == 3){
                            ((RecyclerViewListFragment) fragmentTab3).refresh();
                        }
                    }

                }
            });
        }
        ((RecyclerViewListFragment) fragmentTab2).refresh();
        ((RecyclerViewListFragment) fragmentTab1).refresh();
        ((RecyclerViewListFragment)fragmentTab3).refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribing stops the bus handler from refreshing fragments while the activity is not
        // visible.
        if (!messageSubscription.isUnsubscribed()) {
            messageSubscription.unsubscribe();
            messageSubscription = null;
        }
    }

    private void initTabIndicator() {
        cursorHelper = new ItemPositionAnimator(this, cursorIv, 3f, 60f);
    }

    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Creation order differs from argument order: page 0 gets 2, page 1 gets 1 and page 2 gets
        // 3. The labels must be laid out in the same page order.
        fragmentTab2 = RecyclerViewListFragment.newInstance(2, 4);
        fragmentTab1 = RecyclerViewListFragment.newInstance(1, 4);
        fragmentTab3 = RecyclerViewListFragment.newInstance(3, 4);
        fragmentList.add(fragmentTab2);
        fragmentList.add(fragmentTab1);
        fragmentList.add(fragmentTab3);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of titles.length, here 3, keeps every page in memory once created, so returning
        // to a tab does not rebuild its list.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 2 to page 0 slides the cursor to 0, colours titles[0]
                // as selected, greys titles[2] and stores 0.
                cursorHelper.slideTo(position);
                titles[position].setTextColor(ContextCompat.getColor(MissionListActivity.this, R.color.app_btn_sure_color));
                titles[currentPosition].setTextColor(ContextCompat.getColor(MissionListActivity.this, R.color.app_hint_color));
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.mission_tv01)
    void clickTv1() {
        // Each click handler skips setCurrentItem when its page is already showing.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    @OnClick(R.id.mission_tv02)
    void clickTv2() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
    }

    @OnClick(R.id.mission_tv03)
    void clickTv3() {
        if (viewPager.getCurrentItem() != 2) {
            viewPager.setCurrentItem(2);
        }
    }
}
