/*
 * Checks how an incoming private message and push broadcasts reach the user: vibration while the
 * app is in front, a system notification while it is in the background, and where taps lead.
 * receiveFromPeer logs in, starts the main screen, sends a text from a new peer through the IM
 * backend and waits until the unread count is 1; the tests then read the vibrator and notification
 * shadows. push sends a broadcast to the app's own package and idles the main looper so the
 * receiver has run before any assert.
 */
package com.alderio.xiaotianmi.chat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.WelcomeActivity;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.fragment.MainFragment;
import com.alderio.xiaotianmi.fragment.MessageFragment;
import com.chat.proto.model.ChatProto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import io.rong.push.notification.PushMessageReceiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: a private message alerts while the app is in front and notifies while it is not; so does a push. */
public class ReceiveMessageListenerTest extends JobTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A peer writes to the logged-in user, whose main screen has connected the IM. */
    private static ChatProto.UserInfo receiveFromPeer(String text) throws Exception {
        ChatProto.UserInfo me = loggedIn("notified");
        ChatProto.UserInfo peer = newUser("writer", 0);
        start(MainAppActivity.class, null);
        imSend(peer, "PRIVATE", "" + me.getUserId(), text(peer, me, text));
        // Waiting on the unread count makes sure the message was stored, and so handled, before
        // the alert checks run.
        waitFor(() -> ChatDbHelper.getUnReadNum() == 1);
        return peer;
    }

    private static long[] vibration() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
    }

    @Test
    public void alertsWhileTheAppIsInFront() throws Exception {
        receiveFromPeer("hi");
        // While the app is in front the phone vibrates with this pattern and no notification is
        // posted.
        assertArrayEquals(new long[]{800, 500, 800, 300, 500, 300}, vibration());
        assertEquals(0, notifications().size());
    }

    @Test
    public void shakeSwitchOffKeepsThePhoneStill() throws Exception {
        // With the shock switch off the vibrator is left with no pattern at all.
        prefs().putBoolean("message_switch_shock", false);
        receiveFromPeer("quiet");
        assertNull(vibration());
    }

    @Test
    public void notifiesWhileTheAppIsInTheBackground() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The only running process reported is the app's own, marked cached, so the message
        // arrives while the app counts as in the background.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ChatProto.UserInfo peer = receiveFromPeer("在吗");
        // The notification id is the peer's user id, and its title and text are the peer's nick
        // and the message.
        Notification notification = notifications().getNotification(peer.getUserId());
        assertEquals("writer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("在吗", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainAppActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification opens the main screen with main_tab 3, the messages tab, as the
        // last test confirms.
        assertEquals(3, tap.getIntExtra("main_tab", 0));
    }

    /**
     * The extras mimic a push from sender 100123, whose id becomes the notification id below.
     */
    private static void push(String action, String type) {
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()).putExtra("conversationType", type)
                .putExtra("senderId", "100123").putExtra("senderName", "pusher").putExtra("pushContent", "来聊天"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushOfAPrivateMessageNotifiesAndOpensTheMessages() throws Exception {
        // A group push posts no notification, while the private one is posted under the sender's
        // id.
        push(PushMessageReceiver.ACTION_ARRIVED, "GROUP");
        assertEquals(0, notifications().size());
        push(PushMessageReceiver.ACTION_ARRIVED, "PRIVATE");
        assertEquals("来聊天", notifications().getNotification(100123).extras.getString(Notification.EXTRA_TEXT));

        // With no user logged in a clicked push opens the splash; once a user is logged in the
        // same push opens the main screen on the messages.
        push(PushMessageReceiver.ACTION_CLICKED, "PRIVATE");
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        loggedIn("pushed");
        push(PushMessageReceiver.ACTION_CLICKED, "PRIVATE");
        Intent open = nextStarted();
        assertEquals(MainAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("main_tab", 0));

        // opened on the messages, the home tab still switches to the home page
        MainAppActivity main = start(MainAppActivity.class, open);
        assertTrue(fragment(main, MessageFragment.class).isVisible());
        // After opening on the messages tab, the home tab still swaps the fragments back.
        click(main.findViewById(R.id.main_mainTabImg));
        assertTrue(fragment(main, MainFragment.class).isVisible());
        assertFalse(fragment(main, MessageFragment.class).isVisible());
    }
}
