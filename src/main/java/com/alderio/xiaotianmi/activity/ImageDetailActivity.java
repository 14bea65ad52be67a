/*
 * Shows album photos in a ViewPager. initView reads the parcelable list from the intent, gives it
 * to an ImageDetailAdapter and moves to the page given by position, which is 0 when that extra is
 * absent.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.ImageDetailAdapter;
import com.alderio.xiaotianmi.bean.AlbumInfoBean;

import java.util.ArrayList;

/**
 * Photos full screen: pages through the "extra_image" list, starting at "position". A tap on a
 * photo closes the screen.
 */
public class ImageDetailActivity extends BaseActivity {
    @BindView(R.id.image_detail_pager)
    ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_detail;
    }

    @Override
    public void initView() {
        ArrayList<AlbumInfoBean> images = getIntent().getParcelableArrayListExtra("extra_image");
        ImageDetailAdapter adapter = new ImageDetailAdapter(this);
        viewPager.setAdapter(adapter);
        adapter.setItems(images);
        // Runs after setItems so the requested page exists when the pager moves to it.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
