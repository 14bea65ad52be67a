/*
 * Lets the user set a red packet's amount, count, currency and split mode, asks the server to
 * create it, then delivers the server's result as a chat message. initData reads the intent
 * extras. The two text watchers recompute totalAmount through updateTotal on every edit. The
 * currency and mode toggles rewrite the labels and the coin field. The send button passes the
 * current fields to ApiClient, and onSendResult hands the returned packet to one of three helpers
 * that build a Rong message, send it through RongIMClient, record or announce it through
 * ChatDbHelper and the event buses, and close the screen on success.
 */
package com.alderio.xiaotianmi.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.chat.proto.model.ChatProto;
import com.gyf.barlibrary.ImmersionBar;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.ChatEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.MessageEvent;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.chat.XTMChatMessage;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatGroupMessageBean;
import com.alderio.xiaotianmi.db.ChatMessageBean;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import rx.functions.Action1;

/**
 * Screen for composing and sending a red packet. sourceId picks how the server's reply is
 * delivered: 2 private chat, 1 square broadcast, 4 group; any other value sends nothing after the
 * server call.
 */
public class SendRedPackageActivity extends BaseActivity {
    @BindView(R.id.red_send_num_message)
    EditText messageEdit;
    @BindView(R.id.red_send_num_edit)
    EditText numEdit;
    @BindView(R.id.red_send_type_tv)
    TextView typeTv;
    @BindView(R.id.red_send_coin_type_tv)
    TextView typeCoin;
    @BindView(R.id.red_send_coin_edit)
    EditText coinEdit;
    @BindView(R.id.red_send_type_content_click)
    TextView contentClick;
    @BindView(R.id.red_send_type_content)
    TextView contentType;
    @BindView(R.id.red_send_gold)
    TextView goldTitle;
    @BindView(R.id.red_send_gem)
    TextView gemTitle;

    @BindView(R.id.red_send_type_all_image)
    ImageView imageDiamod;
    @BindView(R.id.red_send_type_all)
    TextView coinAll;

    @BindView(R.id.red_send_num_edit_title)
    TextView editTitle;
    @BindView(R.id.red_send_num_edit_layout)
    LinearLayout editLayout;

    /**
     * In pin mode the coin field holds the whole amount; otherwise it holds the amount of each
     * packet and is multiplied by the count.
     */
    boolean isPinPackage = false; //default package type
    /**
     * Changes only the hint, icon, colours and the currency code sent to the server; totalAmount
     * is kept when switching.
     */
    boolean isGemMode = false; //default gold type

    /**
     * Amount sent to the server; rewritten by updateTotal after each edit and by clickContent when
     * returning to normal mode.
     */
    private int totalAmount;
    /**
     * Stays 1 when the count field is empty or not an integer; a typed 0 or negative number is
     * kept as is.
     */
    private int packageCount = 1;
    /**
     * Read once in initData; 0 when the extra is missing, which matches no delivery branch in
     * onSendResult.
     */
    private int sourceId;
    /**
     * Last built Rong message; the send callbacks reach it through the outer instance because
     * their own parameter shadows the name.
     */
    private Message message;
    /**
     * Target user of a private packet; stays null when the byte extra cannot be parsed.
     */
    private ChatProto.UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_red_package;
    }

    @Override
    public void initData() {
        sourceId = getIntent().getIntExtra("sourceId", 0);
        byte[] bytes = getIntent().getByteArrayExtra("userinfo");
        try {
            // If parsing throws, the trace is printed and userInfo stays null, so sendRedPackage
            // then passes 0 as the user id.
            userInfo = ChatProto.UserInfo.parseFrom(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A private packet has no count field or mode toggle, so it is always sent in normal mode
        // with whatever count numEdit holds (1 when empty).
        if (sourceId == 2) {
            editTitle.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            contentType.setVisibility(View.GONE);
            contentClick.setVisibility(View.GONE);
        }

        updateHint();
    }

    private void updateHint() {
        // Only the square source swaps the hint to match the currency; other sources keep the hint
        // set in the layout.
        if (sourceId == 1) {
            if (isGemMode) {
                coinEdit.setHint(R.string.str_hint_gem);
            } else {
                coinEdit.setHint(R.string.str_hint_gold);
            }
        }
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

    @Override
    public void onLeftClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    @OnClick(R.id.red_send_return)
    void clickReturn() {
        finish();
    }

    @OnClick(R.id.red_send_gold)
    void clickGold() {
        isGemMode = false;
        goldTitle.setTextColor(ContextCompat.getColor(this, R.color.mall_red_send));
        gemTitle.setTextColor(ContextCompat.getColor(this, R.color.mall_red_send_hint));
        typeCoin.setText(R.string.str_gold);
        imageDiamod.setImageResource(R.drawable.personal_account_golddiamond);
        coinAll.setTextColor(ContextCompat.getColor(this, R.color.red_silver_diamod));
        // Switching currency leaves the amount untouched; only the displayed unit and colours
        // change.
        coinAll.setText(totalAmount + "");
        updateHint();
    }

    @OnClick(R.id.red_send_gem)
    void clickGem() {
        isGemMode = true;
        gemTitle.setTextColor(ContextCompat.getColor(this, R.color.mall_red_send));
        goldTitle.setTextColor(ContextCompat.getColor(this, R.color.mall_red_send_hint));
        typeCoin.setText(R.string.str_gem);
        imageDiamod.setImageResource(R.drawable.personal_account_gemdiamond);
        coinAll.setTextColor(ContextCompat.getColor(this, R.color.red_king_color));
        coinAll.setText(totalAmount + "");
        updateHint();
    }

    @OnClick(R.id.red_send_type_content_click)
    void clickContent() {
        // Flips the mode, and the coin field is rewritten so that it keeps describing the same
        // total under the new mode.
        isPinPackage = !isPinPackage;

        if (isPinPackage) {
            //show pin package
            typeTv.setText(R.string.str_red_send_pin);
            Drawable drawableRight = SystemUtils.getDrawableWithBounds(this, R.drawable.multichat_redpacket_symbol_pin);
            typeTv.setCompoundDrawables(null, null, drawableRight, null);
            contentType.setText(R.string.str_red_content_pin);
            contentClick.setText(R.string.str_red_pu_package);

            // setText fires the coin watcher, which now reads the field as the whole amount, so
            // totalAmount stays as it was.
            coinEdit.setText(totalAmount + "");
        } else {
            //show pu package
            typeTv.setText(R.string.str_red_send_nor);
            Drawable drawableRight = SystemUtils.getDrawableWithBounds(this, R.drawable.multichat_redpacket_symbol_pu);
            typeTv.setCompoundDrawables(null, null, drawableRight, null);
            contentType.setText(R.string.str_red_content_pu);
            contentClick.setText(R.string.str_red_pin_package);

            // With a count of 0 the division is skipped and the coin field is left unchanged.
            if (packageCount != 0) {
                // totalAmount / packageCount is integer division: a total of 10 over 3 packets
                // gives 3 each, the total becomes 9, and the field shows 3. Setting the field
                // fires the coin watcher, which recomputes the same 3 × 3.
                int single = Math.round(totalAmount / packageCount);
                totalAmount = single * packageCount;
                coinEdit.setText(single + ""); //每个红包
            }
        }

        if (isGemMode) {
            coinAll.setText(totalAmount + ""); //总钻石
        } else {
            coinAll.setText(totalAmount + ""); //总积分
        }
    }

    @OnTextChanged(R.id.red_send_coin_edit)
    void coinChanged(CharSequence text) {
        updateTotal();
    }

    @OnTextChanged(R.id.red_send_num_edit)
    void numChanged(CharSequence text) {
        updateTotal();
    }

    /**
     * Called by both text watchers, so it also runs when clickContent rewrites the coin field.
     */
    private void updateTotal() {
        // Text that is not an integer or is too large is treated the same as an empty field.
        if (!TextUtils.isEmpty(numEdit.getText().toString())) {
            try {
                packageCount = Integer.parseInt(numEdit.getText().toString());
            } catch (NumberFormatException e) {
                packageCount = 1;
            }
        } else {
            packageCount = 1;
        }

        int per = 0; //红包单个积分
        if (!TextUtils.isEmpty(coinEdit.getText().toString())) {
            try {
                per = Integer.parseInt(coinEdit.getText().toString());
            } catch (NumberFormatException e) {
                per = 0;
            }
        }

        // Example: a count of 5 and a field value of 20 give a total of 20 in pin mode and 100 in
        // normal mode.
        if (isPinPackage) {
            totalAmount = per;
        } else {
            totalAmount = per * packageCount;
        }

        if (isGemMode) {
            coinAll.setText(totalAmount + ""); //总钻石
        } else {
            coinAll.setText(totalAmount + ""); //总积分
        }
    }

    @OnClick(R.id.red_send_button)
    void sendRedPackage() {
        // Passes type 3 for normal mode and 1 for pin mode, and currency 1 for gem and 2 for gold.
        // It passes 0 as the user id when userInfo is null. The server's reply arrives in the
        // Action1 callback.
        ApiClient.getInstance().sendRedPackage(sourceId, packageCount,
                userInfo == null ? 0 : userInfo.getUserId(),
                !isPinPackage ? 3 : 1,
                isGemMode ? 1 : 2,
                totalAmount,
                messageEdit.getText().toString(),
                new Action1<android.os.Message>() {
                    @Override
                    public void call(android.os.Message msg) {
                        onSendResult(msg);
                    }
                });
    }

    private void onSendResult(android.os.Message msg) {
        // A reply that arrives after the screen is finishing or destroyed is dropped, so no
        // message is built or sent.
        if (!isDestroyed() && !isFinishing()) {
            final ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, msg);
            // A null parse result sends nothing and leaves the screen open.
            if (response != null) {
                try {
                    ChatProto.RedPackageResult messageData = response.getData().getRedPackageResult();

                    if (sourceId == 2) {
                        sendPrivateRedPacket(messageData);
                    } else if (sourceId == 1) {
                        sendDirectRedPacket(messageData);
                    } else if (sourceId == 4) {
                        sendGroupRedPacket(messageData);
                    }


                } catch (Exception e) {
                    // Any exception while reading the result or building and sending the message
                    // lands here with a decode-error toast; the screen stays open.
                    e.printStackTrace();
                    SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
                }
            }
        }
    }

    private void sendPrivateRedPacket(ChatProto.RedPackageResult messageData) {
        // This path builds the message for userInfo and stores it under userInfo's id, so it needs
        // the user parsed in initData.
        message = ChatMessageSender.buildRedPacketMessage(messageData.getRedPackage(), userInfo);
        message.setObjectName("MessageExt");
        message.setSentTime(System.currentTimeMillis());

        // The message row is stored and posted with code 64 before the network send, so the chat
        // can show it at once. The row's id is then used in both callbacks to update its status.
        final ChatProto.ChatMessage chatMessage = ((XTMChatMessage) message.getContent()).messageExt;
        final ChatMessageBean messageBean = ChatDbHelper.insertMessage(userInfo.getUserId(), chatMessage);
        EventBus.getInstance().post(new MessageEvent(64, messageBean));

        RongIMClient.getInstance().sendMessage(message, MainApplication.getInstance().getString(R.string.str_new_message_red), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // Marks the stored row with status 0 and posts code 67 only when the update
                // returns a row; only success closes the screen.
                ChatMessageBean b = ChatDbHelper.uploadMessageStatus(messageBean.getId(), 0);
                if (b != null) {
                    EventBus.getInstance().post(new MessageEvent(67, b));
                }
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                com.alderio.xiaotianmi.util.Logger.logLong("error=" + errorCode);

                // On failure the row gets status 2 and the screen stays open.
                ChatMessageBean b = ChatDbHelper.uploadMessageStatus(messageBean.getId(), 2);
                if (b != null) {
                    EventBus.getInstance().post(new MessageEvent(67, b));
                }
            }
        });
    }

    private void sendDirectRedPacket(ChatProto.RedPackageResult messageData) {
        // A broadcast is neither stored nor posted before sending; it is announced only after
        // success.
        message = ChatMessageSender.buildBroadcastMessage(messageData.getRedPackage());
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // Closes the loading dialog and the screen before posting the message as BusEvent2
                // code 36.
                SystemUtils.dismissLoadingDialog();

                finish();
                // Uses the outer field because this callback's parameter shadows message; object
                // name and sent time are set only after success here, unlike the other two paths.
                SendRedPackageActivity.this.message.setObjectName("MessageExt");
                SendRedPackageActivity.this.message.setSentTime(System.currentTimeMillis());
                EventBus.getInstance().post(new BusEvent2(36, SendRedPackageActivity.this.message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Failure is only logged; the screen stays open.
                com.alderio.xiaotianmi.util.Logger.logLong("error=" + errorCode);
            }
        });
    }

    private void sendGroupRedPacket(ChatProto.RedPackageResult messageData) {
        message = ChatMessageSender.buildGroupRedPacketMessage(messageData.getRedPackage());
        message.setObjectName("MessageExt");
        message.setSentTime(System.currentTimeMillis());
        RongIMClient.getInstance().sendMessage(message, MainApplication.getInstance().getString(R.string.str_new_message_red), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // Group messages are stored only after a successful send, under the logged-in
                // user's id from MainApplication rather than userInfo, and are then posted as
                // ChatEvent code 64.
                final ChatProto.ChatMessage chatMessage = ((XTMChatMessage) SendRedPackageActivity.this.message.getContent()).messageExt;
                int userId = MainApplication.getInstance().getUserInfo().getUserId();
                final ChatGroupMessageBean bean = ChatDbHelper.insertGroupMessage(userId, chatMessage);
                EventBus.getInstance().post(new ChatEvent(64, bean));

                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                com.alderio.xiaotianmi.util.Logger.logLong("error=" + errorCode);
            }
        });
    }
}
