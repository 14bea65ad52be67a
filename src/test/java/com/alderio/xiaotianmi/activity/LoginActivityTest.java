/*
 * Checks three login paths. A right phone and password open the main screen and are saved to
 * prefill the next login screen. A missing password is caught before the server is asked, and a
 * wrong one is refused by the server and leaves no user set. A second login for the same phone,
 * made straight against the backend, ends the app's session, so the main screen sends the user
 * back to log in with an expired-session dialog.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J2: log in with phone and password; a session ended by another login sends the user back here. */
public class LoginActivityTest extends JobTest {

    @Test
    public void logsInAndKeepsTheAccount() throws Exception {
        String phone = newPhone();
        register(phone, "loginUser", 1);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_phone_etv, phone);
        type(login, R.id.login_password_etv, "123456");
        click(login.findViewById(R.id.login_btn));
        // started() yields the intent for MainAppActivity, which shows the login went through.
        started(MainAppActivity.class);
        assertEquals("loginUser", MainApplication.getInstance().getUserInfo().getNickname());

        // the next login screen fills in the saved account
        LoginActivity again = start(LoginActivity.class, null);
        // Both fields are filled from the account saved by the earlier login, the password
        // included.
        assertEquals(phone, ((TextView) again.findViewById(R.id.login_phone_etv)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.login_password_etv)).getText().toString());
    }

    @Test
    public void wrongOrMissingPasswordIsRefused() throws Exception {
        String phone = newPhone();
        register(phone, "loginWrong", 1);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_phone_etv, phone);
        click(login.findViewById(R.id.login_btn));
        // With the password field empty, the check fails locally and the toast repeats the
        // password hint.
        assertEquals(login.getString(R.string.str_login_password_hint), toast());
        type(login, R.id.login_password_etv, "654321");
        click(login.findViewById(R.id.login_btn));
        waitFor(() -> "账号或密码错误".equals(toast()));
        // A refused login leaves no user in the application.
        assertNull(MainApplication.getInstance().getUserInfo());
    }

    @Test
    public void loginElsewhereForcesRelogin() throws Exception {
        String phone = newPhone();
        // Registers the user and sets it directly, skipping the login screen.
        MainApplication.getInstance().setUserInfo(register(phone, "reloginUser", 1));
        // This second login for the same phone makes the app's session stale.
        assertEquals(200, login(phone, "123456").getResult().getCode());
        start(MainAppActivity.class, null);
        // Opening the main screen with the stale session clears the user and relaunches the login
        // screen.
        Intent relogin = started(LoginActivity.class);
        assertNull(MainApplication.getInstance().getUserInfo());
        // Starting the login screen with that relaunch intent is what shows the expired-session
        // dialog.
        start(LoginActivity.class, relogin);
        assertEquals("登录已失效，请重新登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
    }
}
