/*
 * Logs the user in with a phone and a password. initView fills the fields from the last login
 * phone, shows the account picker only when accounts are saved, and shows a dialog for a relogin
 * that has a message. The picker lists the phones found from the _phone_uid keys of the xtm_phone
 * prefs, and picking one fills its saved password through onTitleClick. A successful login stores
 * the user and the account in MainApplication, then starts a fresh main screen in a cleared task.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.SelectLoginItemAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.PopupHelper;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.ClearEditText;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 登录界面: phone and password, with the accounts saved on this device to pick from. Started
 * with "relogin" when the server rejected the session; "relogin_msg" then says why.
 */
public class LoginActivity extends BaseActivity implements SelectLoginItemAdapter.OnTitleClickListener {

    @BindView(R.id.login_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.login_phone_etv)
    ClearEditText edtPhone;
    @BindView(R.id.login_password_etv)
    ClearEditText edtPwd;
    @BindView(R.id.login_select_iv)
    ImageView selectIv;

    /**
     * Kept so onTitleClick can close it once a phone is picked.
     */
    private PopupWindow selectPopup;
    private OptionDialog reloginDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);

        // The last account that logged in is filled in, with its password if one is kept.
        String phone = SharedPrefs.getInstance(this, "xtm_phone").getString("last_login_phone", "");
        // Reuses the picker's handler to fill both fields; when there is no last phone, the phone
        // field stays empty.
        onTitleClick(phone);
        // The icon's visibility is decided once here; clickSelect reads the list again before it
        // opens the popup.
        selectIv.setVisibility(getSavedPhones().length > 0 ? View.VISIBLE : View.GONE);

        if (getIntent().getBooleanExtra("relogin", false)) {
            String msg = getIntent().getStringExtra("relogin_msg");
            // A relogin without a message opens the screen with no dialog.
            if (!TextUtils.isEmpty(msg)) {
                reloginDialog = new OptionDialog(this).showTitleMsgOnly(getString(R.string.str_dialog_title), msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloginDialog.dismiss();
                    }
                });
                reloginDialog.show();
            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Back while nobody is logged in leaves the app, as the main screen's back does, so no screen
     * left behind this one shows without a user.
     */
    @Override
    public void onBackPressed() {
        if (MainApplication.getInstance().getUserInfo() == null) {
            MainApplication.getInstance().exit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * The accounts saved by MainApplication.saveAccount: each keeps its uid under
     * "<phone>_phone_uid" in the "xtm_phone" prefs.
     */
    private String[] getSavedPhones() {
        List<String> phones = new ArrayList<>();
        // Scans every key of the xtm_phone file. For example, the key 12345_phone_uid yields the
        // phone 12345, while last_login_phone and the _phone_pwd keys do not end with that suffix.
        for (String key : getSharedPreferences("xtm_phone", Context.MODE_PRIVATE).getAll().keySet()) {
            if (key.endsWith("_phone_uid")) {
                phones.add(key.substring(0, key.length() - "_phone_uid".length()));
            }
        }
        // The order follows the prefs map, not the order of logins.
        return phones.toArray(new String[phones.size()]);
    }

    /**
     * 选择保存的账号
     */
    @Override
    public void onTitleClick(String title) {
        // A pick from the popup closes it first; when this is called from initView, the popup is
        // still null.
        if (selectPopup != null && selectPopup.isShowing()) {
            selectPopup.dismiss();
        }
        edtPhone.setText(title);
        // The password is an empty string when none is kept, for example after clearLoginState.
        edtPwd.setText(SharedPrefs.getInstance(this, "xtm_phone").getString(title + "_phone_pwd", ""));
    }

    @OnClick(R.id.login_select_iv)
    void clickSelect() {
        String[] phones = getSavedPhones();
        if (phones.length > 0) {
            selectPopup = PopupHelper.showLoginSelectPopup(this, phones, this);
            selectPopup.showAsDropDown(edtPhone);
        }
    }

    @OnClick(R.id.login_btn)
    void clickLogin() {
        // The fields are read without trimming, and the phone is checked before the password, so
        // only one hint shows at a time.
        final String phone = edtPhone.getText().toString();
        final String pwd = edtPwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            SystemUtils.showToast(this, getString(R.string.str_login_phone_hint));
        } else if (TextUtils.isEmpty(pwd)) {
            SystemUtils.showToast(this, getString(R.string.str_login_password_hint));
        } else {
            SystemUtils.showLoadingDialog(this, true);
            // Login type 1 is the phone account, as in the phone registration.
            ApiClient.getInstance().login(phone, pwd, 1, new Action1<Message>() {
                @Override
                public void call(Message message) {
                    // phone and pwd are captured so the account is saved only after the server
                    // accepts them.
                    handleLoginResponse(message, phone, pwd);
                }
            });
        }
    }

    private void handleLoginResponse(Message message, String phone, String pwd) {
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        if (response == null) {
            return;
        }
        try {
            ChatProto.UserInfo userInfo = response.getData().getUserInfoResult().getUserInfo();
            MainApplication.getInstance().setUserInfo(userInfo);
            // Makes this phone the last login and keeps its password and uid, which also adds it
            // to the picker.
            MainApplication.getInstance().saveAccount(phone, pwd, userInfo.getUserId());

            // A fresh main screen, so it connects the IM with this user's token.
            Intent intent = new Intent(this, MainAppActivity.class);
            // Clearing the task drops this screen and any screen behind it, so back from the main
            // screen does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    @OnClick(R.id.login_regist_tv)
    void clickRegist() {
        startActivity(new Intent(this, RegistActivity.class));
    }

    @OnClick(R.id.login_forget_tv)
    void clickForget() {
        startActivity(new Intent(this, FindPasswordActivity.class));
    }
}
