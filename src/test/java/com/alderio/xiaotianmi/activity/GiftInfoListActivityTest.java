/*
 * Runs the chat's gift flow end to end under Robolectric. catalogue() logs in a giver, creates
 * receiver B, reconnects the IM and opens the gift list from B's private chat. give() then picks a
 * row, raises the count in its dialog and confirms. One test checks a paid gift through the
 * giver's shown gold, B's server balance and the gift message stored in the chat history; the
 * other checks that an unaffordable gift is refused with no balance moved. catalogue() must run
 * first because it sets b.
 */
package com.alderio.xiaotianmi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.chat.proto.model.ChatProto;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J27: a gift chosen from the catalogue, opened from the chat with B. */
public class GiftInfoListActivityTest extends JobTest {

    /**
     * Receiver of the gifts. It is set only by catalogue(), so tests read it after that call.
     */
    private ChatProto.UserInfo b;

    /** The catalogue opened from the chat with B, as the chat's gift button opens it. */
    private GiftInfoListActivity catalogue() throws Exception {
        loggedIn("送礼的");
        b = newUser("收礼的", 0);
        // Connects the IM as the freshly logged-in giver before the chat screen opens.
        MainApplication.getInstance().reconnect();
        ChatPrivateActivity chat = start(ChatPrivateActivity.class, new Intent().putExtra("userinfo", b.toByteArray()));
        click(chat.findViewById(R.id.chat_list_gift));
        // The gift button only fires an intent, so the test starts the catalogue itself from the
        // intent that was captured.
        final GiftInfoListActivity list = start(GiftInfoListActivity.class, nextStarted());
        // The list fills asynchronously. Four rows are expected, and give() uses rows 1 and 3 of
        // them.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.gift_info_list_recyclerview)).getAdapter().getItemCount() == 4);
        return list;
    }

    /** Taps gift pos of the catalogue, then + (count - 1) times in its dialog, then give. */
    private static Dialog give(GiftInfoListActivity list, int pos, int count) {
        click(row(list.findViewById(R.id.gift_info_list_recyclerview), pos));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's count starts at 1, so count 2 means one tap on + and count 41 means forty
        // taps.
        for (int i = 1; i < count; i++) {
            click(dialog.findViewById(R.id.dialog_gift_num_add));
        }
        click(dialog.findViewById(R.id.dialog_gift_sure));
        return dialog;
    }

    @Test
    public void givesTheChosenGiftAndSaysSoInTheChat() throws Exception {
        GiftInfoListActivity list = catalogue();
        Dialog dialog = give(list, 1, 2);
        assertEquals("英雄值 +20", ((TextView) dialog.findViewById(R.id.dialog_gift_profit1)).getText().toString());
        waitFor(() -> "赠送成功".equals(toast()));
        // The giver started with 1000 gold, so two of gift 1 cost 40. B's 1020 shows the same 20
        // per gift reaching the receiver.
        assertEquals("960", ((TextView) list.findViewById(R.id.gift_info_list_gold_coin)).getText().toString());
        assertEquals(1020, wealth(b).getGoldCoin());
        assertFalse(dialog.isShowing());
        String said = ChatDbHelper.getHistoryMessage(b.getUserId(), 0).get(0).getMessageContent();
        // History keeps the message as Base64 of a serialized ChatMessage, so it is decoded and
        // parsed before its content is compared.
        assertEquals("送给你啤酒×2", ChatProto.ChatMessage.parseFrom(Base64.decode(said, 0)).getContent());
        waitFor(() -> ChatDbHelper.getHistoryMessage(b.getUserId(), 0).get(0).getStatus() == 0);
    }

    @Test
    public void giftTheBalanceCannotPayIsRefused() throws Exception {
        GiftInfoListActivity list = catalogue();
        // 41 of gift 3 cost more than the 20000 gems shown, so the server refuses, the dialog
        // stays open and both balances are unchanged.
        Dialog dialog = give(list, 3, 41);
        waitFor(() -> "钻石余额不足".equals(toast()));
        assertTrue(dialog.isShowing());
        assertEquals("20000", ((TextView) list.findViewById(R.id.gift_info_list_gem_coin)).getText().toString());
        assertEquals(1000, wealth(b).getGoldCoin());
    }
}
