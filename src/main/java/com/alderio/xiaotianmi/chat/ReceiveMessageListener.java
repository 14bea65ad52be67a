/*
 * Routes each incoming chat-service message by its object name and conversation type. Custom
 * "MessageExt" messages carry a ChatMessage protobuf. Chat-room ones go onto the app's EventBus
 * according to the room id. Private ones raise an alert or a system notification, are stored
 * through ChatDbHelper and are announced by three events. Group ones are stored under the cached
 * family id. "RC:CmdMsg" command messages either post an event directly or start an ApiClient
 * request whose callback refreshes the cached user or family on the MainApplication singleton,
 * which holds all the state this listener reads and writes.
 */
package com.alderio.xiaotianmi.chat;

import android.text.TextUtils;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ChatPrivateActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.ActionEvent;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.ChatEvent;
import com.alderio.xiaotianmi.event.ChatStateEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.MessageEvent;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.util.HexUtils;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.NotificationHelper;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatGroupMessageBean;
import com.alderio.xiaotianmi.db.ChatMessageBean;
import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.ChatMessage;
import com.chat.proto.model.ChatProto.FamilyInfo;
import com.chat.proto.model.ChatProto.FamilyInfoResponse;
import com.chat.proto.model.ChatProto.UserInfo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import rx.functions.Action1;

public class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    @Override
    public boolean onReceived(Message message, int i) {
        Logger.debug("i = " + i + ":type =" + message.getConversationType());
        // "MessageExt" is the @MessageTag value of XTMChatMessage, which is why the content can be
        // cast to it on the next line; any object name other than this and the command name below
        // is ignored.
        if (message.getObjectName().equals("MessageExt")) {
            ChatMessage messageExt = ((XTMChatMessage) message.getContent()).messageExt;
            // Chat-room messages reach the bus only for the two known room ids, with code 25 for
            // the broadcast room and 32 for the other; messages from any other room are dropped.
            if (message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
                if (message.getTargetId().equals("broadcast_chat_room")) {
                    // hideable messages are only forwarded when the app shows all broadcasts
                    if (MainApplication.getInstance().showAllBroadcast || !messageExt.getIsHideable()) {
                        EventBus.getInstance().post(new BusEvent2(25, message));
                    }
                } else if (message.getTargetId().equals("redthunder_chat_room")) {
                    EventBus.getInstance().post(new BusEvent2(32, message));
                }
            } else if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                // There are three outcomes. If the app is running and the private chat screen is
                // not on top, only an alert plays. If that screen is on top, there is no alert. If
                // the app is not running, a system notification shows the sender's nickname and
                // the content, keyed by the sender id turned into a string.
                if (SystemUtils.isAppRunning(MainApplication.getInstance())) {
                    if (!SystemUtils.isActivityOnTop(MainApplication.getInstance(), ChatPrivateActivity.class.getName())) {
                        NotificationHelper.playAlert(MainApplication.getInstance());
                    }
                } else {
                    NotificationHelper.showNotification(MainApplication.getInstance(), messageExt.getFromUser().getNickname(), messageExt.getContent(), "" + messageExt.getFromUser().getUserId());
                }
                // Storing happens whatever the alert branch did: the call inserts the message row
                // and raises the sender's unread count, and the returned bean, with its new row
                // id, is what the MessageEvent carries between the two data-less events.
                ChatMessageBean messageBean = ChatDbHelper.listnerGetNewMessage(messageExt);
                EventBus.getInstance().post(new BusEvent(65, 0));
                EventBus.getInstance().post(new MessageEvent(65, messageBean));
                EventBus.getInstance().post(new ChatStateEvent(81, 0));
            } else if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                // Group messages are stored only while a family with a positive id is cached;
                // otherwise they are dropped without storing or posting anything.
                if (MainApplication.getInstance().familyInfo != null) {
                    if (MainApplication.getInstance().familyInfo.getId() > 0) {
                        ChatGroupMessageBean messageBean = ChatDbHelper.insertGroupMessage(MainApplication.getInstance().familyInfo.getId(), messageExt);
                        EventBus.getInstance().post(new ChatEvent(25, messageBean));
                    }
                }
            }
        } else if (message.getObjectName().equals("RC:CmdMsg")) {
            CommandMessage commandMessage = (CommandMessage) message.getContent();
            // Command names are compared exactly, and an unknown name does nothing.
            if (commandMessage.getName().equals("cmd_message_aite_me")) {

                EventBus.getInstance().post(new ChatStateEvent(80, 0));

            } else if (commandMessage.getName().equals("cmd_update_userinfo")) {
                // Without a logged-in user no refresh is requested; otherwise the reply always
                // goes to handleUserInfo, which exits the room before it parses anything.
                if (MainApplication.getInstance().getUserInfo() != null) {
                    ApiClient.getInstance().getUserInfo(MainApplication.getInstance().getUserInfo().getUserId(), 1, new Action1<android.os.Message>() {
                        @Override
                        public void call(android.os.Message msg) {
                            handleUserInfo(msg);
                        }
                    });
                }
            } else if (commandMessage.getName().equals("cmd_update_familyinfo")) {
                // Request code 12 with an empty FamilyInfo fetches the current family; the reply
                // replaces the cached familyInfo while the user who asked is still the one logged in.
                final UserInfo asker = MainApplication.getInstance().getUserInfo();
                ApiClient.getInstance().operaFamily(12, 0, FamilyInfo.newBuilder().build(), new Action1<android.os.Message>() {
                    @Override
                    public void call(android.os.Message msg) {
                        UserInfo now = MainApplication.getInstance().getUserInfo();
                        // If the user logs out or switches account between request and reply, the
                        // ids differ and the reply is discarded rather than overwriting another
                        // account's family; a null asker also discards it.
                        if (asker != null && now != null && now.getUserId() == asker.getUserId()) {
                            handleFamilyInfo(msg);
                        }
                    }
                });

            } else if (commandMessage.getName().equals("cmd_liangnum_show")) {
                // Only the broadcast room's command is handled. Its data is a hex string of a
                // serialized ChatMessage, and only the sender's UserInfo, not the whole message,
                // is posted with code 43.
                if (message.getTargetId().equals("broadcast_chat_room")) {
                    try {
                        String data = commandMessage.getData();
                        if (!TextUtils.isEmpty(data)) {
                            byte[] d = HexUtils.hexToBytes(data);
                            ChatMessage chatMessage = ChatMessage.parseFrom(d);
                            EventBus.getInstance().post(new BusEvent2(43, chatMessage.getFromUser()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (commandMessage.getName().equals("cmd_buy_liangnum_effects")) {
                if (message.getTargetId().equals("broadcast_chat_room")) {
                    EventBus.getInstance().post(new BusEvent2(44, message));
                }
            }
        }
        // Returns false for every message, whichever branch ran.
        return false;
    }

    /**
     * A null response means parseResult rejected the reply, and nothing changes; a body that
     * fails to decode shows a decode-error toast instead.
     */
    private void handleFamilyInfo(android.os.Message message) {
        ApiResponse response = ApiClient.getInstance().parseResult(MainApplication.getInstance(), message);
        if (response != null) {
            try {
                FamilyInfoResponse familyInfoResponse = response.getData().getFamilyInfoResponse();
                // The whole cached FamilyInfo is replaced before the ActionEvent is posted, so
                // handlers of code 259 already see the new family.
                MainApplication.getInstance().familyInfo = familyInfoResponse.getFamily();
                EventBus.getInstance().post(new ActionEvent(259, 0));
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.str_msg_decode_error));
            }
        }
    }

    private void handleUserInfo(android.os.Message message) {
        // The room is exited first and unconditionally, even when the reply is then rejected or
        // fails to decode.
        SystemUtils.exitRoom();

        ApiResponse response = ApiClient.getInstance().parseResult(MainApplication.getInstance(), message);
        if (response != null) {
            try {
                UserInfo data = response.getData().getUserInfoResult().getUserInfo();
                // The new UserInfo replaces the cached one before its avatar URL is saved.
                MainApplication.getInstance().setUserInfo(data);
                // The avatar URL is stored under a key built from the last login phone, for
                // example "138..._phone_url"; with no stored phone the key is just "_phone_url".
                String phone = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").getString("last_login_phone", "");
                SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").putString(phone + "_phone_url", response.getData().getUserInfoResult().getUserInfo().getAvatarUrl());
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.str_msg_decode_error));
            }
        }
    }
}
