package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import static org.robolectric.Shadows.shadowOf;

/** J29 private red packets and J30 truth-or-dare red packets, sent from the chat with B and taken by B. */
public class PrivateRedPackageTest extends JobTest {

    private ChatProto.UserInfo a, b;

    /** The app's user is now this one, connected to the IM as on login. */
    private static void as(ChatProto.UserInfo user) {
        MainApplication.getInstance().setUserInfo(user);
        MainApplication.getInstance().reconnect();
    }

    private static int gold(ChatProto.UserInfo user) throws Exception {
        return call(user, RequestType.Req_GetUserPropertyInfo, RequestData.newBuilder()).getData().getUserWealth().getWealth().getGoldCoin();
    }

    private static ChatPrivateActivity chatWith(ChatProto.UserInfo peer) {
        return start(ChatPrivateActivity.class, new Intent().putExtra("userinfo", peer.toByteArray()));
    }

    /** A tap: the click, then what it posted (ButterKnife's clicks are taken again only after that). */
    public static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row pos of the list, bound as the list binds it. */
    public static View row(View list, int pos) {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** Taps the clickable view around the shown text. */
    static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    private static Intent waitStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** B has the peer's message in the chat store (received through the IM). */
    private static void received(final ChatProto.UserInfo from) throws Exception {
        waitFor(() -> ChatDbHelper.getHistoryMessage(from.getUserId(), 0).size() == 1);
    }

    private void twoUsers() throws Exception {
        a = loggedIn("发红包的");
        b = newUser("收红包的", 0);
        as(a);
    }

    @Test
    public void sendsPrivateRedPacketWhichPeerOpensOnce() throws Exception {
        twoUsers();
        ChatPrivateActivity chat = chatWith(b);
        tap(chat.findViewById(R.id.chat_list_send_add));
        tap(chat.findViewById(R.id.tv_red));
        SendRedPackageActivity send = start(SendRedPackageActivity.class, nextStarted());
        ((EditText) send.findViewById(R.id.red_send_coin_edit)).setText("30");
        ((EditText) send.findViewById(R.id.red_send_num_message)).setText("一点心意");
        tap(send.findViewById(R.id.red_send_button));
        waitFor(send::isFinishing);
        assertEquals(970, gold(a));
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.chat_list_recycler)).getAdapter().getItemCount());

        as(b);
        received(a);
        View rowOfB = row(chatWith(a).findViewById(R.id.chat_list_recycler), 0);
        tapText(rowOfB, "一点心意");
        RedPackageInfoActivity info = start(RedPackageInfoActivity.class, waitStarted());
        assertEquals("30", ((TextView) info.findViewById(R.id.red_info_coin_tv)).getText().toString());
        assertEquals(1030, gold(b));
        tapText(rowOfB, "一点心意");
        waitStarted();
        assertEquals(1030, gold(b));

        as(a);
        tapText(row(chatWith(b).findViewById(R.id.chat_list_recycler), 0), "一点心意");
        info = start(RedPackageInfoActivity.class, waitStarted());
        ArrayList<View> taker = new ArrayList<>();
        row(info.findViewById(R.id.red_info_recycler), 0).findViewsWithText(taker, "收红包的", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, taker.size());
    }

    @Test
    public void redPacketWithoutAmountIsRefused() throws Exception {
        twoUsers();
        SendRedPackageActivity send = start(SendRedPackageActivity.class,
                new Intent().putExtra("sourceId", 2).putExtra("userinfo", b.toByteArray()));
        tap(send.findViewById(R.id.red_send_button));
        waitFor(() -> "红包金额不能少于红包个数".equals(toast()));
        assertFalse(send.isFinishing());
        assertEquals(1000, gold(a));
    }

    @Test
    public void truthPacketIsAnsweredByPeerAndSenderSeesTheAnswer() throws Exception {
        twoUsers();
        tap(chatWith(b).findViewById(R.id.chat_list_red_package));
        final RedpackageRealGameActivity game = start(RedpackageRealGameActivity.class, nextStarted());
        waitFor(() -> ((TextView) game.findViewById(R.id.red_real_game_model_text)).length() > 0);
        tap(game.findViewById(R.id.red_real_game_answer_b));
        ((EditText) game.findViewById(R.id.red_real_game_answer_coin)).setText("50");
        tap(game.findViewById(R.id.red_real_game_send_nor));
        waitFor(game::isFinishing);
        assertEquals(950, gold(a));

        as(b);
        received(a);
        tapText(row(chatWith(a).findViewById(R.id.chat_list_recycler), 0), "点击回答");
        final RedRealAnswerDialogActivity answer = start(RedRealAnswerDialogActivity.class, nextStarted());
        RecyclerView answers = answer.findViewById(R.id.red_real_answer_recycler);
        tap(answers.findViewHolderForAdapterPosition(1).itemView);
        tap(answer.findViewById(R.id.red_real_answer_sure));
        waitFor(() -> answer.findViewById(R.id.red_real_answer_sure).getVisibility() == View.GONE);
        assertEquals(1050, gold(b));

        as(a);
        tapText(row(chatWith(b).findViewById(R.id.chat_list_recycler), 0), "点击查看");
        Intent shown = waitStarted();
        assertTrue(shown.getBooleanExtra("isSelf", false));
        ChatProto.TrueContent content = ChatProto.TrueContent.parseFrom(shown.getByteArrayExtra("wordInfos"));
        assertEquals(2, content.getAnswer());
        answers = start(RedRealAnswerDialogActivity.class, shown).findViewById(R.id.red_real_answer_recycler);
        assertEquals(View.VISIBLE, answers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_real_answer_sure).getVisibility());
    }

    @Test
    public void wrongAnswerReturnsTheGoldToTheSender() throws Exception {
        twoUsers();
        ChatProto.QuestionItem question = call(a, RequestType.Req_GetRedTrueWords, RequestData.newBuilder()).getData().getQuestion(0);
        ChatProto.TrueContent sent = call(a, RequestType.Req_SendRedTrueWords, RequestData.newBuilder().setSendRedTrueWords(
                ChatProto.SendRedTrueWordsReq.newBuilder().setTrueContent(ChatProto.TrueContent.newBuilder()
                        .setType(1).setQuestion(question).setCount(b.getUserId()).setCurrencyType(40))))
                .getData().getTrueWordsResult().getTrueContent();
        as(b);
        final RedRealAnswerDialogActivity answer = start(RedRealAnswerDialogActivity.class,
                new Intent().putExtra("wordInfos", sent.toByteArray()));
        tap(answer.findViewById(R.id.red_real_answer_sure));
        assertEquals("请选择一个答案", toast());
        tap(((RecyclerView) answer.findViewById(R.id.red_real_answer_recycler)).findViewHolderForAdapterPosition(1).itemView);
        tap(answer.findViewById(R.id.red_real_answer_sure));
        waitFor(() -> answer.findViewById(R.id.red_real_answer_sure).getVisibility() == View.GONE);
        assertEquals(1000, gold(a));
        assertEquals(1000, gold(b));
    }

    @Test
    public void truthPacketNeedsTheRightAnswerChosen() throws Exception {
        twoUsers();
        final RedpackageRealGameActivity game = start(RedpackageRealGameActivity.class,
                new Intent().putExtra("userinfo", b.toByteArray()));
        waitFor(() -> ((TextView) game.findViewById(R.id.red_real_game_model_text)).length() > 0);
        ((EditText) game.findViewById(R.id.red_real_game_answer_coin)).setText("50");
        tap(game.findViewById(R.id.red_real_game_send_nor));
        assertEquals("请选择一个答案作为正确答案", toast());
        assertFalse(game.isFinishing());
    }
}
