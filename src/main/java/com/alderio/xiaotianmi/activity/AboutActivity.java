/*
 * Shows the app name and installed version, asks the server for version info as soon as the view
 * is set up, and marks the check-version row as having a new version or not. handleVersionResult
 * stores the returned VersionInfo in a field. checkView reads that field later, so tapping the row
 * does nothing until a reply with a nonzero updateType has been stored. Confirming the update
 * dialog starts an ApkDownloadThread, and the agreement row opens WebViewActivity.
 */
package com.alderio.xiaotianmi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.ApkDownloadThread;
import com.alderio.xiaotianmi.widget.SimpleItemView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.alderio.xiaotianmi.widget.UpdateDialog;

import rx.functions.Action1;

/**
 * 关于设置
 */

public class AboutActivity extends BaseActivity {

    @BindView(R.id.about_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.about_version)
    TextView versionTv;
    @BindView(R.id.about_check_version)
    SimpleItemView versionView;

    /**
     * Null until a parsed reply arrives; a failed or missing reply leaves the previous value in
     * place.
     */
    private ChatProto.VersionInfo versionInfo;
    /**
     * Built on the first tap that finds an update and reused on later taps.
     */
    private UpdateDialog updateDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        // Produces text of the form "<app name>: <versionName>".
        versionTv.setText(getString(R.string.app_name)+": "+ SystemUtils.getAppVersionName(this));
        checkVersion();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    /**
     * 检测版本信息
     */
    private void checkVersion() {
        ApiClient.getInstance().checkAppVersion(1, new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleVersionResult(msg);
            }
        });
    }

    private void handleVersionResult(Message msg) {
        // The reply can arrive after the screen has closed; returning here avoids touching views
        // of a dead activity.
        if(isDestroyed() || isFinishing()) {
            return;
        }
        // A null result from parseResult skips all updates, so the row keeps its layout text.
        ChatProto.ApiResponse resData = ApiClient.getInstance().parseResult(this, msg);
        if(resData != null) {
            try{
                versionInfo = resData.getData().getVersionResult().getVersionInfo();
                // Any nonzero updateType is treated as "new version available", and 0 as "none".
                if(versionInfo.getUpdateType() != 0) {
                    versionView.setRightText(getString(R.string.str_version_new));
                } else {
                    versionView.setRightText(getString(R.string.str_version_no_new));
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    @OnClick(R.id.about_check_version)
    void checkView() {
        if(versionInfo != null && versionInfo.getUpdateType() != 0) {  //有新版本
            if(updateDialog == null) {
                // The listener reads the versionInfo field when it runs, not a copy taken when the
                // dialog was built.
                updateDialog = new UpdateDialog(this,  R.string.str_have_new_version, versionInfo.getContent(), R.string.sure, R.string.cancel, new UpdateDialog.OnUpdateActionListener() {
                    @Override
                    public void onConfirm() {
                        if(!TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
                            // The version code goes in as a string, and the last argument is true
                            // only when updateType is 2.
                            new ApkDownloadThread(AboutActivity.this, versionInfo.getDownloadUrl(), versionInfo.getVersionCode() + "", versionInfo.getUpdateType() == 2).start(); //启动下载
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
            // Passes false only for updateType 2, which the inline comment marks as the
            // forced-update case.
            updateDialog.showDialog(versionInfo.getUpdateType() != 2); //是否强制更新
        }
    }

    @OnClick(R.id.about_agreement)
    void clickAgreenment() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // Sends only a relative query path under "webview_url"; WebViewActivity decides how it is
        // resolved.
        intent.putExtra("webview_url", "?r=systemhelp/protocol");
        startActivity(intent);
    }
}
