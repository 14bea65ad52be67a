/*
 * Lets the user preview an avatar frame over their own avatar, with two PendantFragment pages in a
 * ViewPager whose tabs are the two title text views. initView loads the avatar and any frame
 * already on the user's profile. After that, frames chosen elsewhere arrive as bus events with
 * value 144, whose text is the image URL, and are drawn into the frame view. currentIndex records
 * the highlighted tab so each page change can recolour the old and new titles. The bus
 * subscription lives until onDestroy.
 */
package com.alderio.xiaotianmi.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.TabFragmentAdapter;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.fragment.PendantFragment;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class HeadPendantActivity extends BaseActivity{
    @BindView(R.id.pendant_titleBar)SimpleTitleBar titleBar;
    @BindView(R.id.pendant_frame_head)ImageView headImage;
    @BindView(R.id.pendant_frame_pendant)ImageView pendantImage;
    @BindView(R.id.pendant_vPager)ViewPager viewPager;
    @BindViews({R.id.pendant_tv01,R.id.pendant_tv02})TextView[] titles;
    /**
     * Index of the title currently coloured as selected; starts at 0 to match the first page that
     * initPager sets.
     */
    private int currentIndex = 0;
    TabFragmentAdapter pagerAdapter;
    private Subscription subscription;
    RequestOptions pendantOptions;

    @Override
    public int getLayoutId() {
        return R.layout.activity_head_pendant;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView() {
        titleBar.setOnItemClickListener(this);

        initPager();

        subscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent busEvent) {
                if (busEvent.value == 144) {  //头像框
                    // An empty URL clears the frame by setting an empty BitmapDrawable instead of
                    // loading an image.
                    if (!TextUtils.isEmpty(busEvent.text)){
                        Glide.with(MainApplication.getInstance()).load(busEvent.text).apply(pendantOptions).into(pendantImage);
                    }else {
                        pendantImage.setImageDrawable(new BitmapDrawable());
                    }
                }
            }
        });
        RequestOptions option=  ImageOptions.getAvatarOptions();
        // The bundled default avatar serves as Glide's thumbnail, so it shows while the remote
        // avatar loads.
        RequestBuilder fullRequest = Glide
                .with(this)
                .load(R.drawable.headimage_default);
        Glide.with(MainApplication.getInstance())
                .load(MainApplication.getInstance().getUserInfo().getAvatarUrl()+"?imageView2/1/w/200/h/200")
                .thumbnail(fullRequest)
                .apply(option)
                .into(headImage);
        // pendantOptions is assigned here, after the subscription above is created; the profile
        // frame load below and later bus events both use it.
        pendantOptions=  ImageOptions.getDefaultPicOptions();

        if (!TextUtils.isEmpty(MainApplication.getInstance().getUserInfo().getPendant().getImageUrl())) {
            Glide.with(MainApplication.getInstance()).load(MainApplication.getInstance().getUserInfo().getPendant().getImageUrl()).apply(pendantOptions).into(pendantImage);
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    private void initPager() {
        List<Fragment> listFragment = new ArrayList<>();
        listFragment.add(PendantFragment.newInstance(1));
        listFragment.add(PendantFragment.newInstance(2));

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), listFragment, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Using titles.length, here 2, as the offscreen limit keeps both pages alive, so switching
        // tabs does not recreate the fragments.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The new title gets the selected colour before the old one is greyed, and
                // currentIndex is updated last so the next change knows which title to reset.
                titles[position].setTextColor(ContextCompat.getColor(HeadPendantActivity.this, R.color.pendant_black_color));
                titles[currentIndex].setTextColor(ContextCompat.getColor(HeadPendantActivity.this, R.color.app_hint_color));
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Tapping either tab layout selects its page only if another page is showing; onPageSelected
     * then updates the title colours.
     */
    @OnClick(R.id.pendant_layout1)
    void clickTv1() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    @OnClick(R.id.pendant_layout2)
    void clickTv2() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bus listener from loading images into the views of a destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
