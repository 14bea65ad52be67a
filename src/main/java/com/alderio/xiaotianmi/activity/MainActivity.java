/*
 * Serves as the entry screen. When its view is set up it requests a user blacklist page with the
 * arguments 1, 0L and 20, and passes the reply to parseResult without using what that returns.
 * Three click handlers, wired up by the view binding, each start another activity: the main app
 * screen, registration, or login. The title-bar callbacks are left empty.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import butterknife.OnClick;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;

import rx.functions.Action1;

public class MainActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        ApiClient.getInstance().getUserBlackList(1, 0L, 20, new Action1<Message>() {
            @Override
            public void call(Message result) {
                dispatchMessage(result);
            }
        });
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    private void dispatchMessage(Message message) {

        // The reply may come after the activity has closed, and parseResult is given this
        // activity, so a closed one is skipped.
        if (isDestroyed() || isFinishing())
            return;

        // Only the side effects of parseResult matter here, because its result is discarded.
        ApiClient.getInstance().parseResult(this, message);
    }

    @OnClick(R.id.main_tv)
    void clickMainTv() {
        Intent intent = new Intent(this, MainAppActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.main_regist)
    void clickToRegist() {
        Intent intent = new Intent(this, RegistActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.to_login)
    void clickLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
