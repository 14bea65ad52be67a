/*
 * Hosts a pager of up to three pages (broadcast talk, group and, when an app flag allows,
 * entertainment) under a header of tab titles and a right-hand "more" icon. onCreateView builds
 * the pages. onPageSelected keeps the titles, the icon and the moreMode field in step with the
 * shown page. EntertainmentFragment reports its inner tab back through onPageChanged, which sets
 * moreMode so clickMore and onOptionSelected know which menu and targets apply. Callers may ask
 * for a page before the view exists; the request is kept in a pending flag and replayed by
 * onCreateView. Tapping the talk title while on that page opens a popup that picks a broadcast
 * filter and posts it on the event bus.
 */
package com.alderio.xiaotianmi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.FamilyMainInfoActivity;
import com.alderio.xiaotianmi.activity.LuckyBuyRecordListActivity;
import com.alderio.xiaotianmi.activity.LuckyRecordListActivity;
import com.alderio.xiaotianmi.activity.RedThunderHistoryListActivity;
import com.alderio.xiaotianmi.activity.WebViewActivity;
import com.alderio.xiaotianmi.adapter.TabFragmentAdapter;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.ChatStateEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.PopupHelper;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MallFragment extends Fragment implements ViewPager.OnPageChangeListener, EntertainmentFragment.EntertainmentListener, OptionDialog.OnOptionSelectedListener {

    @BindView(R.id.fragment_mall_talk)
    TextView mallTv;
    @BindView(R.id.fragment_mall_group)
    TextView groupTv;
    @BindView(R.id.fragment_mall_entertainment)
    TextView entertainmentTv;
    @BindView(R.id.fragment_mall_vPager)
    ViewPager viewPager;
    @BindView(R.id.fragment_mall_right_iv)
    ImageView moreImage;
    @BindView(R.id.fragment_mall_at_me_new)
    ImageView atMeImage;

    TabFragmentAdapter pagerAdapter;

    private InputMethodManager inputMethodManager;
    private PopupWindow broadcastPopup;
    /**
     * Set by showGroupPage or showEntertainmentPage when they are called before the pager exists,
     * and read in onCreateView.
     */
    private boolean pendingGroup;
    private boolean pendingEntertainment;

    /**
     * Current broadcast filter code chosen in the popup; 6 is the all-broadcasts choice, which
     * matches the default title.
     */
    public int broadcastType = 6;
    MallRoomTalkFragment talkFragment;
    EntertainmentFragment entertainmentFragment;
    GroupFragment groupFragment;
    /**
     * Decides what clickMore and onOptionSelected do: 0 opens the red-thunder menu, 1 the
     * lucky-star menu, 3 the family info screen; it starts at 0.
     */
    private int moreMode;
    /**
     * Created on first use in clickMore and reused after that, like luckyMenu.
     */
    private OptionDialog redThunderMenu;
    private OptionDialog luckyMenu;

    public MallFragment() {
        super();
        // The talk page is created with the fragment, so the same instance is reused when the view
        // is rebuilt, while the group and entertainment pages are made anew in every onCreateView.
        talkFragment = new MallRoomTalkFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall, container, false);
        ButterKnife.bind(this, view);
        // The talk title starts selected, which matches page 0.
        mallTv.setSelected(true);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(talkFragment);
        groupFragment = new GroupFragment();
        fragments.add(groupFragment);

        // Without the flag, entertainmentFragment stays null and its title is hidden, so only
        // indices 0 and 1 exist.
        if (MainApplication.getInstance().showEntertainment) {
            entertainmentFragment = new EntertainmentFragment();
            entertainmentFragment.setPageListener(this);
            fragments.add(entertainmentFragment);
        } else {
            entertainmentTv.setVisibility(View.GONE);
        }
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, null);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page attached while swiping, so none is torn
        // down when off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);
        // A show request made before the view existed is replayed once the pages are laid out, as
        // a tap selects them (titles, icon, the tab's content). Both pending flags jump to index 2,
        // and only when the entertainment page was added.
        if ((pendingEntertainment || pendingGroup) && fragments.size() > 2) {
            viewPager.post(pendingEntertainment ? this::showEntertainmentPage : this::showGroupPage);
        } else {
            viewPager.setCurrentItem(0);
        }
        // onPageSelected uses this manager to close the keyboard on each page change.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Restores the at-me marker from a persisted flag; choosing at-me in the broadcast popup
        // clears that flag.
        if (SharedPrefs.getInstance(getActivity(), "xtm").getBoolean("cmd_message_aite_me", false)) {
            setAtMeVisible(true);
        } else {
            setAtMeVisible(false);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Child pages are destroyed first; an exception from the superclass call is printed and
        // not rethrown.
        if (talkFragment != null) {
            talkFragment.onDestroy();
        }
        if (entertainmentFragment != null) {
            entertainmentFragment.onDestroy();
        }
        if (groupFragment != null) {
            groupFragment.onDestroy();
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAtMeVisible(boolean flag) {
        // The image is null before binding and after unbind, so calls made without a view do
        // nothing.
        if (atMeImage != null) {
            atMeImage.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    public void handleMallMessage(byte[] data) {
        try {
            // The bytes are parsed as user info only to check that they are valid: success shows
            // the talk page, and a parse failure is printed and leaves the page unchanged.
            if (data != null && ChatProto.UserInfo.parseFrom(data) != null && viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the entertainment page (index 2) on its red packet tab, now or, before the view
     * exists, through onCreateView.
     */
    public void showGroupPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(2);
            if (entertainmentFragment != null) {
                entertainmentFragment.clickTv1();
            }
        } else {
            pendingGroup = true;
        }
    }

    /**
     * Selects the entertainment page (index 2) on its lucky-star tab, now or, before the view
     * exists, through onCreateView.
     */
    public void showEntertainmentPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(2);
            if (entertainmentFragment != null) {
                entertainmentFragment.selectLuckyStarTab();
            }
        } else {
            pendingEntertainment = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When entertainment is disabled, entertainmentFragment is null and nothing here runs;
        // otherwise only the current page is marked visible, and the group page just refreshes the
        // icon.
        if (talkFragment == null || entertainmentFragment == null) {
            return;
        }
        if (viewPager.getCurrentItem() == 0) {
            talkFragment.setPageVisible(true);
        } else if (viewPager.getCurrentItem() == 1) {
            updateMoreImage();
        } else {
            entertainmentFragment.setChildVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both pages are marked hidden whatever the current item, under the same null guard as
        // onResume.
        if (talkFragment == null || entertainmentFragment == null) {
            return;
        }
        entertainmentFragment.setChildVisible(false);
        talkFragment.setPageVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For the talk and entertainment pages an analytics event fires on every visibility
        // change, whether the fragment is being shown or hidden.
        if (viewPager.getCurrentItem() == 0) {
            talkFragment.setPageVisible(!hidden);
            MobclickAgent.onEvent(getActivity(), "mall_click_num");
        } else if (viewPager.getCurrentItem() == 1) {
            updateMoreImage();
        } else {
            entertainmentFragment.setChildVisible(!hidden);
            MobclickAgent.onEvent(getActivity(), "entertainment_click_num");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page change closes the keyboard and posts a chat state event before the header is
        // updated.
        inputMethodManager.hideSoftInputFromWindow(mallTv.getWindowToken(), 0);
        EventBus.getInstance().post(new ChatStateEvent(33, 0));
        if (position == 0) {
            mallTv.setSelected(true);
            groupTv.setSelected(false);
            entertainmentTv.setSelected(false);
            moreImage.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            mallTv.setSelected(false);
            groupTv.setSelected(true);
            entertainmentTv.setSelected(false);
            // Mode 3 makes the more icon open the family info screen.
            moreMode = 3;
            moreImage.setImageResource(R.drawable.message_nav_more);
            updateMoreImage();
        } else {
            mallTv.setSelected(false);
            groupTv.setSelected(false);
            entertainmentTv.setSelected(true);
            // The icon takes the mode of the entertainment page's current tab again (the family
            // page set mode 3).
            onPageChanged(entertainmentFragment.viewPager.getCurrentItem());
            moreImage.setVisibility(View.VISIBLE);
        }
    }

    private void updateMoreImage() {
        // The icon shows only for a family with a nonzero id; for example, id 0 or no family info
        // hides it.
        if (MainApplication.getInstance().familyInfo == null || MainApplication.getInstance().familyInfo.getId() == 0) {
            moreImage.setVisibility(View.INVISIBLE);
        } else {
            moreImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OnClick(R.id.fragment_mall_talk)
    void clickTalk() {
        // A tap from another page only switches to talk; a tap while talk is shown opens the
        // filter popup.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            MobclickAgent.onEvent(getActivity(), "mall_click_num");
            return;
        }
        // Any earlier popup is dismissed first, so only one is open at a time.
        if (broadcastPopup != null) {
            broadcastPopup.dismiss();
            broadcastPopup = null;
        }
        broadcastPopup = PopupHelper.showBroadcastTypePopup(getActivity(), popupClickListener);
        if (getActivity() != null) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // Dims the window behind the popup to 30% alpha.
            params.alpha = 0.3f;
            getActivity().getWindow().setAttributes(params);
        }
        broadcastPopup.showAsDropDown(mallTv);
    }

    @OnClick(R.id.fragment_mall_group)
    void clickGroup() {
        viewPager.setCurrentItem(1);
    }

    @OnClick(R.id.fragment_mall_entertainment)
    void clickEnter() {
        // Only this title sends an analytics event; a group tap just switches the page.
        viewPager.setCurrentItem(2);
        MobclickAgent.onEvent(getActivity(), "entertainment_click_num");
    }

    View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click closes the popup. Each choice stores a filter code, posts it in a
            // BusEvent2 of kind 38 and retitles the talk tab; the codes are all 6, system 4, at-me
            // 3, my sends 2, red packets 5.
            broadcastPopup.dismiss();
            switch (v.getId()) {
                case R.id.pop_broad_all://所有广播
                    broadcastType = 6;
                    EventBus.getInstance().post(new BusEvent2(38, 6));
                    mallTv.setText(R.string.str_mall_center);
                    break;
                case R.id.pop_broad_system://系统广播
                    broadcastType = 4;
                    EventBus.getInstance().post(new BusEvent2(38, 4));
                    mallTv.setText(R.string.de_actionbar_system);
                    break;
                case R.id.pop_broad_at_me://@我的广播
                    // Choosing at-me also clears the persisted flag read in onCreateView and posts
                    // a chat state event.
                    SharedPrefs.getInstance(getActivity(), "xtm").putBoolean("cmd_message_aite_me", false);
                    broadcastType = 3;
                    EventBus.getInstance().post(new BusEvent2(38, 3));
                    mallTv.setText(R.string.str_at_me_broadcast);
                    EventBus.getInstance().post(new ChatStateEvent(80, -1));
                    break;
                case R.id.pop_broad_my_send://我的广播
                    broadcastType = 2;
                    EventBus.getInstance().post(new BusEvent2(38, 2));
                    mallTv.setText(R.string.str_my_send_broadcast);
                    break;
                case R.id.pop_broad_red_package://红包
                    broadcastType = 5;
                    EventBus.getInstance().post(new BusEvent2(38, 5));
                    mallTv.setText(R.string.str_red_package);
                    break;
            }
        }
    };

    @OnClick(R.id.fragment_mall_right_iv)
    void clickMore() {
        // Modes other than 0, 1 and 3 do nothing on tap.
        switch (moreMode) {
            case 0:
                if (redThunderMenu == null) {
                    redThunderMenu = new OptionDialog(getActivity()).showRedThunderMore(this);
                }
                redThunderMenu.show();
                break;
            case 1:
                if (luckyMenu == null) {
                    luckyMenu = new OptionDialog(getActivity()).showLuckyStarMore(this);
                }
                luckyMenu.show();
                break;
            case 3:
                startActivity(new Intent(getActivity(), FamilyMainInfoActivity.class));
                break;
        }
    }

    @Override
    public void onPageChanged(int mode) {
        // Only modes 0 and 1 change the icon; mode 3 keeps the icon set by onPageSelected.
        moreMode = mode;
        switch (mode) {
            case 0:
                moreImage.setImageResource(R.drawable.playcenter_icon_redpacketrecord);
                break;
            case 1:
                moreImage.setImageResource(R.drawable.message_nav_more);
                break;
        }
    }

    @Override
    public void onOptionSelected(int position) {
        Intent intent;
        // The option index is read against the menu opened for the current mode: 0 is the first
        // entry and any other value the second. With mode 3 nothing is started.
        if (moreMode == 0) {
            if (position == 0) {
                intent = new Intent(getActivity(), WebViewActivity.class);
                // Passes a relative query path as the page address for WebViewActivity.
                intent.putExtra("webview_url", "?r=systemhelp/redpackageadventure");
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), RedThunderHistoryListActivity.class));
            }
        } else if (moreMode == 1) {
            if (position == 0) {
                startActivity(new Intent(getActivity(), LuckyRecordListActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LuckyBuyRecordListActivity.class));
            }
        }
    }
}
