/*
 * Drives the settings screens of a logged-in user through Robolectric and checks what they change
 * in the application state, the shared preferences, the cache directory and the server. Each test
 * sets up a user with the JobTest helpers, starts the activities, clicks views and dialogs, then
 * reads back preferences, toasts, files or a server request. Logout is checked end to end:
 * confirming clears the user info, the login form keeps the phone but not the password, and
 * backing out finishes every screen started before.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Checkable;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J7 log out and exit, J57 notification and do-not-disturb settings and clearing the cache. */
public class SettingActivityTest extends JobTest {

    @Test
    public void logsOutAfterConfirming() throws Exception {
        String phone = newPhone();
        // Registering and then saving the account is what lets the login screen prefill the phone
        // later, while its password field must come back empty.
        MainApplication.getInstance().setUserInfo(register(phone, "leaver", 1));
        MainApplication.getInstance().saveAccount(phone, "123456", MainApplication.getInstance().getUserInfo().getUserId());
        // The main screen is started first so that the end of the test can check it was finished
        // along with the settings and login screens.
        MainAppActivity main = start(MainAppActivity.class, null);
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting.findViewById(R.id.setting_logout));
        // Logout asks for confirmation in a dialog, and clicking its ok button is what leads to
        // the login screen and the cleared user info.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
        started(LoginActivity.class);
        assertNull(MainApplication.getInstance().getUserInfo());
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(phone, ((TextView) login.findViewById(R.id.login_phone_etv)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.login_password_etv)).getText().toString());
        // back on the login screen leaves the app: the screens behind it have no user to show
        login.onBackPressed();
        assertTrue(login.isFinishing() && setting.isFinishing() && main.isFinishing());
    }

    @Test
    public void backTwiceExits() throws Exception {
        loggedIn("exiter");
        MainAppActivity main = start(MainAppActivity.class, null);
        // Two back presses in a row: the first only shows a toast and keeps the activity alive,
        // the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void messageSwitchesAreKept() throws Exception {
        loggedIn("switcher");
        // The message row launches the message settings, which openStarted then brings up so its
        // switches can be clicked.
        click(start(SettingActivity.class, null).findViewById(R.id.setting_message));
        MessageSettingActivity messages = openStarted(MessageSettingActivity.class);
        click(messages.findViewById(R.id.message_setting_talk_sb));
        // The talk switch writes false under its own key while the gift key is untouched; the
        // default of true in getBoolean means a key never written also reads as on.
        assertFalse(prefs().getBoolean("message_switch_talk", true));
        assertTrue(prefs().getBoolean("message_switch_gift", true));
    }

    @Test
    public void doNotDisturbIsSavedOnTheServer() throws Exception {
        ChatProto.UserInfo me = loggedIn("quiet");
        click(start(SettingActivity.class, null).findViewById(R.id.setting_disturb));
        Intent disturb = started(MessageSettingActivity.class);
        // The disturb row opens the same activity with message_flag 1; in that mode the system
        // switch writes message_switch_shock and the gifts switch writes message_switch_wurao, as
        // the asserts below show.
        assertEquals(1, disturb.getIntExtra("message_flag", 0));
        MessageSettingActivity messages = start(MessageSettingActivity.class, disturb);
        click(messages.findViewById(R.id.message_setting_system_sb));
        assertFalse(prefs().getBoolean("message_switch_shock", true));
        // The gifts switch is clicked only once it is enabled, so the click is not dropped on a
        // disabled view.
        waitFor(() -> messages.findViewById(R.id.message_setting_gifts_sb).isEnabled());
        click(messages.findViewById(R.id.message_setting_gifts_sb));
        waitFor(() -> prefs().getBoolean("message_switch_wurao", false));
        // The harass setting read back from the server is 1 after the gifts switch is turned on,
        // so the switch is saved remotely and not only in the preferences.
        assertEquals(1, call(me, RequestType.Req_GetUserConfig, RequestData.newBuilder())
                .getData().getConfig().getHarassSetting().getValue());

        // the next visit shows the server's value
        MessageSettingActivity again = start(MessageSettingActivity.class, disturb);
        waitFor(() -> ((Checkable) again.findViewById(R.id.message_setting_gifts_sb)).isChecked());
    }

    @Test
    public void clearsTheCache() throws Exception {
        loggedIn("cleaner");
        // A 4096-byte file in the cache directory makes the shown cache size nonzero before
        // clearing.
        File cached = new File(MainApplication.getInstance().getCacheDir(), "image_cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingClearActivity clear = start(SettingClearActivity.class, null);
        // startsWith("0") checks the size label whatever unit follows the number, both here and
        // after clearing.
        assertFalse(((TextView) clear.findViewById(R.id.setting_clear_size)).getText().toString().startsWith("0"));
        click(clear.findViewById(R.id.setting_clear_btn));
        assertFalse(cached.exists());
        assertEquals("缓存已清除", toast());
        assertTrue(((TextView) clear.findViewById(R.id.setting_clear_size)).getText().toString().startsWith("0"));
    }
}
