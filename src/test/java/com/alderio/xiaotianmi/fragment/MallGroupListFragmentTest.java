/*
 * Tests the family group chat on the main screen's family page: text, pictures and voice sent by a
 * member, messages pushed in by the chief through the IM relay, a muted member, red packets both
 * ways, and the stored chat surviving a family reload. A subscription made before each test turns
 * each chat event that carries a stored message into that message's content type in stored (1
 * text, 2 picture, 3 voice), so the tests can wait for the database write as well as the screen.
 * It is removed after each test so events of later tests do not reach this list.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alderio.xiaotianmi.FamilyJobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.RedPackageInfoActivity;
import com.alderio.xiaotianmi.activity.SendRedPackageActivity;
import com.alderio.xiaotianmi.event.ChatEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J39 the family group chat (text, voice, pictures) and J40 red packets in it. */
public class MallGroupListFragmentTest extends FamilyJobTest {

    @Test
    public void chatsInTheFamilyWithTextVoiceAndPictures() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j39畅聊");
        // The member becomes the app's user directly, without a login through the screens.
        MainApplication.getInstance().setUserInfo(member(chief, newUser("j39成员", 0)));
        MainAppActivity main = familyPage();
        View chat = main.findViewById(R.id.fragment_group_container);
        RecyclerView list = chat.findViewById(R.id.fragment_mall_list_recycler);

        // The send icon opens the input row; the text is typed and sent from it.
        click(chat.findViewById(R.id.fragment_mall_list_send));
        ((EditText) chat.findViewById(R.id.fragment_mall_list_edit)).setText("大家晚上好");
        click(chat.findViewById(R.id.fragment_mall_list_send_button));
        // Waits both for the row on screen and for the stored text message, content type 1.
        waitFor(() -> texts(list).contains("大家晚上好") && stored.contains(1));
        // The chief's message comes through the IM relay to the group named by the chief's user
        // id, which is the family's id; a second stored entry shows it was written too.
        imSend(chief, "GROUP", String.valueOf(chief.getUserId()), message(chief).setContentType(1).setContent("欢迎新人").build());
        waitFor(() -> texts(list).contains("欢迎新人") && stored.size() == 2);

        click(chat.findViewById(R.id.fragment_mall_list_send_add));
        // The add menu's local item picks the test picture; uploading it takes longer, hence
        // waitLong.
        click(chat.findViewById(R.id.tv_local));
        pick(main, picture());
        waitLong(() -> stored.contains(2));

        Thread.sleep(700); // the user's next upload: the fragment drops one within 700 ms of the last
        click(chat.findViewById(R.id.fragment_mall_list_voice));
        View record = chat.findViewById(R.id.fragment_mall_list_voice_btn);
        // A press and a release 100 ms apart record a short voice message.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
        waitLong(() -> stored.contains(3));
        assertEquals(3, groupMessagesFor(chief)); // text, picture and voice went out to the chief
    }

    @Test
    public void mutedMemberIsToldTheMessageWasNotSent() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j39禁言");
        ChatProto.UserInfo me = member(chief, newUser("j39话多", 0));
        // Operation 8 on the member's id in the chief's family mutes the member before the app
        // switches to that user.
        opera(chief, 8, me.getUserId(), ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId()));
        MainApplication.getInstance().setUserInfo(me);
        View chat = familyPage().findViewById(R.id.fragment_group_container);

        click(chat.findViewById(R.id.fragment_mall_list_send));
        ((EditText) chat.findViewById(R.id.fragment_mall_list_edit)).setText("还能说话吗");
        click(chat.findViewById(R.id.fragment_mall_list_send_button));
        waitFor(() -> "您已被禁言，请联系管理员".equals(toast()));
        // The refused text neither shows in the list nor reaches the database.
        assertFalse(texts(chat.findViewById(R.id.fragment_mall_list_recycler)).contains("还能说话吗"));
        assertTrue(stored.isEmpty());
    }

    @Test
    public void sendsAndOpensRedPacketsInTheFamilyChat() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j40红包");
        ChatProto.UserInfo me = member(chief, newUser("j40成员", 0));
        MainApplication.getInstance().setUserInfo(me);
        View chat = familyPage().findViewById(R.id.fragment_group_container);
        RecyclerView list = chat.findViewById(R.id.fragment_mall_list_recycler);

        // The chief's packet of 20 gold for two users is made on the backend and pushed into the
        // chat as a content type 4 message.
        ChatProto.RedPackageProto packet = call(chief, RequestType.Req_SendRedPackage, RequestData.newBuilder().setSendRedPackage(
                ChatProto.SendRedPackageReq.newBuilder().setAmount(20).setRedPackage(ChatProto.RedPackage.newBuilder()
                        .setSendType(4).setUseCount(2).setPackageType(3).setCurrencyType(2).setDesc("家族福利"))))
                .getData().getRedPackageResult().getRedPackage();
        imSend(chief, "GROUP", String.valueOf(chief.getUserId()), message(chief).setContentType(4).setRedPackage(packet).build());
        waitFor(() -> texts(list).contains("家族福利"));
        // Tapping the packet row opens the member's share; the info screen then lists the member
        // among those who got one.
        clickShowing(row(list, "家族福利"), "家族福利");
        RedPackageInfoActivity info = openStarted(RedPackageInfoActivity.class);
        waitFor(() -> texts(info.findViewById(R.id.red_info_recycler)).contains("j40成员"));

        click(chat.findViewById(R.id.fragment_mall_list_send_add));
        click(chat.findViewById(R.id.tv_red));
        SendRedPackageActivity send = openStarted(SendRedPackageActivity.class);
        // Two packets of 5 gold each, 10 in all; the screen finishes and the message shows in the
        // chat once sent.
        type(send, R.id.red_send_num_edit, "2");
        type(send, R.id.red_send_coin_edit, "5");
        type(send, R.id.red_send_num_message, "回敬大家");
        click(send.findViewById(R.id.red_send_button));
        waitLong(() -> send.isFinishing() && texts(list).contains("回敬大家"));
        // 10 gold got from the chief's packet, 10 given in this one
        assertEquals(1000, wealth(me).getGoldCoin());
        assertEquals(1, groupMessagesFor(chief));
    }

    @Test
    public void storedFamilyChatOutlivesFamilyUpdates() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j39留言");
        MainApplication.getInstance().setUserInfo(member(chief, newUser("j39老成员", 0)));
        View list = familyPage().findViewById(R.id.fragment_group_container);
        imSend(chief, "GROUP", String.valueOf(chief.getUserId()), message(chief).setContentType(1).setContent("记得周末聚会").build());
        waitFor(() -> texts(list).contains("记得周末聚会") && stored.contains(1));
        member(chief, newUser("j39新成员", 1)); // the family changes: its members' apps are told to load it again
        // Three members: the chief, the old member and the new one, once the app has reloaded the
        // family.
        waitLong(() -> MainApplication.getInstance().familyInfo.getMemberCount() == 3);
        MainApplication.getInstance().familyInfo = null; // the app started again
        View again = familyPage().findViewById(R.id.fragment_group_container);
        // The message still shows on the new family page after the family data was cleared.
        waitFor(() -> texts(again).contains("记得周末聚会"));
    }

    /**
     * Builds a group chat message (chat type 1) from the given user; the timestamp and the message
     * id both come from the clock, the id as milliseconds times 1000.
     */
    private static ChatProto.ChatMessage.Builder message(ChatProto.UserInfo from) {
        return ChatProto.ChatMessage.newBuilder().setChatType(1).setFromUser(from).setTimestamp(System.currentTimeMillis())
                .setMessageId(System.currentTimeMillis() * 1000);
    }

    /**
     * The content types of the family messages the app stored in its db, taken as the screen is told of them.
     */
    private final List<Integer> stored = new ArrayList<>();
    /**
     * Kept so stopWatching can end the subscription after each test.
     */
    private Subscription storing;

    @Before
    public void watchStoredMessages() {
        storing = EventBus.getInstance().observe(ChatEvent.class).subscribe(event -> {
            // Only events whose message has a database id count as stored; its content is the
            // base64 of the protobuf chat message.
            if (event.message != null && event.message.getId() != null) {
                try {
                    stored.add(ChatProto.ChatMessage.parseFrom(Base64.decode(event.message.getMessageContent(), Base64.DEFAULT)).getContentType());
                } catch (Exception e) {
                    // A message that cannot be parsed is rethrown, so it cannot pass unseen.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @After
    public void stopWatching() {
        storing.unsubscribe();
    }
}
