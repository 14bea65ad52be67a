/*
 * Edits one text value of the user or the family and saves it with the server call that flag
 * selects. initView reads the flag and uid extras and fills the field from the stored user, the
 * local remark table or the stored family. onRightClick trims the text, refuses an empty one,
 * shows the loading dialog and sends a request with only the edited field set. Each reply passes
 * through parseResponse; on success the matching local copy is replaced and the screen closes.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.db.DbOperateHelper;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.ClearEditText;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import rx.functions.Action1;

/**
 * Edits one line of text, chosen by the "flag" extra: 0 (or none) my nickname, 1 my signature,
 * 2 the remark of the user "toUid", 3 the family label, 4 the family name.
 */
public class ChangeNickActivity extends BaseActivity {

    @BindView(R.id.change_nick_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.change_nick_edit)
    ClearEditText editText;

    /**
     * Read once in initView and used again on save, so both switches take the same case; any value
     * other than 1 to 4 edits the nickname.
     */
    private int flag;
    /**
     * Only used by flag 2, and 0 when the extra is absent.
     */
    private int toUid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_nick;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        titleBar.setRightTv(R.string.str_change_save);
        flag = getIntent().getIntExtra("flag", 0);
        toUid = getIntent().getIntExtra("toUid", 0);
        // The current value is shown for editing.
        switch (flag) {
            case 1:
                titleBar.setCenterTv(R.string.str_change_slogan);
                editText.setText(MainApplication.getInstance().getUserInfo().getSignature());
                break;
            case 2:
                titleBar.setCenterTv(R.string.str_change_remark);
                editText.setText(DbOperateHelper.getRemarkByUid(toUid));
                break;
            case 3:
                titleBar.setCenterTv(R.string.str_change_family_label);
                // A family with no labels leaves the field empty; only the first label is loaded
                // for editing.
                if (MainApplication.getInstance().familyInfo.getLabelCount() > 0) {
                    editText.setText(MainApplication.getInstance().familyInfo.getLabel(0));
                }
                break;
            case 4:
                titleBar.setCenterTv(R.string.str_change_family_name);
                editText.setText(MainApplication.getInstance().familyInfo.getName());
                break;
            default:
                titleBar.setCenterTv(R.string.str_change_nick);
                editText.setText(MainApplication.getInstance().getUserInfo().getNickname());
                break;
        }
        // Puts the cursor after the loaded text.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    /**
     * 保存
     */
    @Override
    public void onRightClick(View view) {
        // Trimmed, so a text of only spaces counts as empty and nothing is sent.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            SystemUtils.showToast(this, getString(R.string.str_change_empty));
            return;
        }
        SystemUtils.showLoadingDialog(this, true);
        switch (flag) {
            case 1:
                // The builder sets only the signature; every other user field is left unset in the
                // request.
                updateUserInfo(ChatProto.UserInfo.newBuilder().setSignature(text).build());
                break;
            case 2:
                remarkUser(text);
                break;
            case 3:
                // Operation 5 updates the family, as FamilyMainInfoActivity sends it.
                updateFamily(ChatProto.FamilyInfo.newBuilder()
                        .setId(MainApplication.getInstance().familyInfo.getId())
                        .addLabel(text)
                        .build());
                break;
            case 4:
                // Like flag 3, but only the id and the name are set, so the label list in this
                // request is empty.
                updateFamily(ChatProto.FamilyInfo.newBuilder()
                        .setId(MainApplication.getInstance().familyInfo.getId())
                        .setName(text)
                        .build());
                break;
            default:
                updateUserInfo(ChatProto.UserInfo.newBuilder().setNickname(text).build());
                break;
        }
    }

    private void updateUserInfo(ChatProto.UserInfo userInfo) {
        ApiClient.getInstance().modifyUserInfo(userInfo, new Action1<Message>() {
            @Override
            public void call(Message message) {
                ChatProto.ApiResponse response = parseResponse(message);
                if (response != null) {
                    // If the nested user cannot be read from the reply, the decode-error toast
                    // shows and the screen stays open.
                    try {
                        // AccountCenterActivity shows the stored user again when it resumes.
                        MainApplication.getInstance().setUserInfo(response.getData().getUserInfoResult().getUserInfo());
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SystemUtils.showToast(ChangeNickActivity.this, getString(R.string.str_msg_decode_error));
                    }
                }
            }
        });
    }

    /**
     * The remark is written to the local table only after the server accepts it, so a failed
     * request leaves the old remark in place.
     */
    private void remarkUser(final String remark) {
        ApiClient.getInstance().remarkUserNick(remark, toUid, new Action1<Message>() {
            @Override
            public void call(Message message) {
                ChatProto.ApiResponse response = parseResponse(message);
                if (response != null) {
                    // Names are shown through the local remark table, as the startup sync fills it.
                    DbOperateHelper.remarkUserNick(remark, toUid);
                    finish();
                }
            }
        });
    }

    private void updateFamily(ChatProto.FamilyInfo family) {
        // Both family cases pass 0 as the second argument; the family in the reply, not the
        // partial one that was sent, becomes MainApplication.familyInfo.
        ApiClient.getInstance().operaFamily(5, 0, family, new Action1<Message>() {
            @Override
            public void call(Message message) {
                ChatProto.ApiResponse response = parseResponse(message);
                if (response != null) {
                    try {
                        SystemUtils.showToast(ChangeNickActivity.this, response.getResult().getMessage());
                        // FamilyMainInfoActivity shows the stored family again when it resumes.
                        MainApplication.getInstance().familyInfo = response.getData().getFamilyInfoResponse().getFamily();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SystemUtils.showToast(ChangeNickActivity.this, getString(R.string.str_msg_decode_error));
                    }
                }
            }
        });
    }

    /**
     * The reply may come after the screen is gone; then it is dropped.
     */
    private ChatProto.ApiResponse parseResponse(Message message) {
        // The dialog is dismissed before the check, so it also closes when the reply is dropped. A
        // null return means the reply was dropped or not accepted, and every caller then does
        // nothing.
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return null;
        }
        return ApiClient.getInstance().parseResult(this, message);
    }
}
