/*
 * Robolectric tests of the follow, follower, remark and visitor screens, run against the backend
 * through the shared JobTest helpers. Each test builds users and follow links with server calls,
 * starts an activity, then uses waitFor to poll the decor view until the expected nickname
 * appears, because the lists load asynchronously. A screen opened by a click is fetched with
 * openStarted right after that click.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.view.View;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** J20 remark a user, J21 my follows, my followers and my visitors. */
public class AttentionFragmentActivityTest extends JobTest {

    /**
     * Intent for AttentionFragmentActivity with extra flag 0. The tests below use it for the list
     * of users the logged-in user follows.
     */
    private static Intent myFollows() {
        return new Intent(RuntimeEnvironment.getApplication(), AttentionFragmentActivity.class).putExtra("flag", 0);
    }

    @Test
    public void messageTabOpensMyFollowsAndMyFollowers() throws Exception {
        ChatProto.UserInfo idol = newUser("att-idol", 0);
        ChatProto.UserInfo fan = newUser("att-fan", 1);
        ChatProto.UserInfo me = loggedIn("att-me");
        attention(me, idol, 1);
        attention(fan, me, 1);
        // Extra main_tab 3 selects the tab whose entry views are clicked below. Those views exist
        // only once the tab has loaded, hence the waitFor.
        MainAppActivity main = start(MainAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainAppActivity.class).putExtra("main_tab", 3));
        waitFor(() -> main.findViewById(R.id.fragment_message_mine_attention) != null);

        main.findViewById(R.id.fragment_message_mine_attention).performClick();
        View follows = openStarted(AttentionFragmentActivity.class).getWindow().getDecorView();
        waitFor(() -> find(follows, "att-idol") != null);
        // The fan is absent because this list holds only users the logged-in user follows.
        assertNull(find(follows, "att-fan"));

        // The main activity is still running, so its second entry can be clicked after the first
        // list was opened.
        main.findViewById(R.id.fragment_message_attention_me).performClick();
        View followers = openStarted(AttentionFragmentActivity.class).getWindow().getDecorView();
        waitFor(() -> find(followers, "att-fan") != null);
        assertNull(find(followers, "att-idol"));
    }

    @Test
    public void remarkFromMyFollowsIsKeptAndShown() throws Exception {
        ChatProto.UserInfo idol = newUser("rem-idol", 0);
        ChatProto.UserInfo me = loggedIn("rem-me");
        attention(me, idol, 1);
        ActivityController<AttentionFragmentActivity> list = launch(AttentionFragmentActivity.class, myFollows());
        View shown = list.get().getWindow().getDecorView();
        waitFor(() -> find(shown, "rem-idol") != null);
        // The remark button starts ChangeNickActivity. The test takes that intent from the next
        // started activity and runs it directly.
        find(shown, "备注").performClick();
        ChangeNickActivity edit = start(ChangeNickActivity.class, nextStarted());

        // A remark of a single space is refused with the empty-content toast, and the editor stays
        // open.
        type(edit, R.id.change_nick_edit, " ");
        clickTitleRight(edit, R.id.change_nick_titleBar);
        assertEquals("内容不能为空", toast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.change_nick_edit, "my idol");
        clickTitleRight(edit, R.id.change_nick_titleBar);
        waitFor(edit::isFinishing);
        // The saved remark is checked in two places: the local remark lookup and the first item of
        // the server's remark list.
        assertEquals("my idol", SystemUtils.getRemarkOrDefault(idol.getUserId(), idol.getNickname()));
        assertEquals("my idol", call(me, RequestType.Req_GetRemarkList, RequestData.newBuilder())
                .getData().getRemarkInfo().getItems(0).getRemarkName());
        // After a pause and resume, the row is expected to show the remark in place of the
        // nickname.
        list.pause().resume();
        waitFor(() -> find(shown, "my idol") != null);
    }

    @Test
    public void unfollowInMyFollowsLeavesTheEmptyList() throws Exception {
        ChatProto.UserInfo idol = newUser("cancel-idol", 0);
        ChatProto.UserInfo me = loggedIn("cancel-me");
        attention(me, idol, 1);
        View follows = start(AttentionFragmentActivity.class, myFollows()).getWindow().getDecorView();
        waitFor(() -> find(follows, "cancel-idol") != null);
        find(follows, "取消关注").performClick();
        // With the only followed user gone, the empty-state view shows, and the type 3 attention
        // call for the pair returns 0.
        waitFor(() -> follows.findViewById(R.id.recycler_view_empty).isShown());
        assertEquals(0, attention(me, idol, 3));
    }

    @Test
    public void messageTabOpensMyVisitors() throws Exception {
        ChatProto.UserInfo owner = loggedIn("visit-owner");
        // Each guest asks for the owner's user info with otherId 2, and the visitor list opened
        // below must then show both guests.
        for (String nick : new String[]{"visit-guest1", "visit-guest2"}) {
            call(newUser(nick, 0), RequestType.Req_GetUserInfo, RequestData.newBuilder().setGetUserInfo(
                    ChatProto.GetUserInfoReq.newBuilder().setUserId(owner.getUserId()).setOtherId(2)));
        }
        MainAppActivity main = start(MainAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainAppActivity.class).putExtra("main_tab", 3));
        waitFor(() -> main.findViewById(R.id.fragment_message_visit) != null);
        main.findViewById(R.id.fragment_message_visit).performClick();
        View visitors = openStarted(VisitListActivity.class).getWindow().getDecorView();
        waitFor(() -> find(visitors, "visit-guest1") != null && find(visitors, "visit-guest2") != null);
    }
}
