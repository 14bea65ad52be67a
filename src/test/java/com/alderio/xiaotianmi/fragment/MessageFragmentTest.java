package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ChatPrivateActivity;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J22: the conversation list with unread counts and the system entry; a received message reaches it. */
public class MessageFragmentTest extends JobTest {

    @Test
    public void listsConversationsWithUnreadCounts() throws Exception {
        ChatProto.UserInfo me = loggedIn("listMe");
        ChatProto.UserInfo peer = newUser("listPeer", 0);
        MainAppActivity main = start(MainAppActivity.class, new Intent());
        TextView badge = main.findViewById(R.id.main_message_new);
        imSend(peer, "PRIVATE", "" + me.getUserId(), text(peer, me, "在吗"));
        // Waiting on the badge makes sure the private message has arrived before the family calls
        // start. The badge counts every unread message across chats.
        waitFor(() -> "1".equals(badge.getText().toString()));

        // a family invitation reaches me from the system user
        ChatProto.UserInfo chief = newUser("listChief", 1);
        give(chief, peer, 3, 1);
        call(chief, RequestType.Req_OperaFamily, RequestData.newBuilder().setOperaFamily(ChatProto.OperaFamilyReq.newBuilder()
                .setOperaType(1).setFamilyInfo(ChatProto.FamilyInfo.newBuilder().setName("listFamily"))));
        // Only this call names me, so its system notice is the second unread message the badge
        // waits for below.
        call(chief, RequestType.Req_OperaFamily, RequestData.newBuilder().setOperaFamily(ChatProto.OperaFamilyReq.newBuilder()
                .setOperaType(13).addToUsers(me.getUserId())));
        waitFor(() -> "2".equals(badge.getText().toString()));

        click(main.findViewById(R.id.main_messageTabImg));
        // The adapter holds only the peer's conversation. The system and service entries sit in
        // the fragment's own header view, not in adapter rows.
        waitFor(() -> fragment(main, MessageFragment.class).recyclerView.getAdapter().getItemCount() == 1);
        MessageFragment list = fragment(main, MessageFragment.class);
        View system = list.getView();
        assertEquals("系统消息", text(system, R.id.fragment_message_system_nick));
        assertEquals("1", text(system, R.id.fragment_message_system_unread_message));
        assertEquals(View.GONE, system.findViewById(R.id.fragment_message_customer_unread_message).getVisibility());
        View row = row(list.recyclerView, 0);
        assertEquals("listPeer", text(row, R.id.item_rc_name));
        assertEquals("在吗", text(row, R.id.item_rc_content_tv));
        assertEquals("1", text(row, R.id.rc_unread_message));

        row.performClick();
        Intent open = nextStarted();
        assertEquals(ChatPrivateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(peer.getUserId(), ChatProto.UserInfo.parseFrom(open.getByteArrayExtra("userinfo")).getUserId());
        start(ChatPrivateActivity.class, open);
        // Opening the private chat clears its one unread message. The system notice stays unread,
        // so the total drops from 2 to 1.
        assertEquals(1, ChatDbHelper.getUnReadNum());

        // The header view taken earlier is still the fragment root, so its entries can be clicked
        // after other screens have opened.
        click(system.findViewById(R.id.fragment_message_system));
        Intent notices = nextStarted();
        assertEquals(10001, notices.getIntExtra("uid", 0));
        ChatPrivateActivity chat = start(ChatPrivateActivity.class, notices);
        waitFor(() -> chat.findViewById(R.id.chat_list_recycler) instanceof RecyclerView
                && ((RecyclerView) chat.findViewById(R.id.chat_list_recycler)).getAdapter() != null);
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.chat_list_recycler)).getAdapter().getItemCount());
        // Opening the system chat clears the last unread message.
        assertEquals(0, ChatDbHelper.getUnReadNum());
        assertTrue(texts(chat.findViewById(R.id.chat_titleBar)).contains("系统消息"));

        click(system.findViewById(R.id.fragment_message_customer));
        ChatPrivateActivity service = start(ChatPrivateActivity.class, nextStarted());
        waitFor(() -> texts(service.findViewById(R.id.chat_titleBar)).contains("客服"));
        // The service account must resolve to an existing user. A not-found toast here means the
        // lookup failed.
        assertFalse(ShadowToast.showedToast("用户不存在"));
    }
}
