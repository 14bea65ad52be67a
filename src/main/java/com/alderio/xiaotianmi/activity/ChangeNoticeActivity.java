/*
 * Edits the notice of MainApplication.familyInfo. initView loads the stored notice into the field.
 * Saving trims the text, refuses an empty one and sends a family update that carries only the id
 * and the notice. handleResult hides the dialog and ignores a reply that comes after the screen
 * ends; on success it shows the server message, stores the returned family and closes.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import rx.functions.Action1;

/**
 * 家族公告: edits the notice of the current family.
 */
public class ChangeNoticeActivity extends BaseActivity {

    @BindView(R.id.change_notice_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.change_notice_edit)
    EditText editText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_notice;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        titleBar.setRightTv(R.string.str_change_save);
        // familyInfo has to be set before this screen opens, because it is read here and on save
        // with no null check.
        editText.setText(MainApplication.getInstance().familyInfo.getNotice());
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    /**
     * 保存: operation 5 updates the family, as FamilyMainInfoActivity sends it.
     */
    @Override
    public void onRightClick(View view) {
        String notice = editText.getText().toString().trim();
        if (TextUtils.isEmpty(notice)) {
            SystemUtils.showToast(this, getString(R.string.str_change_empty));
            return;
        }
        SystemUtils.showLoadingDialog(this, true);
        // Only the id and the notice are set; the family returned in the reply, not this object,
        // becomes the stored one.
        ChatProto.FamilyInfo family = ChatProto.FamilyInfo.newBuilder()
                .setId(MainApplication.getInstance().familyInfo.getId())
                .setNotice(notice)
                .build();
        ApiClient.getInstance().operaFamily(5, 0, family, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleResult(message);
            }
        });
    }

    private void handleResult(Message message) {
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        if (response != null) {
            try {
                SystemUtils.showToast(this, response.getResult().getMessage());
                MainApplication.getInstance().familyInfo = response.getData().getFamilyInfoResponse().getFamily();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }
}
