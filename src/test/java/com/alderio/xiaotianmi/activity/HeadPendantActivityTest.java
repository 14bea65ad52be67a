/*
 * Covers the full life of an avatar pendant on one account: buy from the all tab, wear, renew and
 * take off from the owned tab. list() reaches each tab's RecyclerView through the pager's
 * fragments, and confirm() taps a text on the first row and accepts the dialog that follows. Each
 * step waits for its toast and list change, then checks the gem balance or the user's pendant. A
 * second test empties the balance first and expects the purchase to be refused with nothing
 * recorded on the server.
 */
package com.alderio.xiaotianmi.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J55: avatar pendants bought, worn, renewed and taken off, paid from the balance. */
public class HeadPendantActivityTest extends JobTest {

    /** The list of the pendant tab (0 all, 1 mine). */
    private static RecyclerView list(HeadPendantActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.pendant_vPager);
        // The tab's view is reached through the pager adapter's fragment. getView() returns a view
        // only once that fragment has been created, which is why callers poll inside waitFor.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.fragment_list_recyclerview);
    }

    /** Clicks the text of the first row, then OK in the dialog it opens. */
    private static void confirm(RecyclerView list, String text) {
        // Acts only on the first row, so every call works on whichever pendant is listed first in
        // that tab.
        find(list.getChildAt(0), text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
    }

    @Test
    public void buyWearRenewAndTakeOffAPendant() throws Exception {
        ChatProto.UserInfo me = loggedIn("戴挂件");
        HeadPendantActivity pendants = start(HeadPendantActivity.class, null);
        waitFor(() -> list(pendants, 0).getChildCount() == 3);
        assertTrue(texts(list(pendants, 0)).contains("金色光环\n购买"));
        confirm(list(pendants, 0), "购买");
        // The account starts with 20000 gems and one purchase leaves 19900, so the price is 100.
        waitFor(() -> "购买成功".equals(toast()) && MainApplication.getInstance().getUserInfo().getWealth().getGemCoin() == 19900);

        // Switches to the owned tab, where the bought pendant appears with its wear button.
        pendants.findViewById(R.id.pendant_layout2).performClick();
        waitFor(() -> list(pendants, 1).getChildCount() == 1 && texts(list(pendants, 1)).contains("佩戴\n"));
        confirm(list(pendants, 1), "佩戴");
        waitFor(() -> "佩戴成功".equals(toast()) && texts(list(pendants, 1)).contains("取消佩戴\n"));
        waitFor(() -> MainApplication.getInstance().getUserInfo().getPendant().getName().equals("金色光环"));

        // Snapshot of the owned row's text before renewing, so the wait below can tell that the
        // expiry changed.
        String expiry = texts(list(pendants, 1));
        confirm(list(pendants, 1), "续费");
        waitFor(() -> "续费成功".equals(toast()) && !texts(list(pendants, 1)).equals(expiry));
        // A renewal costs the same 100 gems as the purchase: 19900 becomes 19800 on the server.
        assertEquals(19800, wealth(me).getGemCoin());

        confirm(list(pendants, 1), "取消佩戴");
        waitFor(() -> "已取消佩戴".equals(toast()) && !texts(list(pendants, 1)).contains("取消佩戴"));
        waitFor(() -> !MainApplication.getInstance().getUserInfo().hasPendant());
    }

    @Test
    public void pendantCostingMoreThanTheBalanceIsNotBought() throws Exception {
        ChatProto.UserInfo me = loggedIn("钱不够");
        ChatProto.UserInfo friend = newUser("收火箭", 0);
        // Spends the balance first through the shared give helper (40 of gift 4 to friend), so the
        // pendant's price can no longer be paid.
        give(me, friend, 4, 40);
        HeadPendantActivity pendants = start(HeadPendantActivity.class, null);
        waitFor(() -> list(pendants, 0).getChildCount() == 3);
        confirm(list(pendants, 0), "购买");
        waitFor(() -> "钻石余额不足".equals(toast()));
        // Asks the server directly, so the check does not depend on what the screen shows after
        // the refusal.
        assertEquals(0, call(me, RequestType.Req_GetUserPendantList, RequestData.newBuilder())
                .getData().getUserPendantList().getUserPendantsCount());
    }
}
