package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J3, J4: register with a phone and its SMS code, then the profile with an avatar creates the account. */
public class RegistActivityTest extends JobTest {

    /** The sign-up screen with the phone, the code texted to it (or another) and a password. */
    private static RegistActivity codeTyped(String phone, boolean right) throws Exception {
        RegistActivity regist = start(RegistActivity.class, null);
        type(regist, R.id.regist_edit, phone);
        click(regist.findViewById(R.id.register_codeTv));
        waitFor(() -> "验证码已发送".equals(toast()));
        String code = backend.verifyCode(phone);
        // The wrong code is any code but the real one: 000000, or 111111 if 000000 is the real
        // one.
        type(regist, R.id.regist_yzm_edit, right ? code : code.equals("000000") ? "111111" : "000000");
        type(regist, R.id.regist_pwd_edit, "abc123");
        return regist;
    }

    /** The profile step, after the code was checked. */
    private static Intent checkedPhone(String phone) throws Exception {
        click(codeTyped(phone, true).findViewById(R.id.regist_login_btn));
        return started(RegistSuerActivity.class);
    }

    /**
     * Runs the main looper a task at a time, as a device does, until the app starts the main
     * screen: that screen takes the avatar upload's answer (event 27), which may be the next task.
     */
    private static Intent mainStarted() throws Exception {
        // Bounded at 500 rounds, with 20 ms sleeps while idle, so a missing start fails instead of
        // hanging.
        for (int i = 0; i < 500; i++) {
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null && MainAppActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            // An idle looper is waiting on background work, such as the upload, so sleep instead
            // of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                // One task only, so the main screen can be started before the upload's answer is
                // delivered.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        throw new AssertionError("main screen not started");
    }

    @Test
    public void registersWithCodeAndAvatar() throws Exception {
        String phone = newPhone();
        // The Intent the code check started carries the verified phone to the profile step.
        RegistSuerActivity profile = start(RegistSuerActivity.class, checkedPhone(phone));

        // the avatar comes from the gallery the picker opens
        click(profile.findViewById(R.id.regist_photo));
        // tv_local is the picker's gallery choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_local).performClick();
        pick(profile, picture());

        type(profile, R.id.regist_nick, "newcomer");
        // regist_rb_nv is checked as sex 0 below.
        click(profile.findViewById(R.id.regist_rb_nv));
        // an invite code typed as long as a phone number: the field keeps no more than a number holds
        type(profile, R.id.regist_join_id, "10000100001");
        // 11 digits are cut to the first 9; any 9-digit number fits in an int, whose maximum
        // 2147483647 has 10.
        assertEquals("100001000", ((TextView) profile.findViewById(R.id.regist_join_id)).getText().toString());
        // The prefilled birthday, kept to compare with the account created.
        String birthday = ((TextView) profile.findViewById(R.id.regist_brithday)).getText().toString();
        profile.findViewById(R.id.regist_login_btn).performClick();
        start(MainAppActivity.class, mainStarted());
        // The avatar upload finishes after the main screen starts; only then does the URL hold
        // _head_.
        waitFor(() -> MainApplication.getInstance().getUserInfo().getAvatarUrl().contains("_head_"));
        ChatProto.UserInfo me = MainApplication.getInstance().getUserInfo();
        assertEquals("newcomer", me.getNickname());
        assertEquals(0, me.getSex());
        assertEquals(birthday, me.getBirthday());
        // The last path segment of the URL is the key the backend stored the picture under.
        String key = me.getAvatarUrl().substring(me.getAvatarUrl().lastIndexOf('/') + 1);
        assertNotNull(backend.file(key));
        assertEquals(200, login(phone, "abc123").getResult().getCode());
    }

    @Test
    public void wrongCodeStaysOnTheScreen() throws Exception {
        click(codeTyped(newPhone(), false).findViewById(R.id.regist_login_btn));
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code starts no further screen.
        assertNull(nextStarted());
    }

    @Test
    public void profileWithoutAvatarIsNotSent() throws Exception {
        String phone = newPhone();
        RegistSuerActivity profile = start(RegistSuerActivity.class, checkedPhone(phone));
        type(profile, R.id.regist_nick, "noAvatar");
        click(profile.findViewById(R.id.regist_login_btn));
        // Refused on the device, before any request, so the toast is there at once.
        assertEquals("请先上传头像", toast());
        assertFalse(profile.isFinishing());
        // No account was created, so the login fails with 400.
        assertEquals(400, login(phone, "abc123").getResult().getCode());
    }
}
