/*
 * Tests the family page of a user with no family: the recommended list, a family's info screen and
 * join request, the change button cycling through families, a late family answer arriving after a
 * user switch, and creating a family, gated by the config's create_level. Families are made on the
 * backend through FamilyJobTest helpers before the page opens. familyPage opens the main screen's
 * family tab, whose list fragment is added later, so each test waits for its views before using
 * them.
 */
package com.alderio.xiaotianmi.fragment;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alderio.xiaotianmi.FamilyJobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.CreateFamilyActivity;
import com.alderio.xiaotianmi.activity.GroupInfoActivity;
import com.alderio.xiaotianmi.activity.GroupMemberFragmentActivity;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.chat.ReceiveMessageListener;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37 find, view and join a family; J38 create one, gated by the config's create_level. */
public class MallNoGroupFragmentTest extends FamilyJobTest {

    @Test
    public void findsRecommendedFamilyViewsItsMembersAndAsksToJoin() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j37星光");
        for (int i = 0; i < 20; i++) { // the most active family comes first
            // Twenty chat uploads by the chief raise the family's activity, so it ranks first in
            // the recommended list.
            call(chief, RequestType.Req_UploadFamilyChatMsg, RequestData.newBuilder());
        }
        loggedIn("j37访客");
        MainAppActivity main = familyPage();
        waitLong(() -> main.findViewById(R.id.fragment_mall_group_recycle_view) != null // the page's fragment comes in later
                && texts(main.findViewById(R.id.fragment_mall_group_recycle_view)).contains("j37星光"));
        RecyclerView list = main.findViewById(R.id.fragment_mall_group_recycle_view);
        row(list, "j37星光").performClick();

        GroupInfoActivity info = openStarted(GroupInfoActivity.class);
        RecyclerView preview = info.findViewById(R.id.group_info_create_recycler);
        waitFor(() -> texts(preview).contains("j37星光族长") && preview.getChildCount() == 2); // the chief, then "all"
        assertEquals("j37星光的公告", ((TextView) info.findViewById(R.id.group_info_notice)).getText().toString());
        click(info.findViewById(R.id.group_info_join));
        // The join button only sends a request; the toast says it waits for the chief's review.
        waitFor(() -> "申请已发送，请等待族长审核".equals(toast()));

        clickables(preview.getChildAt(preview.getChildCount() - 1)).get(0).performClick(); // "all"
        GroupMemberFragmentActivity all = openStarted(GroupMemberFragmentActivity.class);
        waitFor(() -> texts(all.findViewById(R.id.attention_fragment_container)).contains("j37星光族长"));
    }

    @Test
    public void changeShowsTheNextFamiliesUntilEveryOneWasShown() throws Exception {
        List<String> left = new ArrayList<>();
        for (int i = 0; i < 9; i++) { // more than two batches of four
            chiefOf("j37换" + i);
            left.add("j37换" + i);
        }
        loggedIn("j37换批");
        MainAppActivity main = familyPage();
        waitLong(() -> main.findViewById(R.id.fragment_mall_group_recycle_view) != null
                && !texts(main.findViewById(R.id.fragment_mall_group_recycle_view)).isEmpty());
        RecyclerView list = main.findViewById(R.id.fragment_mall_group_recycle_view);
        // Each round strikes every family shown from left, notes the first row and taps change
        // until the first row differs; fifty taps bound the loop if some family never shows.
        for (int taps = 0; taps < 50 && !left.isEmpty(); taps++) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                left.remove(text(row(list, i), R.id.item_family_name));
            }
            String first = text(row(list, 0), R.id.item_family_name);
            click(main.findViewById(R.id.fragment_mall_group_change));
            waitFor(() -> !text(row(list, 0), R.id.item_family_name).equals(first));
        }
        // Comparing with an empty list makes a failure name the families that were never shown.
        assertEquals(new ArrayList<String>(), left);
    }

    @Test
    public void familyAskedForByTheUserBeforeIsNotTheNextUsers() throws Exception {
        // The chief is the app user when the family update command arrives.
        MainApplication.getInstance().setUserInfo(chiefOf("j37旧家族"));
        // A private command message, cmd_update_familyinfo, is handed to the receive listener as
        // the IM library would, which makes the app ask for its family.
        Message push = Message.obtain("10001", Conversation.ConversationType.PRIVATE, CommandMessage.obtain("cmd_update_familyinfo", ""));
        push.setObjectName("RC:CmdMsg");
        // the app asks for the chief's family; its answer waits on the main looper
        OkHttpClient http = ReflectionHelpers.getField(ApiClient.getInstance(), "httpClient");
        CountDownLatch answered = new CountDownLatch(1);
        // The OkHttp dispatcher calls the idle callback when no calls are left running, so the
        // latch opens once the family request has finished; the callback is cleared afterwards so
        // later calls do not touch it.
        http.dispatcher().setIdleCallback(answered::countDown);
        new ReceiveMessageListener().onReceived(push, 0);
        answered.await(10, TimeUnit.SECONDS);
        http.dispatcher().setIdleCallback(null);
        // meanwhile the chief logs out and another user logs in
        MainApplication.getInstance().logout();
        loggedIn("j37新用户");
        // The main looper runs only now, so the answer is delivered after the new user is in;
        // familyInfo staying null shows the old chief's family was dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MainApplication.getInstance().familyInfo);
    }

    @Test
    public void createsFamilyWithAvatarAndSwitchesToItsChat() throws Exception {
        ChatProto.UserInfo me = levelled("j38族长");
        MainApplication.getInstance().setUserInfo(me);
        MainAppActivity main = familyPage();
        click(main.findViewById(R.id.fragment_mall_group_new));
        CreateFamilyActivity create = openStarted(CreateFamilyActivity.class);

        // Empty fields give one toast; a filled form without an avatar gives another.
        click(create.findViewById(R.id.create_family_button));
        assertEquals("填写完整数据才能创建家族", toast());
        type(create, R.id.create_family_name, "j38新家族");
        type(create, R.id.create_family_label, "游戏");
        type(create, R.id.create_family_notice, "每晚开黑");
        click(create.findViewById(R.id.create_family_button));
        assertEquals("请先上传家族头像", toast());

        // The avatar comes from the dialog's local picker; the button then creates the family and
        // finishes the screen.
        click(create.findViewById(R.id.create_family_image));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_local).performClick();
        pick(create, picture());
        click(create.findViewById(R.id.create_family_button));
        waitLong(create::isFinishing);

        ChatProto.FamilyInfo family = familyOf(me);
        assertEquals("j38新家族", family.getName());
        // The stored avatar name carries the user id and _family_; the assertion message shows the
        // avatar if it does not.
        assertTrue(family.getAvatar(), family.getAvatar().contains(me.getUserId() + "_family_"));
        // Once the family exists, the main screen shows its chat list instead.
        waitFor(() -> main.findViewById(R.id.fragment_mall_list_recycler) != null && main.findViewById(R.id.fragment_mall_list_recycler).isShown());
    }

    @Test
    public void refusesCreatingBelowTheConfiguredLevel() throws Exception {
        // A new user is below create_level, so the new-family button refuses at once with a toast.
        loggedIn("j38新手");
        MainAppActivity main = familyPage();
        click(main.findViewById(R.id.fragment_mall_group_new));
        assertEquals("您的等级不足，无法创建家族", toast());
    }
}
