package com.alderio.xiaotianmi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J2: log in with phone and password; a session ended by another login sends the user back here. */
public class LoginActivityTest extends JobTest {

    /** Types into an EditText of the screen. */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap; the main looper runs after it, as it would before the next tap (ButterKnife debounces). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts the activity and returns its intent (other starts are skipped). */
    static Intent started(Class<? extends Activity> activity) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next = nextStarted(); next != null && found[0] == null; next = nextStarted()) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static ChatProto.ApiResponse login(String phone, String pwd) throws Exception {
        return call(null, RequestType.Req_Login, RequestData.newBuilder().setLogin(
                ChatProto.LoginReq.newBuilder().setUserName(phone).setPassword(pwd).setLoginType(1)));
    }

    @Test
    public void logsInAndKeepsTheAccount() throws Exception {
        String phone = newPhone();
        register(phone, "loginUser", 1);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_phone_etv, phone);
        type(login, R.id.login_password_etv, "123456");
        click(login, R.id.login_btn);
        started(MainAppActivity.class);
        assertEquals("loginUser", MainApplication.getInstance().getUserInfo().getNickname());

        // the next login screen fills in the saved account
        LoginActivity again = start(LoginActivity.class, null);
        assertEquals(phone, ((TextView) again.findViewById(R.id.login_phone_etv)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.login_password_etv)).getText().toString());
    }

    @Test
    public void wrongOrMissingPasswordIsRefused() throws Exception {
        String phone = newPhone();
        register(phone, "loginWrong", 1);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_phone_etv, phone);
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.str_login_password_hint), toast());
        type(login, R.id.login_password_etv, "654321");
        click(login, R.id.login_btn);
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertNull(MainApplication.getInstance().getUserInfo());
    }

    @Test
    public void loginElsewhereForcesRelogin() throws Exception {
        String phone = newPhone();
        MainApplication.getInstance().setUserInfo(register(phone, "reloginUser", 1));
        assertEquals(200, login(phone, "123456").getResult().getCode());
        start(MainAppActivity.class, null);
        Intent relogin = started(LoginActivity.class);
        assertNull(MainApplication.getInstance().getUserInfo());
        start(LoginActivity.class, relogin);
        assertEquals("登录已失效，请重新登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
    }
}
