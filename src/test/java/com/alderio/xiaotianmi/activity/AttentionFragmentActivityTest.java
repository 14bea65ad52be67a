package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.alderio.xiaotianmi.activity.UserMainPageActivityTest.findText;
import static com.alderio.xiaotianmi.activity.UserMainPageActivityTest.relation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** J20 remark a user, J21 my follows, my followers and my visitors. */
public class AttentionFragmentActivityTest extends JobTest {

    private static void follow(ChatProto.UserInfo from, ChatProto.UserInfo to) throws Exception {
        call(from, RequestType.Req_OperateUserAttention, RequestData.newBuilder().setOperateUserAttention(
                ChatProto.OperateUserAttentionReq.newBuilder().setAttentionId(to.getUserId()).setOperaType(1)));
    }

    /** The next started activity of that class, skipping the others the main screen starts. */
    private static Intent started(Class<?> activity) {
        Intent intent;
        while ((intent = nextStarted()) != null && !intent.getComponent().getClassName().equals(activity.getName())) {
            // not the one asked for
        }
        return intent;
    }

    private static Intent myFollows() {
        return new Intent(RuntimeEnvironment.getApplication(), AttentionFragmentActivity.class).putExtra("flag", 0);
    }

    @Test
    public void messageTabOpensMyFollowsAndMyFollowers() throws Exception {
        ChatProto.UserInfo idol = newUser("att-idol", 0);
        ChatProto.UserInfo fan = newUser("att-fan", 1);
        ChatProto.UserInfo me = loggedIn("att-me");
        follow(me, idol);
        follow(fan, me);
        MainAppActivity main = start(MainAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainAppActivity.class).putExtra("main_tab", 3));
        waitFor(() -> main.findViewById(R.id.fragment_message_mine_attention) != null);

        main.findViewById(R.id.fragment_message_mine_attention).performClick();
        AttentionFragmentActivity follows = start(AttentionFragmentActivity.class, started(AttentionFragmentActivity.class));
        waitFor(() -> findText(follows, "att-idol") != null);
        assertNull(findText(follows, "att-fan"));

        main.findViewById(R.id.fragment_message_attention_me).performClick();
        AttentionFragmentActivity followers = start(AttentionFragmentActivity.class, started(AttentionFragmentActivity.class));
        waitFor(() -> findText(followers, "att-fan") != null);
        assertNull(findText(followers, "att-idol"));
    }

    @Test
    public void remarkFromMyFollowsIsKeptAndShown() throws Exception {
        ChatProto.UserInfo idol = newUser("rem-idol", 0);
        ChatProto.UserInfo me = loggedIn("rem-me");
        follow(me, idol);
        ActivityController<AttentionFragmentActivity> list = Robolectric.buildActivity(AttentionFragmentActivity.class, myFollows()).setup();
        waitFor(() -> findText(list.get(), "rem-idol") != null);
        findText(list.get(), "备注").performClick();
        ChangeNickActivity edit = start(ChangeNickActivity.class, nextStarted());
        ViewGroup titleBar = edit.findViewById(R.id.change_nick_titleBar);

        ((EditText) edit.findViewById(R.id.change_nick_edit)).setText(" ");
        titleBar.getChildAt(2).performClick();
        assertEquals("内容不能为空", toast());
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.change_nick_edit)).setText("my idol");
        titleBar.getChildAt(2).performClick();
        waitFor(edit::isFinishing);
        assertEquals("my idol", SystemUtils.getRemarkOrDefault(idol.getUserId(), idol.getNickname()));
        assertEquals("my idol", call(me, RequestType.Req_GetRemarkList, RequestData.newBuilder())
                .getData().getRemarkInfo().getItems(0).getRemarkName());
        list.pause().resume();
        waitFor(() -> findText(list.get(), "my idol") != null);
    }

    @Test
    public void unfollowInMyFollowsLeavesTheEmptyList() throws Exception {
        ChatProto.UserInfo idol = newUser("cancel-idol", 0);
        ChatProto.UserInfo me = loggedIn("cancel-me");
        follow(me, idol);
        AttentionFragmentActivity follows = start(AttentionFragmentActivity.class, myFollows());
        waitFor(() -> findText(follows, "cancel-idol") != null);
        findText(follows, "取消关注").performClick();
        waitFor(() -> follows.findViewById(R.id.recycler_view_empty).isShown());
        assertEquals(0, relation(me, idol));
    }

    /** Nothing in the app starts VisitListActivity; started here it lists who opened my profile. */
    @Test
    public void visitorListShowsWhoOpenedMyProfile() throws Exception {
        ChatProto.UserInfo owner = loggedIn("visit-owner");
        for (String nick : new String[]{"visit-guest1", "visit-guest2"}) {
            call(newUser(nick, 0), RequestType.Req_GetUserInfo, RequestData.newBuilder().setGetUserInfo(
                    ChatProto.GetUserInfoReq.newBuilder().setUserId(owner.getUserId()).setOtherId(2)));
        }
        VisitListActivity visitors = start(VisitListActivity.class, null);
        waitFor(() -> findText(visitors, "visit-guest1") != null && findText(visitors, "visit-guest2") != null);
    }
}
