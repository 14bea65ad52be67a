/*
 * Lets the user pick an amount and a count, then send a red package to a chat room. initViews sets
 * up two five-column grids and requests the red-package config, whose reply fills the count label
 * and the coin grid and stores packetList. Both send buttons go through sendRedPacket, which asks
 * ApiClient to create the package. The server's reply is sent through RongIM, and on success the
 * activity closes and posts a ChatMessageEvent on the app's EventBus.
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
import com.gyf.barlibrary.ImmersionBar;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.RedpackageItemAdapter;
import com.alderio.xiaotianmi.adapter.RedpackageNumItemAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.event.ChatMessageEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.SystemUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.Random;

import rx.functions.Action1;

public class RedPackageSendActivity extends BaseActivity {

    @BindView(R.id.red_send_game_coins_recycler)
    RecyclerView coinsRecycler;

    @BindView(R.id.red_send_game_end_nums_recycler)
    RecyclerView numsRecycler;

    RedpackageItemAdapter coinsAdapter;
    RedpackageNumItemAdapter numsAdapter;

    @BindView(R.id.red_send_game_red_package_num)
    TextView redPackageNum;

    /**
     * Null until the config reply is handled, and sendRedPacket does nothing while it is null;
     * coinIndex values are used as indices into it.
     */
    private List<ChatProto.RedPackageInfo> packetList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_send_game;
    }

    @Override
    public void initViews() {
        GridLayoutManager gridCoins = new GridLayoutManager(this, 5);
        coinsRecycler.setLayoutManager(gridCoins);
        coinsAdapter = new RedpackageItemAdapter(this);
        coinsRecycler.setAdapter(coinsAdapter);
        GridLayoutManager gridNum = new GridLayoutManager(this, 5);
        numsRecycler.setLayoutManager(gridNum);
        numsAdapter = new RedpackageNumItemAdapter(this);
        numsRecycler.setAdapter(numsAdapter);
        // Sends the config request as soon as the views exist; its reply is handled in
        // onMessageReceived.
        showPermissionDeniedDialog();
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .fullScreen(false)
                .init();
    }

    /**
     * Title-bar clicks are ignored; the screen closes through clickReturn.
     */
    @Override
    public void onLeftClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    @OnClick(R.id.red_send_game_return)
    void clickReturn() {
        finish();
    }

    private void showPermissionDeniedDialog() {
        ApiClient.getInstance().getRedThunderConfig(new Action1<Message>() {
            @Override
            public void call(Message message) {
                onMessageReceived(message);
            }
        });
    }

    private void onMessageReceived(Message message) {
        // The reply can arrive after the user has left the screen, so it is dropped instead of
        // updating views of a closing activity.
        if (isDestroyed() || isFinishing()) return;
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        // A null parse result leads to no further action in this method.
        if (response != null) {
            try {
                ChatProto.RedPackageListResponse body = response.getData().getRedPackageList();
                // String concatenation makes the count text rather than a resource id for setText.
                redPackageNum.setText(body.getCount() + "");
                packetList = body.getPacketsList();
                coinsAdapter.setItems(packetList);
            } catch (Exception e) {
                // Any failure while reading the body shows the decode-error toast, and packetList
                // keeps its earlier value.
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    @OnClick(R.id.red_send_game_red_send_flash)
    void clickFlash() {
        // Uses coin index 1 and a random package count from 0 to 9, since nextInt(10) excludes 10.
        sendRedPacket(1, new Random().nextInt(10));
    }

    @OnClick(R.id.red_send_game_red_send_nor)
    void clickNor() {
        // The positions selected in the two grids become the coin index into packetList and the
        // package count.
        sendRedPacket(coinsAdapter.getSelectedId(), numsAdapter.getSelectedId());
    }

    private void sendRedPacket(int coinIndex, int packageNum) {
        if (packetList != null) {
            // This loading dialog is dismissed when the send succeeds or fails.
            SystemUtils.showLoadingDialog(this, true);
            // The id always comes from the first list entry, while only the type comes from the
            // entry at coinIndex; for example, clickFlash sends the first entry's id with the
            // second entry's type.
            ApiClient.getInstance()
                    .sendRedThunder(packetList.get(0).getId(), packetList.get(coinIndex).getType(),
                            packageNum, false, new Action1<Message>() {
                        @Override
                        public void call(Message message) {
                            onSendMessageResult(message);
                        }
                    });
        }
    }

    private void onSendMessageResult(Message message) {
        // Same check as in onMessageReceived: a late reply is ignored when the activity is going
        // away.
        if (isDestroyed() || isFinishing()) return;
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        if (response != null) {
            try {
                ChatProto.ChatRoomContent sendBack = response.getData().getRedThunder();
                // The red thunder returned by the server is wrapped as a RongIM chat room message and
                // sent.
                io.rong.imlib.model.Message rongMessage = ChatMessageSender.buildChatRoomMessage(sendBack);
                RongIMClient.getInstance().sendMessage(rongMessage, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(io.rong.imlib.model.Message message) {

                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        // Runs in this order: dismiss the dialog, close the screen, then mark the
                        // sent message as "MessageExt" with the local time and post it with code
                        // 36.
                        SystemUtils.dismissLoadingDialog();
                        RedPackageSendActivity.this.finish();
                        rongMessage.setObjectName("MessageExt");
                        rongMessage.setSentTime(System.currentTimeMillis());
                        EventBus.getInstance().post(new ChatMessageEvent(36, rongMessage));
                    }

                    @Override
                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                        // Send errors close the loading dialog and are logged.
                        SystemUtils.dismissLoadingDialog();
                        // The screen stays open after a send error, so the user can try again.
                        Logger.logLong("error=" + errorCode);
                    }
                });
            } catch (Exception e) {
                // A failure before the send starts produces no RongIM callback, so the dialog is
                // dismissed here instead.
                e.printStackTrace();
                SystemUtils.dismissLoadingDialog();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }
}
