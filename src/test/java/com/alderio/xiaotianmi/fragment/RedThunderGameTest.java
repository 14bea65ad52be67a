package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.RedPackageSendActivity;
import com.alderio.xiaotianmi.activity.RedThunderHistoryListActivity;
import com.alderio.xiaotianmi.activity.RedThunderInfoActivity;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45: the red-packet thunder room: balance, room messages, send, grab, records and details. */
public class RedThunderGameTest extends GamePageTest {

    /** The games page, on the red thunder room. */
    private RedPackageFragment openRoom() throws Exception {
        return openGames().entertainmentFragment.redPackageFragment;
    }

    /** Clicks the packet of the room's row (its red layout, whose id the adapter sets to the row). */
    private static void clickPacket(RedPackageFragment room, int position) {
        ((View) row(room.recyclerView, position).findViewById(R.id.item_mall_message_red_hint).getParent()).performClick();
    }

    /** A red thunder sent outside the app: option 1 of the type, with the thunder number. */
    private static ChatProto.ChatRoomContent sendThunder(ChatProto.UserInfo as, int type, int endNum) throws Exception {
        // The returned content carries the package id that the tests compare with screens and
        // records.
        return call(as, RequestType.Req_SendRedThunder, ChatProto.RequestData.newBuilder().setSendRedThunder(
                ChatProto.SendRedThunderReq.newBuilder().setRedThunderId(1).setFulushouId(type).setBetOption(endNum)))
                .getData().getRedThunder();
    }

    @Test
    public void sendsThunderToTheRoomAndPaysForIt() throws Exception {
        loggedIn("雷主");
        RedPackageFragment room = openRoom();
        waitFor(() -> "20000".equals(room.coinTv.getText().toString()));
        click(room.getView().findViewById(R.id.fragment_red_list_send));
        RedPackageSendActivity send = openStarted(RedPackageSendActivity.class);
        RecyclerView coins = send.findViewById(R.id.red_send_game_coins_recycler);
        // There are four coin options. Row 1, "2W", is 20000 gems, the whole starting balance.
        waitFor(() -> coins.getAdapter().getItemCount() == 4);
        assertEquals("2W", text(row(coins, 1), R.id.item_red_package_text));
        click(row(coins, 1));
        click(row(send.findViewById(R.id.red_send_game_end_nums_recycler), 7));
        click(send.findViewById(R.id.red_send_game_red_send_nor));
        // The send screen finishes only after the send succeeds.
        waitFor(send::isFinishing);
        waitFor(() -> room.adapter.getItemCount() > 0);
        // A packet the user sent is added as the last row.
        View sent = row(room.recyclerView, room.adapter.getItemCount() - 1);
        assertEquals("红包 20000", text(sent, R.id.item_mall_message_red_content));
        assertEquals("尾数 7", text(sent, R.id.item_mall_message_red_num));
        // Running 60 s of main-looper time lets the delayed balance refresh run: 20000 - 20000 =
        // 0.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitFor(() -> "0".equals(room.coinTv.getText().toString()));
    }

    @Test
    public void grabsAThunderSentLiveToTheRoomAndShowsItsDetails() throws Exception {
        ChatProto.UserInfo sender = newUser("发雷人", 2);
        // Sent before login, so it can only appear through the room history loaded on join.
        sendThunder(sender, 1, 8);
        loggedIn("抢雷人");
        RedPackageFragment room = openRoom();
        // the room's history shows once the app has joined the room
        waitFor(() -> room.adapter.getItemCount() > 0);
        int before = room.adapter.getItemCount();
        ChatProto.ChatRoomContent thunder = sendThunder(sender, 1, 3);
        // The sender joins the room before sending to it.
        relay(sender, "/im/join?room=redthunder_chat_room", new byte[0]);
        imSend(sender, "CHATROOM", "redthunder_chat_room", ChatProto.ChatMessage.newBuilder().setMessageId(System.nanoTime())
                .setChatType(2).setContentType(5).setFromUser(sender).setTimestamp(System.currentTimeMillis()).setRedThunder(thunder).build());
        // Only the live message adds a row, and its index is before.
        waitFor(() -> room.adapter.getItemCount() == before + 1);
        clickPacket(room, before);
        // The share grabbed depends on the split, so only the toast's prefix is checked.
        waitFor(() -> toast() != null && toast().startsWith("抢到："));
        Intent intent = started(RedThunderInfoActivity.class);
        assertEquals(thunder.getPackageId(), intent.getLongExtra("packageId", 0));
        RedThunderInfoActivity info = start(RedThunderInfoActivity.class, intent);
        RecyclerView grabs = info.findViewById(R.id.red_thunder_info_recycler);
        waitFor(() -> grabs.getAdapter().getItemCount() == 1);
        // A type 1 thunder holds 10000 gems.
        assertEquals("红包 10000", text(info.getWindow().getDecorView(), R.id.red_thunder_info_coin));
        assertEquals("尾数 3", text(info.getWindow().getDecorView(), R.id.red_thunder_info_num));
        assertEquals("抢雷人", text(row(grabs, 0), R.id.item_red_info_name));
    }

    @Test
    public void hittingTheThunderSendsTheChainedPacketToTheRoom() throws Exception {
        // setting returns the previous value, which the finally block restores so later tests keep
        // the default count.
        Object count = backend.setting("red_thunder", "count", 1);
        try {
            // one share of the whole 10000 gems: it ends in 0, the thunder number
            sendThunder(newUser("埋雷人", 2), 1, 0);
            loggedIn("踩雷人");
            RedPackageFragment room = openRoom();
            waitFor(() -> room.adapter.getItemCount() > 0);
            int before = room.adapter.getItemCount();
            clickPacket(room, before - 1);
            waitFor(() -> "抢到：10000".equals(toast()));
            // The hit adds exactly one row: the chained packet of 10000 sent on the grabber's
            // behalf.
            waitFor(() -> room.adapter.getItemCount() == before + 1);
            assertEquals("红包 10000", text(row(room.recyclerView, before), R.id.item_mall_message_red_content));
        } finally {
            backend.setting("red_thunder", "count", count);
        }
    }

    @Test
    public void linkOnASquareNotOpenedYetShowsTheRoom() throws Exception {
        sendThunder(newUser("链雷人", 2), 1, 4);
        loggedIn("随链人");
        // The link must show the room even before the square has been opened. redPackageFragment
        // stays null until it is created, hence the null check.
        MallFragment mall = follow("goredthunder://");
        waitFor(() -> mall.entertainmentFragment.redPackageFragment != null && mall.entertainmentFragment.redPackageFragment.adapter.getItemCount() > 0);
        waitFor(() -> "20000".equals(mall.entertainmentFragment.redPackageFragment.coinTv.getText().toString()));
        assertTrue(mall.entertainmentTv.isSelected());
        assertFalse(mall.mallTv.isSelected());
        // On the entertainment tab the corner icon switches to the red-packet record icon.
        assertEquals(R.drawable.playcenter_icon_redpacketrecord, shadowOf(mall.moreImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void grabWithTooFewGemsIsRefused() throws Exception {
        ChatProto.UserInfo me = loggedIn("穷雷人");
        // My own type 2 thunder leaves me under the 10000 gems a grab requires.
        sendThunder(me, 2, 1);
        sendThunder(newUser("富雷人", 1), 1, 5);
        RedPackageFragment room = openRoom();
        waitFor(() -> room.adapter.getItemCount() > 0);
        clickPacket(room, room.adapter.getItemCount() - 1);
        waitFor(() -> "钻石不足10000，不能抢红包雷".equals(toast()));
        // Every queued intent is drained, and none may open the details screen.
        for (Intent next; (next = nextStarted()) != null; ) {
            assertNotEquals(RedThunderInfoActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void historyListsTheSentAndTheGrabbedThunders() throws Exception {
        long grabbed = sendThunder(newUser("对家", 2), 1, 9).getPackageId();
        ChatProto.UserInfo me = loggedIn("记账人");
        call(me, RequestType.Req_OpenRedThunder, ChatProto.RequestData.newBuilder()
                .setOpenRedThunder(ChatProto.OpenRedThunderReq.newBuilder().setOrderId(grabbed)));
        long sent = sendThunder(me, 2, 6).getPackageId();
        openRoom();
        // by way of the family page (I am in no family), back on the games page its icon opens the records menu again
        click(main.findViewById(R.id.fragment_mall_group));
        click(main.findViewById(R.id.fragment_mall_entertainment));
        // The corner icon opens the records menu dialog.
        click(main.findViewById(R.id.fragment_mall_right_iv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_thunder_record));
        RedThunderHistoryListActivity history = openStarted(RedThunderHistoryListActivity.class);
        // Fragment order matches the tabs: sent first, grabbed second.
        List<Fragment> tabs = history.getSupportFragmentManager().getFragments();
        RedThunderHistoryListFragment sentTab = (RedThunderHistoryListFragment) tabs.get(0);
        RedThunderHistoryListFragment grabbedTab = (RedThunderHistoryListFragment) tabs.get(1);
        waitFor(() -> sentTab.sendAdapter.getItemCount() == 1);
        assertEquals("编号 " + sent, text(row(sentTab.recyclerView, 0), R.id.item_red_thunder_history_id));
        // Switching to the second tab loads the grabbed list.
        click(history.findViewById(R.id.attention_tv02));
        waitFor(() -> grabbedTab.openAdapter.getItemCount() == 1);
        assertEquals("编号 " + grabbed, text(row(grabbedTab.recyclerView, 0), R.id.item_red_thunder_history_id));
    }
}
