/*
 * Shows two FamilyAttentionFragment pages in a ViewPager with tappable tab titles and a sliding
 * underline, and lets the user build a list of selected member ids to submit for the current
 * family. Selections arrive as value-261 events on the app EventBus; each one toggles an id in
 * selectedIds, and the whole list is then pushed to both fragments so they stay in step. The right
 * title-bar action sends the list with the family id through ApiClient, and handleResponse shows
 * the server's message. The bus subscription made in initViews is released in onDestroy.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.TabFragmentAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.fragment.FamilyAttentionFragment;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.ItemPositionAnimator;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 我的关注列表
 */
public class FamilyAttentionListActivity extends BaseActivity {

    @BindView(R.id.attention_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.attention_tab_bottom_img)
    ImageView cursorIv;

    @BindViews({R.id.attention_tv01,
            R.id.attention_tv02})
    TextView[] titles;

    @BindView(R.id.attention_vPager)
    ViewPager viewPager;
    TabFragmentAdapter pagerAdapter;

    private ItemPositionAnimator cursorAnimator;

    private Subscription busSubscription;
    /**
     * Ids toggled on by bus events. It never holds duplicates, because an id is only added when
     * the scan finds it absent. The same list object is handed to both fragments through
     * setItemIds.
     */
    ArrayList<Integer> selectedIds=new ArrayList<>();
    private FamilyAttentionFragment firstFragment;
    private FamilyAttentionFragment secondFragment;

    /**
     * Index of the page whose title currently has the selected colour; onPageSelected uses it to
     * turn the previous title back to the hint colour.
     */
    private int currentPage=0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_attention_list;
    }

    @Override
    public void initViews() {
        titleBar.setOnItemClickListener(this);
        // Fills the title format string with the family name and id from
        // MainApplication.familyInfo, so familyInfo must already be set when this activity opens.
        titleBar.setCenterTv(String.format(getString(R.string.str_group_title_name), MainApplication.getInstance().familyInfo.getName(), MainApplication.getInstance().familyInfo.getId()));
        titleBar.setRightTv("邀请");

        // cursorAnimator must exist before any page change, because the page listener added in
        // initViewPager calls slideTo on it.
        initCursor();//下滑线初始化
        initViewPager();

        // The Subscription is kept so onDestroy can stop these callbacks, which touch both
        // fragments.
        busSubscription = EventBus.getInstance().observeValueEvents()
                .subscribe(new Action1<BusEvent>() {
                    @Override
                    public void call(BusEvent event) {
                        // Only value 261 is handled; any other BusEvent on the bus is ignored.
                        if(event.value==261){
                            boolean isExist=false;
                            for(Integer id:selectedIds){
                                // Compares a boxed Integer with event.extra; this works by value only
                                // if event.extra is a primitive int, which unboxes the list element.
                                if(id==event.extra){
                                    isExist=true;
                                }
                            }
                            if(isExist){
                                // Passing a boxed Integer selects remove(Object), which deletes by
                                // value; a plain int would call remove(int index) instead. For
                                // example, the list [7, 12] with extra 12 becomes [7], and with
                                // extra 3 it becomes [7, 12, 3].
                                selectedIds.remove(new Integer(event.extra));
                            }else {
                                selectedIds.add(event.extra);
                            }
                            // Both fragments get the full current selection after every toggle,
                            // not just the changed id.
                            firstFragment.setItemIds(selectedIds);
                            secondFragment.setItemIds(selectedIds);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes only if a subscription was made and is still active, so a second call does
        // nothing.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
        // With nothing selected, shows a toast and sends no request.
        if(selectedIds.size()==0){
            SystemUtils.showToast(this,"请先选择一个用户");
            return;
        }
        // The FamilyInfo sent carries only the family id; the member ids travel as the separate
        // list argument.
        ApiClient.getInstance().operaFamilyMembers(selectedIds, ChatProto.FamilyInfo.newBuilder()
                .setId(MainApplication.getInstance().familyInfo.getId())
                .build(), new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        handleResponse(message);
                    }
                });
    }

    private void handleResponse(Message msg) {
        // The response can arrive after the activity has closed; in that case the toast is
        // skipped.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // When parseResult returns null, nothing is shown here.
        ChatProto.ApiResponse result = ApiClient.getInstance().parseResult(this, msg);
        if (result != null) {
            // Reading the result message may throw; the catch shows a decode-error toast instead.
            try {
                SystemUtils.showToast(this, result.getResult().getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    private void initCursor() {
        cursorAnimator = new ItemPositionAnimator(FamilyAttentionListActivity.this, cursorIv, 2, 80);
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        firstFragment = FamilyAttentionFragment.newInstance(1);
        secondFragment = FamilyAttentionFragment.newInstance(2);
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps every tab alive, so both fragments exist when setItemIds is called.
        viewPager.setOffscreenPageLimit(titles.length);
        // On each selection the cursor slides and the titles swap colours. For example, moving
        // from page 0 to 1 colours titles[1] as selected, reverts titles[0] to the hint colour,
        // and sets currentPage to 1.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                cursorAnimator.slideTo(position);

                titles[position].setTextColor(ContextCompat.getColor(FamilyAttentionListActivity.this, R.color.app_btn_sure_color));
                titles[currentPage].setTextColor(ContextCompat.getColor(FamilyAttentionListActivity.this, R.color.app_hint_color));
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 点击第一个标签，切换到第一页
     */
    @OnClick(R.id.attention_tv01)
    void clickTv1() {
        // Changes page only when it differs, so tapping the current tab does nothing.
        if (viewPager.getCurrentItem() != 0)
            viewPager.setCurrentItem(0);
    }

    /**
     * 点击第二个标签，切换到第二页
     */
    @OnClick(R.id.attention_tv02)
    void clickTv2() {
        if (viewPager.getCurrentItem() != 1)
            viewPager.setCurrentItem(1);
    }
}
