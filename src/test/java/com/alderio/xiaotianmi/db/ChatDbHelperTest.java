/*
 * Stores private and family chat messages and a remark through the static helpers on
 * MainApplication's session, then reads them back. Messages are kept as Base64 text of the
 * protobuf bytes, which contentOf decodes to compare their content. Private history for one uid
 * comes back newest first without other uids' rows, the family table is emptied by cleanFamily,
 * and a remark replaces the default nick only for the uid it was set on.
 */
package com.alderio.xiaotianmi.db;

import android.util.Base64;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.chat.proto.model.ChatProto.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Private and family chat messages and remarks stored through the helpers on MainApplication's own
 * session (Robolectric's SQLite).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDbHelperTest {

    private static String contentOf(String stored) throws Exception {
        // Reverses the storage format: the Base64 text is decoded to bytes, then parsed as a
        // ChatMessage.
        return ChatMessage.parseFrom(Base64.decode(stored.getBytes(), Base64.DEFAULT)).getContent();
    }

    @Test
    public void storesAndReadsPrivateAndFamilyMessages() throws Exception {
        assertNotNull(MainApplication.getInstance().daoSession);

        ChatDbHelper.insertMessage(7, ChatMessage.newBuilder().setContent("first").build());
        ChatMessageBean second = ChatDbHelper.insertMessage(7, ChatMessage.newBuilder().setContent("second").build());
        ChatDbHelper.insertMessage(8, ChatMessage.newBuilder().setContent("other").build());
        ChatDbHelper.uploadMessageStatus(second.getId(), 2);

        // Two rows for uid 7, newest first; the uid 8 row is left out.
        List<ChatMessageBean> history = ChatDbHelper.getHistoryMessage(7, 0);
        assertEquals(2, history.size());
        assertEquals("second", contentOf(history.get(0).getMessageContent()));
        assertEquals("first", contentOf(history.get(1).getMessageContent()));
        // The status written through uploadMessageStatus is what queryStatusById returns for the
        // same id.
        assertEquals(2, ChatDbHelper.queryStatusById(second.getId()));

        ChatDbHelper.insertGroupMessage(3, ChatMessage.newBuilder().setContent("family hello").build());
        List<ChatGroupMessageBean> group = ChatDbHelper.getGroupHistoryMessage(0);
        assertEquals(1, group.size());
        assertEquals(3, group.get(0).getUid());
        assertEquals("family hello", contentOf(group.get(0).getMessageContent()));
        ChatDbHelper.cleanFamily();
        assertEquals(0, ChatDbHelper.getGroupHistoryMessage(0).size());

        // The remark is set only for uid 7, so uid 8 falls back to the default passed in.
        DbOperateHelper.remarkUserNick("Bob", 7);
        assertEquals("Bob", SystemUtils.getRemarkOrDefault(7, "nick7"));
        assertEquals("nick8", SystemUtils.getRemarkOrDefault(8, "nick8"));
    }
}
