package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.MineGiftListActivity;
import com.alderio.xiaotianmi.activity.WebViewActivity;
import com.chat.proto.model.ChatProto;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J47 my summary and wealth, J53 my received and sent gifts, J56 level, help and invite pages and rating. */
public class MineFragmentTest extends JobTest {

    /**
     * A fresh main screen switched to the mine tab, so each test starts from the same state.
     */
    private MainAppActivity openMine() {
        MainAppActivity main = start(MainAppActivity.class, new Intent());
        click(main.findViewById(R.id.main_mineTabImg));
        return main;
    }

    @Test
    public void showsUserAndRefreshesWealthWhenShownAgain() throws Exception {
        ChatProto.UserInfo me = loggedIn("钱包主人");
        ChatProto.UserInfo friend = newUser("钱包朋友", 0);
        MainAppActivity main = openMine();
        // A new user starts with 20000 gems. The trailing "\n" stops at the number's end, so a
        // longer value such as 200000 cannot match.
        waitFor(() -> texts(main.findViewById(R.id.mine_gem)).startsWith("20000\n"));
        assertTrue(texts(main.findViewById(R.id.mine_head_layout)).contains("钱包主人\n"));
        assertTrue(texts(main.findViewById(R.id.mine_head_layout)).contains("id:" + me.getDisplayId()));
        // gems spent outside the app show when the tab is shown again
        give(me, friend, 1, 1);
        // Switching away and back shows the tab again, which must reload the wealth that changed
        // on the backend.
        click(main.findViewById(R.id.main_mainTabImg));
        main.findViewById(R.id.main_mineTabImg).performClick();
        // One gift of type 1 costs 10 gems: 20000 - 10 = 19990. The same gift adds 10 points.
        waitFor(() -> texts(main.findViewById(R.id.mine_gem)).startsWith("19990\n"));
        assertTrue(texts(main.findViewById(R.id.mine_point)).startsWith("10\n"));
        // The application's cached user info must be updated too, not just the view.
        assertEquals(19990, MainApplication.getInstance().getUserInfo().getWealth().getGemCoin());
    }

    @Test
    public void giftListShowsReceivedAndSentGifts() throws Exception {
        ChatProto.UserInfo me = loggedIn("礼物主人");
        ChatProto.UserInfo friend = newUser("礼物朋友", 0);
        // The friend's gift is type 3 and mine is type 1, so each tab shows a different gift name.
        give(friend, me, 3, 1);
        give(me, friend, 1, 1);
        openMine().findViewById(R.id.mine_gift).performClick();
        MineGiftListActivity gifts = openStarted(MineGiftListActivity.class);
        waitFor(() -> texts(gifts.findViewById(R.id.attention_vPager)).contains("来自 礼物朋友"));
        assertTrue(texts(gifts.findViewById(R.id.attention_vPager)).contains("钻戒 x1"));
        gifts.findViewById(R.id.attention_tv02).performClick();
        waitFor(() -> texts(gifts.findViewById(R.id.attention_vPager)).contains("送给 礼物朋友"));
        assertTrue(texts(gifts.findViewById(R.id.attention_vPager)).contains("玫瑰 x1"));
    }

    @Test
    public void levelHelpAndInvitePagesComeFromTheBackendAndRateOpensTheMarket() throws Exception {
        loggedIn("看页面");
        MainAppActivity main = openMine();
        int[] rows = {R.id.mine_level, R.id.mine_help, R.id.mine_money};
        String[] shown = {"Lv2: 100经验", "客服电话", "分享给好友"};
        // rows and shown are parallel: each row's page must contain the text at the same index.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            WebViewActivity web = openStarted(WebViewActivity.class);
            WebView webView = web.findViewById(R.id.webview_main);
            assertTrue(page(webView).contains(shown[i]));
            // Every page URL points to the test backend's /web/ route with an r parameter.
            assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(backend.origin() + "/web/?r="));
        }
        main.findViewById(R.id.mine_appraise).performClick();
        Intent market;
        // Screens the main activity started earlier are still queued, so intents are drained up to
        // the first ACTION_VIEW. If there is none, market ends null and the assertion below fails.
        while ((market = nextStarted()) != null && !Intent.ACTION_VIEW.equals(market.getAction())) {
            // another screen the main screen started
        }
        // Rating opens the store page of the app's own package.
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), market.getData());
    }
}
