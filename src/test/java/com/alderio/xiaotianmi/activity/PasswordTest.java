/*
 * Tests password reset by SMS code and password change from settings. resetWithCode() goes from
 * the login screen to the reset screen, requests a code for the phone and types the new password.
 * Each test then types the code the backend issued, or one certain to differ, and checks against
 * the server which password logs in. The change test first saves the account the way a login does,
 * then expects a wrong old password to be refused and a right one to update both the server and
 * the saved password.
 */
package com.alderio.xiaotianmi.activity;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.SharedPrefs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5 reset a forgotten password with an SMS code, J6 change the password. */
public class PasswordTest extends JobTest {

    /** The reset screen from the login screen, with the code texted to the phone. */
    private static FindPasswordActivity resetWithCode(String phone) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.login_forget_tv));
        // openStarted opens the screen from the intent the click fired.
        FindPasswordActivity reset = openStarted(FindPasswordActivity.class);
        type(reset, R.id.find_pwd_phoneEtv, phone);
        click(reset.findViewById(R.id.find_pwd_codeTv));
        // The code must have been sent before the backend can be asked for it.
        waitFor(() -> "验证码已发送".equals(toast()));
        type(reset, R.id.find_pwd_passwordEtv, "reset99");
        return reset;
    }

    @Test
    public void resetsForgottenPassword() throws Exception {
        String phone = newPhone();
        register(phone, "forgetful", 1);
        FindPasswordActivity reset = resetWithCode(phone);
        // backend.verifyCode reads the code the server issued for this phone.
        type(reset, R.id.find_pwd_codeEtv, backend.verifyCode(phone));
        click(reset.findViewById(R.id.find_pwd_sure_btn));
        waitFor(reset::isFinishing);
        assertEquals("密码已重置，请重新登录", toast());
        assertEquals(200, login(phone, "reset99").getResult().getCode());
    }

    @Test
    public void resetWithWrongCodeKeepsPassword() throws Exception {
        String phone = newPhone();
        register(phone, "wrongCode", 1);
        FindPasswordActivity reset = resetWithCode(phone);
        // Picks a code certain to differ from the issued one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(reset, R.id.find_pwd_codeEtv, backend.verifyCode(phone).equals("000000") ? "111111" : "000000");
        click(reset.findViewById(R.id.find_pwd_sure_btn));
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(reset.isFinishing());
        // The original password 123456 still logs in.
        assertEquals(200, login(phone, "123456").getResult().getCode());
    }

    @Test
    public void changesPasswordFromSettings() throws Exception {
        String phone = newPhone();
        MainApplication.getInstance().setUserInfo(register(phone, "changer", 1));
        // Saves the account as a login would, so the change screen has a stored password under
        // this phone to replace.
        MainApplication.getInstance().saveAccount(phone, "123456", MainApplication.getInstance().getUserInfo().getUserId());
        click(start(SettingActivity.class, null).findViewById(R.id.setting_change_pwd));
        ChangePasswordActivity change = openStarted(ChangePasswordActivity.class);
        type(change, R.id.change_password_old, "000000");
        type(change, R.id.change_password_new1, "changed1");
        click(change.findViewById(R.id.change_password_btn));
        // A wrong old password is refused. The new password stays typed for the retry below.
        waitFor(() -> "原密码错误".equals(toast()));

        type(change, R.id.change_password_old, "123456");
        click(change.findViewById(R.id.change_password_btn));
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", toast());
        // The new password replaces the saved one in the xtm_phone prefs, under the phone followed
        // by _phone_pwd.
        assertEquals("changed1", SharedPrefs.getInstance(change, "xtm_phone").getString(phone + "_phone_pwd", ""));
        assertTrue(login(phone, "changed1").getResult().getCode() == 200);
    }
}
