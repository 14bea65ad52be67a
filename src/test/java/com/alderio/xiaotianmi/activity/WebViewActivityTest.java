/*
 * Checks WebViewActivity's H5 pages and the custom-scheme links they contain. open starts the
 * activity with a flag and a relative url and returns its WebView; links pulls every href with a
 * given prefix out of the page html with a regex; tap hands a url to the web view client's
 * shouldOverrideUrlLoading as a tapped link would. Each test loads a page, picks a link from it,
 * taps it and then checks the toast, dialog, started intent, clipboard or record screen that
 * results.
 */
package com.alderio.xiaotianmi.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J50 recharge (billing answers unpaid) and the gem log, J51 the gems to silver page and the silver
 * log, J52 the points shop records, J59 the H5 pages' in-text actions.
 */
public class WebViewActivityTest extends JobTest {

    private static WebView open(int flag, String url) {
        // The tests pass flag values 0 to 3 together with a relative page url.
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("flag", flag).putExtra("webview_url", url));
        return web.findViewById(R.id.webview_main);
    }

    /** The links of the page that start with the prefix, in page order. */
    private static List<String> links(String html, String prefix) {
        // Pattern.quote escapes the prefix so characters like ':' and '/' match literally, and the
        // captured group stops at the closing quote; for example, prefix tel: on href="tel:x"
        // yields tel:x.
        Matcher matcher = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(html);
        List<String> links = new ArrayList<>();
        while (matcher.find()) {
            links.add(matcher.group(1));
        }
        // Fails with the prefix as the message when the page has no such link, so get(0) in link
        // never sees an empty list.
        assertTrue(prefix, !links.isEmpty());
        return links;
    }

    private static String link(String html, String prefix) {
        return links(html, prefix).get(0);
    }

    /** A tap on a link of the page: the web view hands the url to its client. */
    private static void tap(WebView webView, String url) {
        // Calls the client directly instead of loading the url, so the app's scheme handling runs
        // as it would for a tap.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void rechargeOrdersAreLeftUnpaidByAlipayAndWechatAndGemLogShowsSpending() throws Exception {
        ChatProto.UserInfo me = loggedIn("充值者");
        give(me, newUser("充值收礼", 0), 1, 1);
        WebView webView = open(1, "?r=user/recharge");
        String html = page(webView);
        // The first recharge link is answered as unpaid by billing, so a failure toast appears and
        // the page reloads exactly once.
        tap(webView, links(html, "recharge://").get(0));
        waitFor(() -> "支付失败".equals(toast()));
        waitFor(() -> shadowOf(webView).getReloadInvocations() == 1);
        String wechat = links(html, "recharge://").get(1);
        // The order JSON is url-encoded inside the href, so the check encodes "pay_type":2 the
        // same way before searching for it.
        assertTrue(wechat.contains(URLEncoder.encode("\"pay_type\":2", "UTF-8")));
        tap(webView, wechat);
        // A dialog shows while the second payment runs and must close by itself once the unpaid
        // answer comes back.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(19990, wealth(me).getGemCoin());
        // A hand-built link with goods_id 99 is refused by the server with a toast instead of
        // starting a payment.
        tap(webView, "recharge://" + URLEncoder.encode("{\"goods_id\":99,\"order_type\":1,\"pay_type\":1}", "UTF-8"));
        waitFor(() -> "商品不存在".equals(toast()));

        // The title bar's right button opens the gem record list.
        clickTitleRight((WebViewActivity) webView.getContext(), R.id.webview_titleBar);
        GoldRecordActivity log = openStarted(GoldRecordActivity.class);
        // Each line in texts ends with a newline, so the trailing newline keeps a check like -10
        // from matching a longer amount such as -100.
        waitFor(() -> texts(log.findViewById(R.id.visit_container)).contains("赠送充值收礼玫瑰×1\n"));
        assertTrue(texts(log.findViewById(R.id.visit_titleBar)).contains("钻石记录"));
        assertTrue(texts(log.findViewById(R.id.visit_container)).contains("-10\n"));
    }

    @Test
    public void silverPageLinksToTheSilverLog() throws Exception {
        ChatProto.UserInfo me = loggedIn("银币用户");
        give(me, newUser("银币收礼", 0), 1, 1);
        // The current round id is read first so that the bet and the expected log line both use
        // it.
        int round = call(me, RequestType.Req_GetFuLuShouInfo, RequestData.newBuilder()).getData().getLuckyStarRound().getSelectedId();
        call(me, RequestType.Req_FuLuShouDoBuy, RequestData.newBuilder().setFuLuShouDoBuy(
                ChatProto.FuLuShouDoBuyReq.newBuilder().setPeriodId(round).setBetId(1).setBetCount(1)));
        WebView webView = open(2, "?r=user/gemexgold");
        tap(webView, link(page(webView), "gousergoldcashlog://"));
        GoldRecordActivity log = openStarted(GoldRecordActivity.class);
        // The bet appears in the silver log with its round number, and the earlier gift must not
        // appear there.
        waitFor(() -> texts(log.findViewById(R.id.visit_container)).contains("福禄寿第" + round + "期下注\n"));
        assertTrue(texts(log.findViewById(R.id.visit_container)).contains("-100\n"));
        assertTrue(texts(log.findViewById(R.id.visit_titleBar)).contains("银币记录"));
        assertFalse(texts(log.findViewById(R.id.visit_container)).contains("玫瑰"));
    }

    @Test
    public void pointShopOpensPointLogAndExchangeRecords() throws Exception {
        ChatProto.UserInfo me = loggedIn("积分用户");
        give(me, newUser("积分收礼", 0), 1, 1);
        WebView webView = open(3, "?r=pointshop/index");
        assertTrue(page(webView).contains("gopointexrecord://"));
        clickTitleRight((WebViewActivity) webView.getContext(), R.id.webview_titleBar);
        MyPointActivity points = openStarted(MyPointActivity.class);
        ViewPager pager = points.findViewById(R.id.attention_vPager);
        waitFor(() -> texts(pager).contains("送礼积分\n"));
        points.findViewById(R.id.attention_tv02).performClick();
        // The exchange records are the pager's second fragment; for a user who has exchanged
        // nothing, its empty view becomes visible.
        View exchanges = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor(() -> exchanges.findViewById(R.id.recycler_view_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pageLinksShareCopyCallAndNavigate() throws Exception {
        loggedIn("点链接");
        WebView invite = open(0, "?r=user/invite");
        String html = page(invite);
        // The page's own loaded url is what sharing appends to its text and what copying puts on
        // the clipboard.
        String self = shadowOf(invite).getLastLoadedUrl();
        tap(invite, link(html, "sharepage://"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(self));
        tap(invite, link(html, "copyclipboard://"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(self, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());

        WebView help = open(0, "?r=systemhelp/index");
        // The help page's tel: link starts an intent whose data is that tel uri.
        tap(help, link(page(help), "tel:"));
        assertEquals(Uri.parse("tel:4000000000"), nextStarted().getData());
        WebView level = open(0, "?r=user/level");
        tap(level, link(page(level), "gousertasklist://"));
        assertEquals(MissionListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
