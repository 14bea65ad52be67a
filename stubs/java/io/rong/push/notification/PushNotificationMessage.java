// Stand-in for the RongCloud push payload (io.rong.push.notification.PushNotificationMessage); the
// real SDK is not served by any Maven registry and needs the IM cloud's push service.
package io.rong.push.notification;

import android.content.Intent;

import io.rong.imlib.model.Conversation;

/** Read from the broadcast's extras: conversationType (a ConversationType name), senderId, senderName, pushContent. */
public class PushNotificationMessage {

    private final Conversation.ConversationType conversationType;
    private final String senderId;
    private final String senderName;
    private final String pushContent;

    PushNotificationMessage(Intent intent) {
        String type = intent.getStringExtra("conversationType");
        conversationType = type == null ? null : Conversation.ConversationType.valueOf(type);
        senderId = intent.getStringExtra("senderId");
        senderName = intent.getStringExtra("senderName");
        pushContent = intent.getStringExtra("pushContent");
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPushContent() {
        return pushContent;
    }
}
