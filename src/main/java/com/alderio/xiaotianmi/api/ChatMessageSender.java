/*
 * Builds protobuf ChatMessage records for private, group and chat-room conversations, wraps each
 * in an XTMChatMessage and sends it through RongIMClient or returns it unsent. Private sends store
 * the message locally first and post MessageEvent 64 so the UI shows it at once;
 * sendPrivateMessage then rewrites its status to 0 or 2 from the SDK callback and posts
 * MessageEvent 67. Voice and image private messages are only stored here, and the resend methods
 * later fill in the media url and send them. Chat-room text goes to the app server through
 * ApiClient.sendBroadcast first and reaches the SDK only after that call parses to a result. Group
 * sends store the message only after the SDK reports success, and the build methods return an
 * unsent Message.
 */
package com.alderio.xiaotianmi.api;

import android.util.Base64;

import com.chat.proto.model.ChatProto.ChatMessage;
import com.chat.proto.model.ChatProto.ChatRoomContent;
import com.chat.proto.model.ChatProto.GiftRecord;
import com.chat.proto.model.ChatProto.MessageContent2;
import com.chat.proto.model.ChatProto.RedPackageProto;
import com.chat.proto.model.ChatProto.TextSegment;
import com.chat.proto.model.ChatProto.TrueContent;
import com.chat.proto.model.ChatProto.UserInfo;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.ChatEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.MessageEvent;
import com.alderio.xiaotianmi.util.HexUtils;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.chat.XTMChatMessage;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatGroupMessageBean;
import com.alderio.xiaotianmi.db.ChatMessageBean;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import java.util.List;
import java.util.Random;

import rx.functions.Action1;

/**
 * 聊天消息发送
 */
public class ChatMessageSender {

	/**
	 * 发送文字信息
	 */
	public static void sendTextMessage(final String toId, String msg, UserInfo selfInfo) {
		// A fresh Random per call supplies the low part of the message ID; with millis t, the ID
		// is t*1000000 + r where r is 0..99999, so t=1234 and r=42 give 1234000042.
		Random random = new Random();
		// chatType 1 marks a private or group message and contentType 1 plain text; the caller's
		// selfInfo is stored as toUser while fromUser is always the logged-in user from
		// MainApplication.
		ChatMessage chatInfo = ChatMessage.newBuilder().setContent(msg)
				.setChatType(1)
				.setCategory(0)
				.setPlatform(1)
				.setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
				.setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
				.setFromUser(MainApplication.getInstance().getUserInfo())
				.setTimestamp(System.currentTimeMillis())//当前时间
				.setToUser(selfInfo)
				.setPushContent(MainApplication.getInstance().getString(R.string.str_new_message))//消息描述
				.setContentType(1)
				.build();

		//先插入到数据库，更新UI
		ChatMessageBean insertInfo = ChatDbHelper.insertMessage(Integer.parseInt(toId), chatInfo);
		// Integer.parseInt above throws NumberFormatException for a non-numeric toId before
		// anything is stored or sent. The inserted bean's getId() is the local row id, not the
		// protobuf messageId, and it is that row id that sendPrivateMessage later uses to update
		// the status.
		EventBus.getInstance().post(new MessageEvent(64, insertInfo));

		//发送消息, 并改变状态
		sendPrivateMessage(insertInfo.getId(), toId, chatInfo, true);
	}

	/**
	 * 新录制语音的
	 */
	public static ChatMessageBean sendVoiceMessage(final String toId, String messageUrl, int durTime,
			UserInfo selfInfo) {
		// Unlike the text path, this method never sends: it only records a pending voice message
		// holding the local file path and duration so the UI can show it.
		Random random = new Random();
		MessageContent2 content2 = MessageContent2.newBuilder()
				.setLocalPath(messageUrl)
				.setDuration(durTime)
				.build();
		
		// contentType 3 marks voice; content is set to the voice type string so list previews have
		// text even though the payload is in mediaContent.
		ChatMessage chatInfo = ChatMessage.newBuilder()
				.setMediaContent(content2)
				.setChatType(1)
				.setCategory(0)
				.setPlatform(1)
				.setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
				.setContent(MainApplication.getInstance().getString(R.string.str_message_type_voice))
				.setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
				.setFromUser(MainApplication.getInstance().getUserInfo())
				.setTimestamp(System.currentTimeMillis())//当前时间
				.setToUser(selfInfo)
				.setPushContent(MainApplication.getInstance().getString(R.string.str_new_message_voice))//消息描述
				.setContentType(3)
				.build();

		//先插入到数据库，更新UI
		ChatMessageBean insertInfo = ChatDbHelper.insertMessage(Integer.parseInt(toId), chatInfo);
		// Posted before returning so the pending bubble appears while the caller still holds the
		// bean.
		EventBus.getInstance().post(new MessageEvent(64, insertInfo));

		// The returned bean carries the row id and Base64-encoded message that resendMessage needs
		// once an upload url exists.
		return insertInfo;
	}

	/**
	 * 重发语音
	 */
	public static void resendMessage(ChatMessageBean chatMessageBean, String fromId, String messageUrl) {
		// The stored message content is the Base64 form of the serialized ChatMessage, so it is
		// decoded and parsed back into a builder before the url can be added.
		byte[] decode = Base64.decode(chatMessageBean.getMessageContent().getBytes(), Base64.DEFAULT);
		ChatMessage chatMessageData = null;
		try {
			chatMessageData = ChatMessage.parseFrom(decode);
			// Only the url field of the existing mediaContent changes; localPath, duration and the
			// original messageId and timestamp are kept, so the send reuses the ID created when
			// the message was first stored.
			chatMessageData = chatMessageData
					.toBuilder()
					.setMediaContent(chatMessageData.getMediaContent().toBuilder()
							.setUrl(messageUrl).build())
					.build();
			// The database row is rewritten with the url-bearing message, and MessageEvent 68 is
			// posted only when the update returns a bean.
			ChatMessageBean customChatInfo = ChatDbHelper.updateMessageContent(
					chatMessageBean.getId(), chatMessageData);
			if(customChatInfo != null){
				EventBus.getInstance().post(new MessageEvent(68, customChatInfo));
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

		// fromId is used as the target conversation id; the send uploads to the app server on
		// success because isSendWeb is true.
		sendPrivateMessage(chatMessageBean.getId(), fromId, chatMessageData, true);
	}

    /**
     * 图片信息
     */
    public static ChatMessageBean sendImageMessage(final String toId, String fid, UserInfo selfInfo) {
        // Like sendVoiceMessage, this only stores a pending image message with a local path and
        // returns it; sending happens later through resendMessageCopy.
        Random random = new Random();
        MessageContent2 content2 = MessageContent2.newBuilder()
                .setLocalPath(fid)
                .build();

        // contentType 2 marks an image; no url is set yet, only the local path.
        ChatMessage chatInfo = ChatMessage.newBuilder()
                .setMediaContent(content2)
                .setChatType(1)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setContent(MainApplication.getInstance().getString(R.string.str_message_type_image))
                .setPushContent(MainApplication.getInstance().getString(R.string.str_new_message_image))
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setToUser(selfInfo)
                .setContentType(2)
                .build();

        // toId must parse as an int, otherwise NumberFormatException is thrown before the insert.
        ChatMessageBean insertInfo = ChatDbHelper.insertMessage(Integer.parseInt(toId), chatInfo);
        //先插入到数据库，更新UI
        EventBus.getInstance().post(new MessageEvent(64, insertInfo));

        // The caller receives the stored bean whose row id is needed for the later resend.
        return insertInfo;
    }

    /**
     * 重发图片
     */
    public static void resendMessageCopy(ChatMessageBean chatInfo, String fromId, String messageUrl) {
        // Same steps as resendMessage: decode Base64, parse, add the url to mediaContent, update
        // the row, post MessageEvent 68, then send.
        byte[] decode = Base64.decode(chatInfo.getMessageContent().getBytes(), Base64.DEFAULT);
        ChatMessage chatMessageData = null;
        try {
            // Parsing keeps the original messageId and timestamp, so a resent image keeps the ID
            // created when it was stored.
            chatMessageData = ChatMessage.parseFrom(decode);
            chatMessageData = chatMessageData
                    .toBuilder()
                    .setMediaContent(chatMessageData.getMediaContent().toBuilder()
                            .setUrl(messageUrl).build())
                    .build();

            ChatMessageBean customChatInfo = ChatDbHelper.updateMessageContent(
                    chatInfo.getId(), chatMessageData);
            if (customChatInfo != null) {
                EventBus.getInstance().post(new MessageEvent(68, customChatInfo));
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // isSendWeb is true here, so a successful send is also uploaded through
        // ApiClient.uploadSendChatMsg.
        sendPrivateMessage(chatInfo.getId(), fromId, chatMessageData, true);
    }

    /**
     * 送礼物
     */
    public static void sendGiftMessage(final String toId, GiftRecord giftRecord, UserInfo selfInfo) {
        // Gift messages carry the GiftRecord in the gift field with contentType 6.
        Random random = new Random();
        ChatMessage chatInfo = ChatMessage.newBuilder()
                .setGift(giftRecord)
                .setChatType(1)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setContent(MainApplication.getInstance().getString(R.string.str_message_type_gift))
                .setPushContent(MainApplication.getInstance().getString(R.string.str_new_message_gift))
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setToUser(selfInfo)
                .setContentType(6)
                .build();

        //先插入到数据库，更新UI
        ChatMessageBean insertInfo = ChatDbHelper.insertMessage(Integer.parseInt(toId), chatInfo);
        // The local copy is visible in the UI before the network send starts; its status is
        // updated by sendPrivateMessage's callback.
        EventBus.getInstance().post(new MessageEvent(64, insertInfo));

        //发送消息, 并改变状态
        sendPrivateMessage(insertInfo.getId(), toId, chatInfo, false);
    }

    /**
     * true心语 # 文字
     */
    public static void sendTrueMessage(final String toId, TrueContent trueContent, UserInfo selfInfo) {
        // Builds a contentType 7 message carrying the TrueContent payload alongside the true-type
        // content and push strings.
        Random random = new Random();
        ChatMessage chatInfo = ChatMessage.newBuilder()
                .setChatType(1)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setToUser(selfInfo)
                .setContent(MainApplication.getInstance().getString(R.string.str_message_type_true))
                .setPushContent(MainApplication.getInstance().getString(R.string.str_new_message_true))
                .setTrueContent(trueContent)
                .setContentType(7)
                .build();

        //先插入到数据库，更新UI
        ChatMessageBean insertInfo = com.alderio.xiaotianmi.db.ChatDbHelper.insertMessage(
                Integer.parseInt(toId), chatInfo);
        // Posted with the inserted bean so the UI shows the message before the SDK callback.
        EventBus.getInstance().post(new MessageEvent(64, insertInfo));

        //发送消息, 并改变状态
        sendPrivateMessage(insertInfo.getId(), toId, chatInfo, false);
    }

	/**
	* 发送私聊消息
	*/
	public static void sendPrivateMessage(final long messageId, final String toFromId,
			final ChatMessage chatInfo, final boolean isSendWeb) {
		// The ChatMessage travels inside the XTMChatMessage wrapper; the SDK message targets
		// toFromId as a PRIVATE conversation.
		XTMChatMessage xTMChatMessage = new XTMChatMessage();
		xTMChatMessage.setChatInfo(chatInfo);

		//开始发送消息
		Message msg = Message.obtain(toFromId, Conversation.ConversationType.PRIVATE, xTMChatMessage);
		// The push content string is handed to the SDK as the push text; the callbacks run later,
		// so the caller returns before the status is known.
		RongIMClient.getInstance().sendMessage(msg, chatInfo.getPushContent(), null, new IRongCallback.ISendMessageCallback() {
			@Override
			public void onAttached(Message message) {

			}

			// onAttached is left empty; status changes only on success or error.
			@Override
			public void onSuccess(Message message) {
				//改变消息的状态，重新插入到数据库，且更新UI
				ChatMessageBean customChatInfo = ChatDbHelper.uploadMessageStatus(messageId, 0);
				// Status 0 is written on success; the UI event 67 is posted only if the row for
				// messageId was found and updated.
				if (customChatInfo != null) {
					EventBus.getInstance().post(new MessageEvent(67, customChatInfo));
				}

				// Gift and true messages pass false here, so only text and resent media are
				// uploaded to the app server after a successful send; the upload's result is
				// ignored.
				if (isSendWeb) {
					//每次发送成功，都提交到自己的服务器
					ApiClient.getInstance().uploadSendChatMsg(chatInfo,
							new Action1<android.os.Message>() {
						@Override
						public void call(android.os.Message msg) {

						}
					});
				}

			}

			// On failure the row gets status 2, so the UI can show the message as failed while it
			// stays in the local history.
			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode) {
				// The error code is only logged; there is no retry here.
				Logger.debug("error=" + errorCode);

				//改变消息的状态，重新插入到数据库，且更新UI
				ChatMessageBean customChatInfo = ChatDbHelper.uploadMessageStatus(messageId, 2);
				if (customChatInfo != null) {
					EventBus.getInstance().post(new MessageEvent(67, customChatInfo));
				}
			}
		});
	}

    /**
     * Builds a chatType 2 red-package message for the fixed chat room broadcast_chat_room with
     * contentType 4; it has no push text or toUser and is returned without being sent.
     */
    public static Message buildBroadcastMessage(RedPackageProto customContent) {
        XTMChatMessage xTMChatMessage = new XTMChatMessage();
        Random random = new Random();
        ChatMessage chatInfo = ChatMessage.newBuilder()
                .setRedPackage(customContent)
                .setChatType(2)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setContentType(4)
                .build();
        xTMChatMessage.setChatInfo(chatInfo);
        return Message.obtain("broadcast_chat_room", Conversation.ConversationType.CHATROOM, xTMChatMessage);
    }

    /**
     * 私聊红包
     */
    public static Message buildRedPacketMessage(RedPackageProto customContent, UserInfo selfInfo) {
        XTMChatMessage xTMChatMessage = new XTMChatMessage();
        Random random = new Random();
        ChatMessage chatInfo = ChatMessage.newBuilder()
                .setRedPackage(customContent)
                .setChatType(1)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setPushContent(MainApplication.getInstance().getString(R.string.str_new_message_red))
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setToUser(selfInfo)
                .setContent(MainApplication.getInstance().getString(R.string.str_message_type_red))
                .setContentType(4)//红包消息
                .build();
        xTMChatMessage.setChatInfo(chatInfo);

        // Concatenating with the empty string turns the numeric user id into the string target id
        // the SDK expects.
        return Message.obtain("" + selfInfo.getUserId(), Conversation.ConversationType.PRIVATE, xTMChatMessage);

    }

    /**
     * Sends a private command message named cmd_message_aite_me with empty data to one user;
     * sendAtMessage calls it once per mentioned user.
     */
    private static void sendAtMeCommand(String toId) {

        CommandMessage commandMessage = CommandMessage.obtain("cmd_message_aite_me", "");

        Message msg = Message.obtain(toId, Conversation.ConversationType.PRIVATE, commandMessage);
        // No push content is given and all callback results are ignored, so a failed notice is
        // silent.
        RongIMClient.getInstance().sendMessage(msg, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 发送秀数字通知
     */
    public static void sendShowCommand(String toId) {

        // The command's data is the hex form of a serialized ChatMessage with sender, device and
        // timestamp but no messageId or content.
        CommandMessage commandMessage = CommandMessage.obtain("cmd_liangnum_show",
                HexUtils.bytesToHex(
                        ChatMessage.newBuilder()
                                .setChatType(1)
                                .setCategory(0)
                                .setPlatform(1)
                                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                                .setFromUser(MainApplication.getInstance().getUserInfo())
                                .setTimestamp(System.currentTimeMillis())//当前时间
                                .build()
                                .toByteArray()));

        // toId is used as a CHATROOM target, not a private one.
        Message msg = Message.obtain(toId, Conversation.ConversationType.CHATROOM, commandMessage);
        // All callback outcomes are ignored.
        RongIMClient.getInstance().sendMessage(msg, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * stage is carried in the media duration field and msg in its url field. contentType goes
     * into category, while contentType itself is fixed at 3. The message goes out through the
     * server-first broadcast path.
     */
    public static void sendRoomMessage(String msg,int stage,int contentType){
        // The wrapper gets its chat info again inside sendToChatRoom after the server accepts the
        // message.
        XTMChatMessage xTMChatMessage = new XTMChatMessage();
        Random random = new Random();
        MessageContent2 content2 = MessageContent2.newBuilder()
                .setUrl(msg)
                .setDuration(stage)
                .build();
        // chatType 2 marks a chat-room message; category takes the caller's contentType, for
        // example contentType 9 gives category 9 with contentType still 3.
        ChatMessage chatInfo = ChatMessage.newBuilder().setMediaContent(content2)
                .setChatType(2)
                .setCategory(contentType)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setContentType(3)
                .build();
        xTMChatMessage.setChatInfo(chatInfo);
        // Nothing reaches the SDK until the app server call in sendToChatRoom returns a parsed
        // result.
        sendToChatRoom(xTMChatMessage,chatInfo);
    }


    /**
     * Builds a chatType 2 message whose ChatRoomContent goes in the redThunder field with
     * contentType 5, targeting the fixed room redthunder_chat_room; it is returned unsent.
     */
    public static Message buildChatRoomMessage(ChatRoomContent customContent) {
        XTMChatMessage xTMChatMessage = new XTMChatMessage();
        Random random = new Random();
        ChatMessage chatInfo = ChatMessage.newBuilder()
                .setRedThunder(customContent)
                .setChatType(2)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setContentType(5)
                .build();
        xTMChatMessage.setChatInfo(chatInfo);
        return Message.obtain("redthunder_chat_room", Conversation.ConversationType.CHATROOM, xTMChatMessage);
    }

    /**
     * 发送@say消息
     */
    public static void sendAtMessage(String msg, int contentType, List<UserInfo> atMeers) {
        // The wrapper starts empty; sendToChatRoom sets the built ChatMessage on it.
        XTMChatMessage xTMChatMessage = new XTMChatMessage();
        Random random = new Random();
        // The builder stays open so that one text segment per mentioned user can be added before
        // the content is set.
        ChatMessage.Builder builder = ChatMessage.newBuilder()
                .setChatType(2)
                .setCategory(contentType)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setContentType(1);

        // With an empty list no segments are added and no commands are sent, so msg goes out as
        // plain chat-room text.
        for (UserInfo userInfo : atMeers) {
            // Each segment holds the mentioned user's id in the text form <xu>id</xu> together
            // with the nickname and a fixed colour.
            final TextSegment build = TextSegment.newBuilder()
                    .setUserId(userInfo.getUserId())
                    .setText("<xu>" + userInfo.getUserId() +"</xu>")
                    .setName(userInfo.getNickname())
                    .setColor("#18C7C7")
                    .build();
            builder.addSegments(build);

            // Every occurrence of @nickname is removed from the text; for msg "hi @Ann there" and
            // a user Ann with id 7, the content becomes "hi  there" with a segment text of
            // <xu>7</xu>.
            msg = msg.replace("@"+userInfo.getNickname(), "");
            //私聊通知他
            sendAtMeCommand(userInfo.getUserId() + "");
        }
        // Content is set only after the loop so that it holds the text with all mentions removed.
        builder.setContent(msg);
        // The private mention commands have already been sent by now, before the chat-room message
        // itself is accepted by the server.
        sendToChatRoom(xTMChatMessage,builder.build());
    }

    /**
     * 发送广播消息
     */
    private static void sendToChatRoom(final XTMChatMessage chatRoomMessage,final ChatMessage chatMessage) {
        //发送到自己的服务器
        ApiClient.getInstance().sendBroadcast(chatMessage, new Action1<android.os.Message>() {
            // The callback handles the app server's reply; only a non-null parsed result lets the
            // message go out through the SDK.
            @Override
            public void call(android.os.Message msg) {
                //请求的结果
                Object result = ApiClient.getInstance().parseResult(MainApplication.getInstance(), msg);
                // A null result ends here with no SDK send and no event, so the caller gets no
                // feedback.
                if (result != null) {
                    try {
                        // The chat info is set on the wrapper right before the SDK message is
                        // created, so the wrapper always holds the message the server accepted.
                        chatRoomMessage.setChatInfo(chatMessage);
                        // Every message sent through this path goes to the fixed room
                        // broadcast_chat_room, whatever the message content.
                        final Message message1 = Message.obtain("broadcast_chat_room",
                                Conversation.ConversationType.CHATROOM, chatRoomMessage);
                        RongIMClient.getInstance().sendMessage(message1, null, null,
                                new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {

                                    }

                                    @Override
                                    public void onSuccess(Message message) {
                                        // On success the local copy is stamped with the object
                                        // name MessageExt and the current time before BusEvent2 36
                                        // hands it to listeners, so the sender's own view shows it
                                        // like a received message.
                                        message1.setObjectName("MessageExt");
                                        message1.setSentTime(System.currentTimeMillis());
                                        EventBus.getInstance().post(new BusEvent2(36, message1));
                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                        // A failed SDK send is only logged; the app server has
                                        // already accepted the message at this point.
                                        Logger.debug("error=" + errorCode);
                                    }
                                });
                    } catch (Exception e) {
                        // Any exception from building or sending is printed and dropped.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 以下发都发到群聊
    public static void sendDefaultTextMessage(String content) {
        // Builds a plain text message (contentType 1) for the current family group; the target is
        // read from MainApplication.familyInfo, so that must be set before calling.
        Random random = new Random();
        ChatMessage chatInfo = ChatMessage.newBuilder().setContent(content)
                .setChatType(1)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setPushContent(MainApplication.getInstance().getString(R.string.str_new_message))//消息描述
                .setContentType(1)
                .build();
        //群聊
        sendToGroup(MainApplication.getInstance().familyInfo.getId() + "",chatInfo,true);
    }

    /**
     * userInputTempId is not used. The uploaded URL goes into the media url field and the recorded
     * file into its local path.
     */
    public static void sendGroupVoice(String userInputTempId, String url, int length,String thumbVoiceUrl) {
        // Voice message for the family group with the given duration; it is sent straight away
        // rather than stored first.
        Random random = new Random();
        MessageContent2 content2 = MessageContent2.newBuilder()
                .setUrl(thumbVoiceUrl)
                .setLocalPath(url)
                .setDuration(length)//消息的时长
                .build();

        // contentType 3 and the voice strings match the private voice message, but chatType stays
        // 1 and the group target comes from sendToGroup.
        ChatMessage chatInfo = ChatMessage.newBuilder().setMediaContent(content2)
                .setChatType(1)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setContent(MainApplication.getInstance().getString(R.string.str_message_type_voice))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setPushContent(MainApplication.getInstance().getString(R.string.str_new_message_voice))//消息描述
                .setContentType(3)
                .build();
        //群聊
        sendToGroup(MainApplication.getInstance().familyInfo.getId() + "",chatInfo,true);
    }

    /**
     * The thumbnail goes in the media url field and the original image address in localPath; the
     * target is the current family group id.
     */
    public static void sendGroupImage( String toId, String origUrl, String thumbnailUrl) {
        Random random = new Random();
        MessageContent2 content2 = MessageContent2.newBuilder()
                .setUrl(thumbnailUrl)
                .setLocalPath(origUrl)//图片原图地址
                .build();

        // contentType 2 with the image type and push strings, as in the private image message.
        ChatMessage chatInfo = ChatMessage.newBuilder().setMediaContent(content2)
                .setChatType(1)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setContent(MainApplication.getInstance().getString(R.string.str_message_type_image))
                .setPushContent(MainApplication.getInstance().getString(R.string.str_new_message_image))
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setContentType(2)
                .build();
        //群聊
        sendToGroup(MainApplication.getInstance().familyInfo.getId() + "",chatInfo,true);
    }

    /**
     * Group sends store nothing before sending: the message is inserted only after the SDK reports
     * success, so a failed send leaves no local row.
     */
    public static void sendToGroup(final String targetId, final ChatMessage chatInfo,final boolean sendWeb) {
        XTMChatMessage xTMChatMessage = new XTMChatMessage();
        xTMChatMessage.setChatInfo(chatInfo);
        //开始发送消息
        Message msg = Message.obtain(targetId, Conversation.ConversationType.GROUP, xTMChatMessage);
        // The push content of the message is passed as the push text, as in the private path.
        RongIMClient.getInstance().sendMessage(msg, chatInfo.getPushContent(), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            // The insert uses the current family id rather than targetId; the family-group callers
            // in this class pass the same id, so the two match for them.
            @Override
            public void onSuccess(Message message) {
                //重新插入到数据库，且更新UI
                ChatGroupMessageBean customChatInfo =
                        ChatDbHelper.insertGroupMessage(MainApplication.getInstance().familyInfo.getId(), chatInfo);
                // ChatEvent 64, not MessageEvent, carries the stored group row to listeners.
                EventBus.getInstance().post(new ChatEvent(64, customChatInfo));
                // When sendWeb is true the message is also uploaded to the app server, and the
                // upload's result is ignored.
                if(sendWeb){
                    ApiClient.getInstance().uploadFamilyChatMsg(chatInfo,
                            new Action1<android.os.Message>() {
                                @Override
                                public void call(android.os.Message msg) {
                                }
                            });

                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Errors are only logged, except FORBIDDEN_IN_GROUP, which also shows a toast
                // saying the user has been muted in the group.
                Logger.debug("error=" + errorCode);
                if(errorCode.equals(RongIMClient.ErrorCode.FORBIDDEN_IN_GROUP)){
                    SystemUtils.showToast(MainApplication.getInstance(),"您已被禁言，请联系管理员");
                }
            }
        });
    }

    /**
     * Builds a red-package message (contentType 4) for the current family group with push and
     * content strings but no toUser; it is returned without being sent or stored.
     */
    public static Message buildGroupRedPacketMessage(RedPackageProto customContent) {
        XTMChatMessage xTMChatMessage = new XTMChatMessage();
        Random random = new Random();
        ChatMessage chatInfo = ChatMessage.newBuilder()
                .setRedPackage(customContent)
                .setChatType(1)
                .setCategory(0)
                .setPlatform(1)
                .setDeviceId(SystemUtils.getDeviceId(MainApplication.getInstance()))
                .setMessageId(System.currentTimeMillis() * 1000000 + random.nextInt(100000))//消息ID : T*10^6 + 随机数
                .setFromUser(MainApplication.getInstance().getUserInfo())
                .setPushContent(MainApplication.getInstance().getString(R.string.str_new_message_red))
                .setTimestamp(System.currentTimeMillis())//当前时间
                .setContent(MainApplication.getInstance().getString(R.string.str_message_type_red))
                .setContentType(4)//红包消息
                .build();
        xTMChatMessage.setChatInfo(chatInfo);
        return Message.obtain(MainApplication.getInstance().familyInfo.getId() + "", Conversation.ConversationType.GROUP, xTMChatMessage);
    }
}
