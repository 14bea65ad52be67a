/*
 * Robolectric tests of the family screens built on FamilyJobTest: editing and dissolving a family,
 * inviting followed users, managing member roles, and paging the full member list. Each test
 * creates the family on the server, sets the app's user with setUserInfo, then reaches the screens
 * by clicks from the family page, fetching each started activity with openStarted. Results are
 * checked through toasts and server reads such as familyOf. The private helpers share the manage
 * field, so memberList must run before manage.
 */
package com.alderio.xiaotianmi.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alderio.xiaotianmi.FamilyJobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.fragment.MemberManagerFragment;
import com.chat.proto.model.ChatProto;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** J41 family info edited and left, J42 followed users invited, J43 members managed as their roles allow. */
public class FamilyMainInfoActivityTest extends FamilyJobTest {

    @Test
    public void editsFamilyInfoAndLeavesIt() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j41旧名");
        MainApplication.getInstance().setUserInfo(chief);
        FamilyMainInfoActivity info = familyInfo();
        // Each edit opens an editor, types, saves, and waits for the editor to finish before the
        // next edit begins.
        edit(info, R.id.family_main_name_layout, ChangeNickActivity.class, R.id.change_nick_edit, R.id.change_nick_titleBar, "j41新名");
        edit(info, R.id.family_main_label_layout, ChangeNickActivity.class, R.id.change_nick_edit, R.id.change_nick_titleBar, "电竞");
        edit(info, R.id.family_main_notice_layout, ChangeNoticeActivity.class, R.id.change_notice_edit, R.id.change_notice_titleBar, "周末聚会");
        // Name and label are read back from the server; the notice is read from the application's
        // cached family info.
        ChatProto.FamilyInfo edited = familyOf(chief);
        assertEquals("j41新名", edited.getName());
        assertEquals("电竞", edited.getLabel(0));
        assertEquals("周末聚会", MainApplication.getInstance().familyInfo.getNotice());

        // The icon row opens a dialog whose tv_local button starts the local picture pick. The
        // avatar upload is awaited with waitLong.
        click(info.findViewById(R.id.family_main_icon_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_local).performClick();
        pick(info, picture());
        waitLong(() -> familyOf(chief).getAvatar().contains(chief.getUserId() + "_family_"));

        // When the chief leaves, the dissolved-family toast appears and the cached family id goes
        // to 0.
        click(info.findViewById(R.id.family_main_exit_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
        waitFor(info::isFinishing);
        assertEquals("家族已解散", toast());
        waitFor(() -> MainApplication.getInstance().familyInfo.getId() == 0); // a family reload asked before may answer after
    }

    @Test
    public void invitesFollowedUsersIntoTheFamily() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j42邀请");
        ChatProto.UserInfo friend = newUser("j42好友", 0);
        // The chief follows the friend, so the friend appears on the invite screen.
        attention(chief, friend, 1);
        MainApplication.getInstance().setUserInfo(chief);
        RecyclerView members = familyInfo().findViewById(R.id.family_main_recycler);
        waitFor(() -> members.getChildCount() == 2); // the chief, then "+"
        // The only clickable in the "+" row opens the invite screen.
        clickables(members.getChildAt(1)).get(0).performClick();
        FamilyAttentionListActivity invite = openStarted(FamilyAttentionListActivity.class);

        // Confirming with nobody selected only shows the select-a-user-first toast.
        clickTitleRight(invite, R.id.attention_titleBar);
        assertEquals("请先选择一个用户", toast());
        RecyclerView following = invite.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.fragment_list_recyclerview);
        waitFor(() -> texts(following).contains("j42好友"));
        row(following, "j42好友").performClick();
        clickTitleRight(invite, R.id.attention_titleBar);
        waitFor(() -> "已发送1个邀请".equals(toast()));
        // The friend's operation 2 on the family, whose id is the chief's uid, answers that the
        // friend joined the family named after the chiefOf argument.
        assertEquals("已加入家族j42邀请", opera(friend, 2, chief.getUserId(), ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId()))
                .getResult().getMessage());
    }

    @Test
    public void chiefMutesAppointsAndExpelsMembers() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j43管理");
        member(chief, newUser("j43甲", 0));
        member(chief, newUser("j43乙", 0));
        MainApplication.getInstance().setUserInfo(chief);
        RecyclerView list = memberList();
        // tv1 to tv4 mute, expel, appoint an elder and appoint a manager, as their toasts show.
        // Expelling comes last, which removes the row and leaves two members.
        manage(list, "j43甲", R.id.fragment_family_tv1, "已禁言j43甲");
        manage(list, "j43甲", R.id.fragment_family_tv3, "已设置j43甲为长老");
        manage(list, "j43乙", R.id.fragment_family_tv4, "已设置j43乙为管理");
        manage(list, "j43甲", R.id.fragment_family_tv2, "已将j43甲逐出家族");
        waitFor(() -> !texts(list).contains("j43甲"));
        assertEquals(2, familyOf(chief).getMemberCount());
    }

    @Test
    public void managerMayNotAppointManagers() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j43权限");
        ChatProto.UserInfo manager = member(chief, newUser("j43管家", 0));
        member(chief, newUser("j43丙", 0));
        // The chief's operation 11 on this member comes before switching to that account. From
        // that account, the manager action on another member must be refused with the chief-only
        // toast.
        opera(chief, 11, manager.getUserId(), ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId()));
        MainApplication.getInstance().setUserInfo(manager);
        RecyclerView list = memberList();
        manage(list, "j43丙", R.id.fragment_family_tv4, "只有族长可以设置管理");
    }

    @Test
    public void allMembersArePagedTwentyAtATime() throws Exception {
        ChatProto.UserInfo chief = chiefOf("j43大家族");
        // 21 members plus the chief make 22, so one more page follows the first 20.
        for (int i = 1; i <= 21; i++) {
            member(chief, newUser("j43成员" + i, 0));
        }
        // The list is viewed by an outsider who logs in after the family is filled.
        loggedIn("j43访客");
        GroupInfoActivity family = start(GroupInfoActivity.class, new Intent().putExtra("familyInfoId", chief.getUserId()));
        RecyclerView preview = family.findViewById(R.id.group_info_create_recycler);
        waitFor(() -> texts(preview).contains("j43大家族族长"));
        clickables(row(preview, preview.getAdapter().getItemCount() - 1)).get(0).performClick(); // "all"
        GroupMemberFragmentActivity all = openStarted(GroupMemberFragmentActivity.class);
        waitFor(() -> all.findViewById(R.id.fragment_list_recyclerview) != null);
        RecyclerView list = all.findViewById(R.id.fragment_list_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Dragging up from 400 to 10 loads the next page.
        drag(all.findViewById(R.id.fragment_list_refreshLayout), 400, 10);
        waitFor(() -> list.getAdapter().getItemCount() == 22); // the second page added to the first
        drag(all.findViewById(R.id.fragment_list_refreshLayout), 400, 10); // the footer closed: the last page is told
        assertEquals("没有更多了", toast());
    }

    /** The family page's more button opens the logged-in member's family info. */
    private FamilyMainInfoActivity familyInfo() throws Exception {
        click(familyPage().findViewById(R.id.fragment_mall_right_iv));
        FamilyMainInfoActivity info = openStarted(FamilyMainInfoActivity.class);
        waitFor(() -> texts(info.findViewById(R.id.family_main_recycler)).contains("族长"));
        return info;
    }

    /**
     * Set by memberList and read by manage, so manage works only after memberList has opened the
     * screen.
     */
    private FamilyMemberManageActivity manage;

    /** The family info's title-bar button opens the member management list. */
    private RecyclerView memberList() throws Exception {
        clickTitleRight(familyInfo(), R.id.family_main_titleBar);
        manage = openStarted(FamilyMemberManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.family_member_manage_recycler_view);
        // Each caller has a chief and two members, hence three rows.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    /** A row's manage button, an action of the sheet it opens, and its confirmation. */
    private void manage(RecyclerView list, String member, int action, String done) throws Exception {
        clickShowing(row(list, member), "管理");
        // The sheet is looked up by its class name used as the fragment tag.
        MemberManagerFragment sheet = (MemberManagerFragment) manage.getSupportFragmentManager()
                .findFragmentByTag(MemberManagerFragment.class.getName());
        click(sheet.getView().findViewById(action));
        // Every action needs the confirmation dialog's ok button before its toast appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
        waitFor(() -> done.equals(toast()));
    }

    private void edit(Activity info, int opens, Class<? extends BaseActivity> screen, int edit, int titleBar, String text) throws Exception {
        click(info.findViewById(opens));
        BaseActivity editing = openStarted(screen);
        type(editing, edit, text);
        clickTitleRight(editing, titleBar);
        // Waiting for the editor to finish returns control to the info screen for the next edit.
        waitFor(editing::isFinishing);
    }
}
