/*
 * Tests answering family invitations and join requests through the clickable links in the system
 * notices shown in the chat. Each test sets up users and family requests with the FamilyJobTest
 * helpers, then uses systemChat to open the system chat from the message tab. It then uses
 * clickLink to press the 同意 or 拒绝 span in the notice naming a given family or user, and checks the
 * toasts, family member counts and stored message states. The main field is shared state: it is
 * set by systemChat and read afterwards.
 */
package com.alderio.xiaotianmi.util;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderio.xiaotianmi.FamilyJobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ChatPrivateActivity;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatMessageBean;
import com.chat.proto.model.ChatProto;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J44: family invitations and join requests answered through the links of the system user's notices. */
public class DeepLinkHandlerFamilyTest extends FamilyJobTest {

    @Test
    public void acceptsOneInvitationAndRefusesAnother() throws Exception {
        ChatProto.UserInfo me = loggedIn("j44受邀");
        ChatProto.UserInfo first = chiefOf("j44甲族");
        ChatProto.UserInfo second = chiefOf("j44乙族");
        invite(first, me);
        invite(second, me);
        ChatPrivateActivity notices = systemChat("j44甲族", "j44乙族");
        // The message tab's system entry shows the second invitation's text, with both link words
        // included.
        assertEquals("j44乙族族长 邀请你加入家族「j44乙族」 同意 拒绝", ((TextView) main.findViewById(R.id.fragment_message_system_content)).getText().toString());

        clickLink(notices, "j44甲族", "拒绝");
        clickLink(notices, "j44乙族", "同意");
        waitFor(() -> "已加入家族j44乙族".equals(toast()));
        // The accepted family counts its chief plus the invited user; the refused one keeps only
        // its chief.
        assertEquals(2, familyOf(second).getMemberCount());
        assertEquals(1, familyOf(first).getMemberCount());
        // Each stored message of conversation 10001 must have status 1 once its notice has been
        // answered.
        for (ChatMessageBean notice : ChatDbHelper.getHistoryMessage(10001, 0)) {
            assertEquals(1, ChatDbHelper.queryStatusById(notice.getId())); // answered: the links are off
        }
    }

    @Test
    public void chiefAgreesToOneJoinRequestAndRefusesAnother() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j44申请");
        ChatProto.FamilyInfo.Builder family = ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId());
        // The family is identified only by the chief's user id; both requests go to that one
        // family.
        opera(newUser("j44申请人", 0), 2, 0, family);
        ChatProto.UserInfo stranger = newUser("j44路人", 1);
        opera(stranger, 2, 0, family);
        // Switches the logged-in user to the chief, so the system chat shows the chief's join
        // requests.
        MainApplication.getInstance().setUserInfo(chief);
        ChatPrivateActivity notices = systemChat("j44申请人", "j44路人");

        clickLink(notices, "j44申请人", "同意");
        waitFor(() -> "已同意j44申请人加入家族".equals(toast()));
        clickLink(notices, "j44路人", "拒绝");
        waitFor(() -> "已拒绝j44路人的申请".equals(toast()));
        assertEquals(2, familyOf(chief).getMemberCount());
        // A refused applicant is not blocked, so a new request gets the pending-review message
        // again.
        assertEquals("申请已发送，请等待族长审核", opera(stranger, 2, 0, family).getResult().getMessage()); // may ask again
    }

    /**
     * Null until systemChat runs; the first test reads it after opening the chat.
     */
    private MainAppActivity main;

    /** The system user's chat, from the message tab, once the notices naming the texts have come in. */
    private ChatPrivateActivity systemChat(String... named) throws Exception {
        main = mainScreen();
        // Waits until one unread system message per expected name has arrived before opening the
        // tab.
        waitLong(() -> ChatDbHelper.systemUnReadNum() == named.length);
        click(main.findViewById(R.id.main_messageTabImg));
        click(main.findViewById(R.id.fragment_message_system));
        ChatPrivateActivity chat = openStarted(ChatPrivateActivity.class);
        for (String text : named) {
            waitFor(() -> texts(chat.findViewById(R.id.chat_list_recycler)).contains(text));
        }
        return chat;
    }

    /** Clicks the link in the notice that names the text. */
    private static void clickLink(ChatPrivateActivity chat, String text, String link) {
        TextView notice = showing(chat.findViewById(R.id.chat_list_recycler), text);
        Spanned spanned = (Spanned) notice.getText();
        int at = spanned.toString().indexOf(link);
        // Takes the spans covering the first character of the link word, so "拒绝" in "… 同意 拒绝"
        // selects only the refuse span.
        ClickableSpan[] spans = spanned.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        // Calls the span's handler directly instead of simulating a touch on its bounds.
        spans[0].onClick(notice);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first matching
     * TextView, or null if none matches.
     */
    private static TextView showing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
