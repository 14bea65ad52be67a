/*
 * Collects a phone number, a verification code and a password for sign-up. clickCode checks the
 * phone number, starts the code button's countdown and requests a code. clickRegist checks the
 * form, and register asks the server to verify the code, opening RegistSuerActivity with all three
 * values when it passes. Both server callbacks return early once the activity is finishing or
 * destroyed.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.CodeTextView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import rx.functions.Action1;

/**
 * 注册界面
 */

public class RegistActivity extends BaseActivity {

    @BindView(R.id.regist_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.regist_edit)
    EditText phoneEdit;
    @BindView(R.id.regist_yzm_edit)
    EditText codeEdit;
    @BindView(R.id.regist_pwd_edit)
    EditText pwdEdit;
    @BindView(R.id.register_codeTv)
    CodeTextView codeTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    public void initViews() {
        // The title bar reports its left and right taps to this activity's onLeftClick and
        // onRightClick.
        titleBar.setOnItemClickListener(this);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    @OnClick(R.id.regist_login_btn)
    void clickRegist() {
        final String phone = phoneEdit.getText().toString();
        final String code = codeEdit.getText().toString();
        final String pwd = pwdEdit.getText().toString();
        // This check is looser than the one in clickCode: any phone of 11 or more characters
        // passes here, so "23456789012" is accepted, while clickCode rejects it for not starting
        // with "1".
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
            SystemUtils.showToast(this, "请输入正确的注册信息");
            return;
        }
        if (phone.length() < 11) {
            SystemUtils.showToast(this, "请输入正确的注册信息");
            return;
        }

        register(phone, code, pwd);
    }

    /**
     * The code is checked first. On result code 200 the next screen gets phone, code and password
     * as extras, and this activity stays on the back stack. Any other result leaves the form as it
     * is.
     */
    private void register(final String phone, final String code, final String pwd) {
        ApiClient.getInstance().checkVerifyCode(phone, code, new Action1<Message>() {
            @Override
            public void call(Message m) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                ChatProto.ApiResponse model = ApiClient.getInstance().parseResult(RegistActivity.this, m);
                if (model != null) {
                    if (model.getResult().getCode() == 200) {
                        Intent intent = new Intent(RegistActivity.this, RegistSuerActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("code", code);
                        intent.putExtra("pwd", pwd);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @OnClick(R.id.register_codeTv)
    void clickCode() {
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() != 11) {
            SystemUtils.showToast(this, "请输入正确的手机号码");
            return;
        }
        // The countdown starts before the request so the button reacts at once. It stops as soon
        // as any response arrives, and the server's message is shown as a toast whatever the
        // result code.
        codeTv.startCountdown();
        ApiClient.getInstance().sendVerifyCode(phone, 1, new Action1<Message>() {
            @Override
            public void call(Message m) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                codeTv.stopCountdown();
                ChatProto.ApiResponse model = ApiClient.getInstance().parseResult(RegistActivity.this, m);
                if (model != null) {
                    SystemUtils.showToast(RegistActivity.this, model.getResult().getMessage());
                }
            }
        });
    }
}
