package com.alderio.xiaotianmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.chat.proto.model.ChatProto;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the private chat job tests: the screens a test opens are destroyed after it (their bus
 * subscriptions end with them), a tap lets the main looper run as it would before the next tap,
 * and text messages as a peer writes them.
 */
public abstract class ChatJobTest extends JobTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void destroyOpened() {
        shadowOf(Looper.getMainLooper()).idle();
        Collections.reverse(opened);
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** ButterKnife lets one click through until the main looper has run again. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ChatProto.ChatMessage text(ChatProto.UserInfo from, ChatProto.UserInfo to, String content) {
        return ChatProto.ChatMessage.newBuilder().setContent(content).setContentType(1).setChatType(1)
                .setFromUser(from).setToUser(to).setTimestamp(System.currentTimeMillis()).build();
    }
}
