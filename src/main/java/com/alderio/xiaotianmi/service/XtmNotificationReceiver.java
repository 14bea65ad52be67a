/*
 * Shows push notifications that arrive through the messaging library's PushMessageReceiver, and
 * handles taps on them. When a message arrives and its conversation type is private, a local
 * notification is built from the sender name, push content and sender id. When a notification is
 * tapped, the user goes to MainAppActivity if a user profile is loaded, or to WelcomeActivity
 * otherwise. Both callbacks return true to report the event as handled.
 */
package com.alderio.xiaotianmi.service;

import android.content.Context;
import android.content.Intent;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.WelcomeActivity;
import com.alderio.xiaotianmi.util.NotificationHelper;

import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class XtmNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        // Only PRIVATE conversations produce a notification; messages of any other conversation
        // type are dropped, yet the method still returns true.
        if (pushNotificationMessage.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
            NotificationHelper
                    .showNotification(context, pushNotificationMessage.getSenderName(), pushNotificationMessage
                            .getPushContent
                                    (), pushNotificationMessage.getSenderId());
        }
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        Intent intent = new Intent(context, MainAppActivity.class);
        // A non-null user info counts as a logged-in session, and the "main_tab" extra with value
        // 3 is passed on for MainAppActivity to read. FLAG_ACTIVITY_NEW_TASK is set in both
        // branches because the receiver's context is not an Activity.
        if (MainApplication.getInstance().getUserInfo() != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("main_tab", 3);
        } else {
            intent = new Intent(context, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        return true;
    }
}
