/*
 * Resets a forgotten password using a phone number, an SMS verification code and a new password.
 * clickCode checks the phone number, starts the code button's countdown and asks the server to
 * send a code. clickFindPwd checks that all three inputs are filled, shows a loading dialog and
 * sends the reset request, whose reply reaches handleResetResponse. On a parsed reply the server's
 * message is shown, the password saved for that phone is blanked in local preferences, and the
 * screen closes.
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
import com.alderio.xiaotianmi.widget.CodeTextView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import rx.functions.Action1;

public class FindPasswordActivity extends BaseActivity {

    @BindView(R.id.find_pwd_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.find_pwd_phoneEtv)
    ClearEditText edtPhone;
    @BindView(R.id.find_pwd_codeEtv)
    ClearEditText edtCode;
    @BindView(R.id.find_pwd_passwordEtv)
    ClearEditText edtPwd;
    @BindView(R.id.find_pwd_codeTv)
    CodeTextView codeTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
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

    /**
     * 确定按钮
     */
    @OnClick(R.id.find_pwd_sure_btn)
    void clickFindPwd() {
        String phone = edtPhone.getText().toString();
        String code = edtCode.getText().toString();
        String pwd = edtPwd.getText().toString();
        // Checks run in the order phone, code, password, so only the first empty field is
        // reported.
        if (TextUtils.isEmpty(phone)) {
            SystemUtils.showToast(this, "请输入手机号码");
        } else if (TextUtils.isEmpty(code)) {
            SystemUtils.showToast(this, "请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            SystemUtils.showToast(this, "请输入密码");
        } else {
            // The dialog is dismissed in handleResetResponse once the reply arrives.
            SystemUtils.showLoadingDialog(this, true);
            ApiClient.getInstance().findPassword(pwd, code, phone, new Action1<Message>() {
                @Override
                public void call(Message message) {
                    handleResetResponse(message);
                }
            });
        }
    }

    /**
     * 处理修改密码响应
     */
    private void handleResetResponse(Message message) {
        // Dismissed before the lifecycle check so the dialog is taken down even when the screen is
        // already closing.
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return;
        }

        ChatProto.ApiResponse baseResponse = ApiClient.getInstance().parseResult(this, message);
        if (baseResponse == null) {
            return;
        }

        try {

            SystemUtils.showToast(this, baseResponse.getResult().getMessage());

            String phone = edtPhone.getText().toString();
            // The key is built from the phone text as it reads when the reply arrives. For phone
            // 13800000000 the entry 13800000000_phone_pwd in the xtm_phone preferences is set to
            // an empty string.
            SharedPrefs.getInstance(this, "xtm_phone").putString(phone + "_phone_pwd", "");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.find_pwd_codeTv)
    void clickCode() {
        String phone = edtPhone.getText().toString();
        // A number must be 11 characters long and start with 1. For example, 13800000000 passes,
        // while 1380000000 (10 characters) or 23800000000 is rejected before any countdown or
        // request.
        if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() != 11) {
            SystemUtils.showToast(this, "请输入正确的手机号码");
            return;
        }

        //开始倒计时
        codeTv.startCountdown();

        ApiClient.getInstance().sendVerifyCode(phone, 2, new Action1<Message>() {
            @Override
            public void call(Message message) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                // Every reply that reaches a live screen stops the countdown, and this happens
                // before parseResult decides whether the send succeeded.
                codeTv.stopCountdown();

                ChatProto.ApiResponse baseResponse = ApiClient.getInstance().parseResult(FindPasswordActivity.this, message);
                if (baseResponse == null) {
                    return;
                }

                SystemUtils.showToast(FindPasswordActivity.this, baseResponse.getResult().getMessage());
            }
        });
    }

}
