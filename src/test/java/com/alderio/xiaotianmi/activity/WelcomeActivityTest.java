package com.alderio.xiaotianmi.activity;

import android.Manifest;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash loads the app config, then opens the login or the main screen. */
public class WelcomeActivityTest extends JobTest {

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void storesConfigAndOpensLoginWithoutUser() throws Exception {
        start(WelcomeActivity.class, null);
        waitFor(() -> SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), "xtm").getInt("create_level", 0) == 2);
        assertEquals(3, SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), "xtm").getInt("_movel_max_num", 0));
        assertEquals("{\"share_url\":\"?r=user/invite\"}", MainApplication.getInstance().extraData);
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void opensMainScreenForSavedUser() throws Exception {
        loggedIn("welcome");
        start(WelcomeActivity.class, null);
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals(MainAppActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unreadableConfigShowsDecodeToast() throws Exception {
        MainApplication.serverUrl = backend.origin() + "/web/?r=user/recharge";
        start(WelcomeActivity.class, null);
        waitFor(() -> "数据解析异常，请重新尝试".equals(toast()));
    }
}
