/*
 * Changes the account password. The button handler checks that the old and new fields are filled,
 * shows the loading dialog and sends both passwords. handleChangeResponse hides the dialog and
 * drops a reply that comes after the screen ends. On success it shows the server message, saves
 * the new password for the last login phone in the xtm_phone prefs and closes.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.ClearEditText;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import rx.functions.Action1;

/**
 * 修改密码: sends the old and the new password.
 */
public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.change_password_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.change_password_old)
    ClearEditText edOld;
    @BindView(R.id.change_password_new1)
    ClearEditText edNew;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    @OnClick(R.id.change_password_btn)
    void clickChangePwd() {
        // The passwords are read without trimming, so spaces count as characters; the old field is
        // checked first, so only one hint shows at a time.
        String oldPwd = edOld.getText().toString();
        // Final so the callback can pass it on; it is saved only after the server accepts the
        // change.
        final String newPwd = edNew.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            SystemUtils.showToast(this, getString(R.string.str_change_password_old_hint));
        } else if (TextUtils.isEmpty(newPwd)) {
            SystemUtils.showToast(this, getString(R.string.str_change_password_new_hint));
        } else {
            SystemUtils.showLoadingDialog(this, true);
            ApiClient.getInstance().changePassword(oldPwd, newPwd, new Action1<Message>() {
                @Override
                public void call(Message message) {
                    handleChangeResponse(message, newPwd);
                }
            });
        }
    }

    private void handleChangeResponse(Message message, String newPwd) {
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        if (response == null) {
            return;
        }
        try {
            SystemUtils.showToast(this, response.getResult().getMessage());
            // The saved account keeps the new password, so the login screen fills in the one
            // that works.
            String phone = SharedPrefs.getInstance(this, "xtm_phone").getString("last_login_phone", "");
            // With no remembered phone there is no saved entry to update, and the screen still
            // closes.
            if (!TextUtils.isEmpty(phone)) {
                SharedPrefs.getInstance(this, "xtm_phone").putString(phone + "_phone_pwd", newPwd);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }
}
