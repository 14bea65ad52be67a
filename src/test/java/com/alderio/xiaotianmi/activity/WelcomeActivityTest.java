/*
 * Starts the splash screen against the backend and checks what it stores and which screen it opens
 * next. One test reads the config into the preferences and the app's extraData, one starts with a
 * saved user, and one points the server url at a page that is not config data.
 */
package com.alderio.xiaotianmi.activity;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** J1: the splash loads the app config, then opens the login or the main screen. */
public class WelcomeActivityTest extends JobTest {

    @Test
    public void storesConfigAndOpensLoginWithoutUser() throws Exception {
        start(WelcomeActivity.class, null);
        waitFor(() -> prefs().getInt("create_level", 0) == 2);
        assertEquals(3, prefs().getInt("_movel_max_num", 0));
        assertEquals("{\"share_url\":\"?r=user/invite\"}", MainApplication.getInstance().extraData);
        // Advancing the main looper by 4500 ms lets the splash's posted start of the next screen
        // run before it is read.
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
        // Pointing serverUrl at a web page gives the splash a body it cannot decode, which ends in
        // the decode-error toast.
        MainApplication.serverUrl = backend.origin() + "/web/?r=user/recharge";
        start(WelcomeActivity.class, null);
        waitFor(() -> "数据解析异常，请重新尝试".equals(toast()));
    }
}
