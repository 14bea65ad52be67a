package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alderio.xiaotianmi.ChatJobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ChatPrivateActivity;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J22: the conversation list with unread counts and the system entry; a received message reaches it. */
public class MessageFragmentTest extends ChatJobTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsConversationsWithUnreadCounts() throws Exception {
        ChatProto.UserInfo me = loggedIn("listMe");
        ChatProto.UserInfo peer = newUser("listPeer", 0);
        MainAppActivity main = open(MainAppActivity.class, new Intent());
        TextView badge = main.findViewById(R.id.main_message_new);
        imSend(peer, "PRIVATE", "" + me.getUserId(), text(peer, me, "在吗"));
        waitFor(() -> "1".equals(badge.getText().toString()));

        // a family invitation reaches me from the system user
        ChatProto.UserInfo chief = newUser("listChief", 1);
        call(chief, RequestType.Req_GiveGift, RequestData.newBuilder().setGiveGift(ChatProto.GiveGiftReq.newBuilder()
                .setGiftRecord(ChatProto.GiftRecord.newBuilder().setToUid(peer.getUserId()).setGiftCount(1)
                        .setGiftInfo(ChatProto.GiftInfo.newBuilder().setId(3)))));
        call(chief, RequestType.Req_OperaFamily, RequestData.newBuilder().setOperaFamily(ChatProto.OperaFamilyReq.newBuilder()
                .setOperaType(1).setFamilyInfo(ChatProto.FamilyInfo.newBuilder().setName("listFamily"))));
        call(chief, RequestType.Req_OperaFamily, RequestData.newBuilder().setOperaFamily(ChatProto.OperaFamilyReq.newBuilder()
                .setOperaType(13).addToUsers(me.getUserId())));
        waitFor(() -> "2".equals(badge.getText().toString()));

        click(main.findViewById(R.id.main_messageTabImg));
        waitFor(() -> messageFragment(main).recyclerView.getAdapter().getItemCount() == 1);
        MessageFragment list = messageFragment(main);
        View system = list.getView();
        assertEquals("系统消息", text(system, R.id.fragment_message_system_nick));
        assertEquals("1", text(system, R.id.fragment_message_system_unread_message));
        assertEquals(View.GONE, system.findViewById(R.id.fragment_message_customer_unread_message).getVisibility());
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 480, 2000);
        View row = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("listPeer", text(row, R.id.item_rc_name));
        assertEquals("在吗", text(row, R.id.item_rc_content_tv));
        assertEquals("1", text(row, R.id.rc_unread_message));

        row.performClick();
        Intent open = nextStarted();
        assertEquals(ChatPrivateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(peer.getUserId(), ChatProto.UserInfo.parseFrom(open.getByteArrayExtra("userinfo")).getUserId());
        open(ChatPrivateActivity.class, open);
        assertEquals(1, ChatDbHelper.getUnReadNum());

        click(system.findViewById(R.id.fragment_message_system));
        Intent notices = nextStarted();
        assertEquals(10001, notices.getIntExtra("uid", 0));
        ChatPrivateActivity chat = open(ChatPrivateActivity.class, notices);
        waitFor(() -> chat.findViewById(R.id.chat_list_recycler) instanceof RecyclerView
                && ((RecyclerView) chat.findViewById(R.id.chat_list_recycler)).getAdapter() != null);
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.chat_list_recycler)).getAdapter().getItemCount());
        assertEquals(0, ChatDbHelper.getUnReadNum());
    }

    private static MessageFragment messageFragment(MainAppActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                return (MessageFragment) fragment;
            }
        }
        return null;
    }
}
