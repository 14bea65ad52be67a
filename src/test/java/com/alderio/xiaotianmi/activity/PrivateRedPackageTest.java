/*
 * Plays both sides of red-packet exchanges in one app. as() switches the application's user and
 * reconnects the IM, and received() waits for the sender's message to reach the receiver's local
 * chat store. Each test creates sender A and receiver B, sends from A's chat screen or straight
 * through the backend, switches to B to open or answer, then switches back to A to check the
 * sender's view. Gold moves are checked on the server through wealth(), with both users starting
 * at 1000. The packet kinds covered are a normal private packet and a truth packet, whose payout
 * depends on the answer B picks.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J29 private red packets and J30 truth-or-dare red packets, sent from the chat with B and taken by B. */
public class PrivateRedPackageTest extends JobTest {

    /**
     * A sends and B receives. Both are set by twoUsers().
     */
    private ChatProto.UserInfo a, b;

    /** The app's user is now this one, connected to the IM as on login. */
    private static void as(ChatProto.UserInfo user) {
        MainApplication.getInstance().setUserInfo(user);
        // Reconnects the IM as the new user, so that user's incoming messages are delivered.
        MainApplication.getInstance().reconnect();
    }

    private static ChatPrivateActivity chatWith(ChatProto.UserInfo peer) {
        return start(ChatPrivateActivity.class, new Intent().putExtra("userinfo", peer.toByteArray()));
    }

    /** B has the peer's message in the chat store (received through the IM). */
    private static void received(final ChatProto.UserInfo from) throws Exception {
        // Exactly one message is expected, since each test sends one packet.
        waitFor(() -> ChatDbHelper.getHistoryMessage(from.getUserId(), 0).size() == 1);
    }

    private void twoUsers() throws Exception {
        a = loggedIn("发红包的");
        b = newUser("收红包的", 0);
        // A is the active user when each test begins.
        as(a);
    }

    @Test
    public void sendsPrivateRedPacketWhichPeerOpensOnce() throws Exception {
        twoUsers();
        ChatPrivateActivity chat = chatWith(b);
        click(chat.findViewById(R.id.chat_list_send_add));
        click(chat.findViewById(R.id.tv_red));
        // The red-packet button fires an intent, and the test starts the send screen from it.
        SendRedPackageActivity send = start(SendRedPackageActivity.class, nextStarted());
        // a normal packet to start with: the amount is each packet's, the link offers the lucky kind
        assertEquals("单个金额", ((TextView) send.findViewById(R.id.red_send_type_tv)).getText().toString());
        assertEquals("改为拼手气红包", ((TextView) send.findViewById(R.id.red_send_type_content_click)).getText().toString());
        type(send, R.id.red_send_coin_edit, "30");
        type(send, R.id.red_send_num_message, "一点心意");
        click(send.findViewById(R.id.red_send_button));
        waitFor(send::isFinishing);
        // 1000 gold less the 30 sent.
        assertEquals(970, wealth(a).getGoldCoin());
        // The packet appears as the chat's only row.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.chat_list_recycler)).getAdapter().getItemCount());

        as(b);
        received(a);
        RecyclerView chatOfB = chatWith(a).findViewById(R.id.chat_list_recycler);
        View rowOfB = row(chatOfB, 0);
        // Full alpha marks a packet that has not been opened.
        assertEquals(255, rowOfB.findViewById(R.id.item_chat_message_red_status_layout).getBackground().getAlpha());
        tap(find(rowOfB, "一点心意"));
        RedPackageInfoActivity info = openStarted(RedPackageInfoActivity.class);
        assertEquals("30", ((TextView) info.findViewById(R.id.red_info_coin_tv)).getText().toString());
        // B's gold: 1000 plus 30.
        assertEquals(1030, wealth(b).getGoldCoin());
        // the opened packet's bubble is dimmed at once
        assertEquals(100, row(chatOfB, 0).findViewById(R.id.item_chat_message_red_status_layout).getBackground().getAlpha());
        // The row is fetched again because the list was rebound after opening.
        rowOfB = row(chatOfB, 0);
        tap(find(rowOfB, "一点心意"));
        started(RedPackageInfoActivity.class);
        // A second tap only shows the detail, and B's gold stays at 1030.
        assertEquals(1030, wealth(b).getGoldCoin());

        as(a);
        tap(find(row(chatWith(b).findViewById(R.id.chat_list_recycler), 0), "一点心意"));
        info = openStarted(RedPackageInfoActivity.class);
        ArrayList<View> taker = new ArrayList<>();
        // The first row of the detail, seen by the sender, names B as the one who took it.
        row(info.findViewById(R.id.red_info_recycler), 0).findViewsWithText(taker, "收红包的", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, taker.size());
    }

    @Test
    public void truthPacketIsAnsweredByPeerAndSenderSeesTheAnswer() throws Exception {
        twoUsers();
        click(chatWith(b).findViewById(R.id.chat_list_red_package));
        final RedpackageRealGameActivity game = start(RedpackageRealGameActivity.class, nextStarted());
        // The question text loads asynchronously. The game is filled in only after it is shown.
        waitFor(() -> ((TextView) game.findViewById(R.id.red_real_game_model_text)).length() > 0);
        // Marks answer b as the right one.
        click(game.findViewById(R.id.red_real_game_answer_b));
        type(game, R.id.red_real_game_answer_coin, "50");
        click(game.findViewById(R.id.red_real_game_send_nor));
        waitFor(game::isFinishing);
        // 1000 less the 50 staked.
        assertEquals(950, wealth(a).getGoldCoin());

        as(b);
        received(a);
        tap(find(row(chatWith(a).findViewById(R.id.chat_list_recycler), 0), "点击回答"));
        final RedRealAnswerDialogActivity answer = start(RedRealAnswerDialogActivity.class, nextStarted());
        RecyclerView answers = answer.findViewById(R.id.red_real_answer_recycler);
        // Position 1 is answer b, the one A marked right.
        click(answers.findViewHolderForAdapterPosition(1).itemView);
        click(answer.findViewById(R.id.red_real_answer_sure));
        // The sure button is hidden once the answer has been accepted.
        waitFor(() -> answer.findViewById(R.id.red_real_answer_sure).getVisibility() == View.GONE);
        // A right answer pays B the 50: 1000 becomes 1050.
        assertEquals(1050, wealth(b).getGoldCoin());

        as(a);
        tap(find(row(chatWith(b).findViewById(R.id.chat_list_recycler), 0), "点击查看"));
        Intent shown = started(RedRealAnswerDialogActivity.class);
        // The sender's tap opens the answer screen in self mode.
        assertTrue(shown.getBooleanExtra("isSelf", false));
        ChatProto.TrueContent content = ChatProto.TrueContent.parseFrom(shown.getByteArrayExtra("wordInfos"));
        // B's choice at position 1 is stored as answer 2.
        assertEquals(2, content.getAnswer());
        answers = start(RedRealAnswerDialogActivity.class, shown).findViewById(R.id.red_real_answer_recycler);
        // The chosen row's mark is visible to the sender.
        assertEquals(View.VISIBLE, answers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_real_answer_sure).getVisibility());
    }

    @Test
    public void wrongAnswerReturnsTheGoldToTheSender() throws Exception {
        twoUsers();
        // Sends the packet straight through the backend with the first question it offers, without
        // the game screen.
        ChatProto.QuestionItem question = call(a, RequestType.Req_GetRedTrueWords, RequestData.newBuilder()).getData().getQuestion(0);
        ChatProto.TrueContent sent = call(a, RequestType.Req_SendRedTrueWords, RequestData.newBuilder().setSendRedTrueWords(
                ChatProto.SendRedTrueWordsReq.newBuilder().setTrueContent(ChatProto.TrueContent.newBuilder()
                        .setType(1).setQuestion(question).setCount(b.getUserId()).setCurrencyType(40))))
                .getData().getTrueWordsResult().getTrueContent();
        as(b);
        final RedRealAnswerDialogActivity answer = start(RedRealAnswerDialogActivity.class,
                new Intent().putExtra("wordInfos", sent.toByteArray()));
        // With no choice made, the sure button only shows a toast and sends nothing.
        click(answer.findViewById(R.id.red_real_answer_sure));
        assertEquals("请选择一个答案", toast());
        click(((RecyclerView) answer.findViewById(R.id.red_real_answer_recycler)).findViewHolderForAdapterPosition(1).itemView);
        click(answer.findViewById(R.id.red_real_answer_sure));
        waitFor(() -> answer.findViewById(R.id.red_real_answer_sure).getVisibility() == View.GONE);
        assertEquals(1000, wealth(a).getGoldCoin());
        // Both end at 1000: A's stake came back and B gained nothing.
        assertEquals(1000, wealth(b).getGoldCoin());
    }

    @Test
    public void truthPacketNeedsTheRightAnswerChosen() throws Exception {
        twoUsers();
        final RedpackageRealGameActivity game = start(RedpackageRealGameActivity.class,
                new Intent().putExtra("userinfo", b.toByteArray()));
        waitFor(() -> ((TextView) game.findViewById(R.id.red_real_game_model_text)).length() > 0);
        // A stake is typed, but no answer was marked right, so the game refuses to send and stays
        // open.
        type(game, R.id.red_real_game_answer_coin, "50");
        click(game.findViewById(R.id.red_real_game_send_nor));
        assertEquals("请选择一个答案作为正确答案", toast());
        assertFalse(game.isFinishing());
    }
}
