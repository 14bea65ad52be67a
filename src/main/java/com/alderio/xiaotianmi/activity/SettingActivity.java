/*
 * Settings screen that opens the message, do-not-disturb, blacklist, clear and password screens,
 * and logs out after a confirm dialog. The logout dialog is created on the first tap and reused.
 * Its shared listener closes the dialog for any button and logs out only for the confirm button.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.alderio.xiaotianmi.widget.SimpleItemView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.setting_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.setting_clear)
    SimpleItemView clearView;

    private OptionDialog logoutDialog;

    /**
     * Dismisses the dialog first whatever was pressed, then acts only on R.id.ok_sure; other
     * buttons just close it.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (logoutDialog != null && logoutDialog.isShowing()) {
                logoutDialog.dismiss();
            }

            switch (v.getId()) {
                case R.id.ok_sure:
                    logout();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {
        // The title bar reports to this activity, so its left button finishes the screen through
        // onLeftClick.
        titleBar.setOnItemClickListener(this);

        // The clear item is hidden, so clickClear cannot be reached by a tap while it stays
        // hidden.
        clearView.setVisibility(View.GONE);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    void logout() {
        Intent intent = new Intent(this, LoginActivity.class);

        // Clears the stored user and login state before starting the login screen; this activity
        // itself is not finished here.
        MainApplication.getInstance().setUserInfo((ChatProto.UserInfo) null);
        MainApplication.getInstance().clearLoginState();

        startActivity(intent);
    }

    @OnClick(R.id.setting_logout)
    void clickLogout() {
        // Built once with the shared listener and reused on later taps.
        if (logoutDialog == null) {
            logoutDialog = new OptionDialog(this).showTitleMsg("\u6e29\u99a8\u63d0\u793a", "\u662f\u5426\u9000\u51fa\uff1f",
                dialogClickListener);
        }

        logoutDialog.show();
    }

    @OnClick(R.id.setting_message)
    void clickMessage() {
        startActivity(new Intent(this, MessageSettingActivity.class));
    }

    @OnClick(R.id.setting_disturb)
    void clickDisturb() {
        Intent intent = new Intent(this, MessageSettingActivity.class);
        // Opens the same screen as clickMessage, but with message_flag set to 1.
        intent.putExtra("message_flag", 1);
        startActivity(intent);
    }

    @OnClick(R.id.setting_black)
    void clickBlack() {
        startActivity(new Intent(this, BlackListActivity.class));
    }

    @OnClick(R.id.setting_clear)
    void clickClear() {
        startActivity(new Intent(this, SettingClearActivity.class));
    }

    @OnClick(R.id.setting_change_pwd)
    void clickChangePwd() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }
}
