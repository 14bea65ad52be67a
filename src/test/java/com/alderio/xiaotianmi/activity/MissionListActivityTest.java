/*
 * Exercises the task screen on one account. button() finds a task row by its name on the pager's
 * visible page and returns the row's action button, and state() turns that button into its text or
 * "" while the row is absent. One test does the daily-login task, claims its reward and follows
 * the links of unfinished tasks to their screens. The other claims a ready reward twice in quick
 * succession and expects a single payment. Rows load asynchronously, so every lookup is polled
 * with waitFor.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J54: the task lists, going to do a task and claiming its reward. */
public class MissionListActivityTest extends JobTest {

    /** The button of the task row with that name on the current page. */
    private static TextView button(ViewPager pager, String task) {
        // Only the pager's current page is searched, so a task on the other tab is not found until
        // that tab is selected.
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        android.support.v7.widget.RecyclerView list = page.findViewById(R.id.fragment_list_recyclerview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are matched by their name text, and the row's second child is taken as its
            // button.
            if (text(row(list, i), R.id.item_user_task_name).equals(task)) {
                return (TextView) ((ViewGroup) row(list, i)).getChildAt(1);
            }
        }
        // null while the list has not loaded or when the task sits on another tab.
        return null;
    }

    /** The text of that button, or "" while the page shows no such task. */
    private static String state(ViewPager pager, String task) {
        TextView button = button(pager, task);
        return button == null ? "" : button.getText().toString();
    }

    @Test
    public void dailyTaskIsDoneThenRewardedAndOthersLeadToTheirScreens() throws Exception {
        ChatProto.UserInfo me = loggedIn("做任务");
        MissionListActivity missions = start(MissionListActivity.class, null);
        ViewPager pager = missions.findViewById(R.id.mission_vPager);
        // The list loads asynchronously, so the wait keeps button() from returning null below.
        waitFor(() -> button(pager, "每日登录") != null);
        assertTrue(texts(pager).contains("每日充值\n20钻石\n去完成"));
        // The first click does the task. The button then turns to 领取, and the second click claims
        // the reward.
        button(pager, "每日登录").performClick();
        waitFor(() -> "领取".equals(state(pager, "每日登录")));
        button(pager, "每日登录").performClick();
        waitFor(() -> "已领取".equals(state(pager, "每日登录")));
        assertEquals("领取成功", toast());
        // Start of 1000 gold plus the reward of 10.
        assertEquals(1010, wealth(me).getGoldCoin());

        button(pager, "每日充值").performClick();
        // A task not yet done leads elsewhere: recharge opens the web view with this path.
        assertEquals("?r=user/recharge", started(WebViewActivity.class).getStringExtra("webview_url"));
        // mission_tv02 selects the other tab, whose list must load before its rows can be found.
        missions.findViewById(R.id.mission_tv02).performClick();
        waitFor(() -> button(pager, "上传头像") != null);
        button(pager, "上传头像").performClick();
        assertEquals(AccountCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rewardClaimedTwiceIsPaidOnce() throws Exception {
        ChatProto.UserInfo me = loggedIn("领两次");
        // The signature is filled in on the server beforehand, so the task is claimable as soon as
        // the list shows it.
        call(me, RequestType.Req_ModifyUserInfo, RequestData.newBuilder().setModifyUserInfo(
                ChatProto.ModifyUserInfoReq.newBuilder().setUserInfo(ChatProto.UserInfo.newBuilder().setSignature("签名"))));
        MissionListActivity missions = start(MissionListActivity.class, null);
        ViewPager pager = missions.findViewById(R.id.mission_vPager);
        missions.findViewById(R.id.mission_tv02).performClick();
        waitFor(() -> button(pager, "填写个性签名") != null);
        TextView claim = button(pager, "填写个性签名");
        assertEquals("领取", claim.getText().toString());
        // Two clicks before any answer comes back. The server pays one claim and refuses the
        // other, as both toasts show.
        claim.performClick();
        claim.performClick();
        waitFor(() -> ShadowToast.showedToast("奖励已经领取过了") && ShadowToast.showedToast("领取成功"));
        waitFor(() -> "已领取".equals(state(pager, "填写个性签名")));
        // Gold rises by 10 once: 1000 to 1010.
        assertEquals(1010, wealth(me).getGoldCoin());
    }
}
