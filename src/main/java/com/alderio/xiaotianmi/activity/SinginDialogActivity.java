/*
 * Daily sign-in dialog. initView shows the state passed in the intent as protobuf bytes, or
 * fetches it with getSignInDetail when that extra is missing or unreadable. showSignIn then fills
 * the reward grid and sets up the button. A tap shows the loading dialog and calls doSignIn; the
 * reply is shown as a toast and redrawn as the new state. Both replies pass through parseResponse.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.SinginListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;

import rx.functions.Action1;

/**
 * 每日签到 dialog: the seven daily rewards of the "singin" extra (a SignInInfo) and the sign-in
 * button.
 */
public class SinginDialogActivity extends BaseActivity {
    @BindView(R.id.singin_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.singin_btn)
    TextView signBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_singin_dialog;
    }

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Without a readable extra the sign-in state is asked for again.
        ChatProto.SignInInfo signInInfo = null;
        byte[] data = getIntent().getByteArrayExtra("singin");
        if (data != null) {
            try {
                // A parse failure leaves signInInfo null, so the state is fetched from the server
                // instead.
                signInInfo = ChatProto.SignInInfo.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        if (signInInfo != null) {
            showSignIn(signInInfo);
        } else {
            loadSignIn();
        }
    }

    private void loadSignIn() {
        ApiClient.getInstance().getSignInDetail(new Action1<Message>() {
            @Override
            public void call(Message message) {
                ChatProto.ApiResponse response = parseResponse(message);
                if (response != null) {
                    try {
                        // If the reply has no sign-in info, protobuf hands back an empty message.
                        // The grid then gets no adapter, and the button stays enabled with the
                        // sign-in text.
                        showSignIn(response.getData().getSignInInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                        SystemUtils.showToast(SinginDialogActivity.this, getString(R.string.str_msg_decode_error));
                    }
                }
            }
        });
    }

    /**
     * SinginListAdapter needs the seven rewards; it marks the days up to signedDays as done.
     */
    private void showSignIn(ChatProto.SignInInfo signInInfo) {
        // With fewer than seven rewards the grid is left without a new adapter, but the button
        // below is still updated.
        if (signInInfo.getRewardsCount() >= 7) {
            recyclerView.setAdapter(new SinginListAdapter(this, signInInfo.getRewardsList(), signInInfo.getSignedDays()));
        }
        // Once signed, the button is disabled so this screen cannot send the request again. For
        // example, signed=true gives a disabled button reading str_singin_done.
        signBtn.setEnabled(!signInInfo.getSigned());
        signBtn.setText(signInInfo.getSigned() ? R.string.str_singin_done : R.string.str_singin_sure);
    }

    @OnClick(R.id.singin_btn)
    void clickSignIn() {
        // Shown before the request; parseResponse dismisses it when the reply arrives.
        SystemUtils.showLoadingDialog(this, true);
        ApiClient.getInstance().doSignIn(new Action1<Message>() {
            @Override
            public void call(Message message) {
                ChatProto.ApiResponse response = parseResponse(message);
                if (response != null) {
                    try {
                        // The toast shows the server's own result message, and showSignIn then
                        // redraws from the state returned with it.
                        SystemUtils.showToast(SinginDialogActivity.this, response.getResult().getMessage());
                        showSignIn(response.getData().getSignInInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                        SystemUtils.showToast(SinginDialogActivity.this, getString(R.string.str_msg_decode_error));
                    }
                }
            }
        });
    }

    @OnClick(R.id.singin_close)
    void clickClose() {
        finish();
    }

    /**
     * The reply may come after the dialog is gone; then it is dropped.
     */
    private ChatProto.ApiResponse parseResponse(Message message) {
        // Dismissed before the lifecycle check, so the dialog closes even when the reply is
        // dropped.
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return null;
        }
        // Returns whatever parseResult gives, null included; both callers skip a null reply.
        return ApiClient.getInstance().parseResult(this, message);
    }

    /**
     * Both title-bar callbacks do nothing; this dialog closes through the singin_close button.
     */
    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
