/*
 * Shows a splash screen that requests the app configuration, stores part of it, and then moves on
 * to the login or main screen after a fixed delay. The config reply goes through saveSettings,
 * which writes three values to the "xtm" preferences and copies the extra data into
 * MainApplication. gotoNextPage can be called from a bus event with value 17, from initData (when
 * checkPermissions returns true on API 23+, or always below 23) and from the permission result
 * callback. Each call posts its own delayed runnable, which picks the next screen from whether
 * user info is set and then finishes this activity.
 */
package com.alderio.xiaotianmi.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.chat.proto.model.ChatProto;

import rx.Subscription;
import rx.functions.Action1;

public class WelcomeActivity extends BaseActivity {

    /**
     * Created when the activity is constructed, so the delayed navigation runnable runs on that
     * thread's looper.
     */
    Handler handler = new Handler();
    private Subscription subscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initData() {
        ApiClient.getInstance().getAppConfig(new Action1<Message>() {

            @Override
            public void call(Message msg) {
                saveSettings(msg);
            }
        });

        // Only value 17 triggers navigation and other values are ignored; the subscription is kept
        // so onDestroy can stop it.
        subscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent busEvent) {
                if(busEvent.value == 17)
                {
                    gotoNextPage();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= 23) {
            String [] perms = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
           // A false result schedules nothing here, so navigation then depends on
           // onRequestPermissionsResult or the bus event.
           if(checkPermissions(perms,1012))
           {
               gotoNextPage();
           }
        }else{
            gotoNextPage();
        }

    }


    private void saveSettings(Message msg) {
        ChatProto.ApiResponse info = ApiClient.getInstance().parseResult(MainApplication.getInstance(), msg);
        // A null parse result saves nothing. If reading the config fails, a decode-error toast is
        // shown instead of a crash, and values written before the failure stay saved.
        if (info != null) {
            try {
                ChatProto.AppConfig appConfig = info.getData().getAppConfig();
                SharedPrefs.getInstance(this, "xtm").putInt("create_level", appConfig.getCreateLevel());
                SharedPrefs.getInstance(this, "xtm").putInt("_movel_max_num", appConfig.getMovelMaxNum());
                SharedPrefs.getInstance(this, "xtm").putLong("_movel_time", appConfig.getMovelTime());
                MainApplication.getInstance().extraData=appConfig.getExtraData();
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(MainApplication.getInstance(), getString(R.string.str_msg_decode_error));
            }
        }
    }


    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarColor(R.color.white)
                .init();
    }
    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Navigates for any request code, whether or not the permissions were granted.
        gotoNextPage();
    }

    void gotoNextPage()
    {
        // Waits 4500 ms, then sends the user to LoginActivity when getUserInfo returns null and to
        // MainAppActivity otherwise.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断是否登录
                if (MainApplication.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                } else {
                    // and start the main screen
                    startActivity(new Intent(WelcomeActivity.this, MainAppActivity.class));
                }
                // Finishing removes the splash screen from the back stack once the next screen
                // starts.
                finish();
            }
        }, 4500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery so a late value-17 event cannot call gotoNextPage on a destroyed
        // activity.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
