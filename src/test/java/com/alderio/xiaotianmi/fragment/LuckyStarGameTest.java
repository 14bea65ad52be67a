/*
 * Drives the lucky star game through the app's screens against the test backend: the odds and
 * jackpot on the games tab, a bet paid in silver, a bet refused for lack of silver, a drawn period
 * followed through the draw list, the user's bets and the draw's detail screen, and game links
 * into their rooms. Each test logs in its own user, then reaches the tab through openLuckyStar,
 * which waits for the 禄 odds so the period data has arrived before anything is checked. The period
 * length is a backend setting shared by all tests: longPeriod raises it before each test and
 * restorePeriod puts the earlier value back, and the draw test shortens it only while it waits for
 * a draw.
 */
package com.alderio.xiaotianmi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.LuckyBuyRecordListActivity;
import com.alderio.xiaotianmi.activity.LuckyOpenInfoActivity;
import com.alderio.xiaotianmi.activity.LuckyRecordListActivity;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J46: lucky star: the period and odds, a bet, the stand-in's draw, the draw records, my bets and a draw's details. */
public class LuckyStarGameTest extends GamePageTest {

    /**
     * Holds what backend.setting returned when the period was lengthened, so restorePeriod can put
     * that value back.
     */
    private Object period;

    /** A long period, so the period the app shows stays open while it bets (the open one follows the setting). */
    @Before
    public void longPeriod() {
        period = backend.setting("lucky_star", "period_seconds", 3600);
    }

    /**
     * Runs after every test, failed ones too, so later tests do not inherit the hour-long period.
     */
    @After
    public void restorePeriod() {
        backend.setting("lucky_star", "period_seconds", period);
    }

    /** The games page's lucky star tab, once it shows the period's odds. */
    private LuckyStarFragment openLuckyStar() throws Exception {
        MallFragment mall = openGames();
        click(main.findViewById(R.id.fragment_entertainment_luckystar));
        LuckyStarFragment star = mall.entertainmentFragment.luckyStarFragment;
        // The 禄 odds text is the sign that the period info has loaded; the other odds and the
        // jackpot are read only after it shows.
        waitFor(() -> "赔率 3".equals(star.oddsLu.getText().toString()));
        return star;
    }

    /** Opens one of the two records screens from the games page's more menu. */
    private <T extends Activity> View records(int item, Class<T> activity) throws Exception {
        // The games page's right icon opens a dialog whose items start the records screens; the
        // started activity of the given class is then opened and its window returned.
        click(main.findViewById(R.id.fragment_mall_right_iv));
        click(ShadowDialog.getLatestDialog().findViewById(item));
        return openStarted(activity).getWindow().getDecorView();
    }

    @Test
    public void betPaysSilverIntoTheOpenPeriod() throws Exception {
        loggedIn("福星");
        LuckyStarFragment star = openLuckyStar();
        assertEquals("赔率 2", star.oddsFu.getText().toString());
        assertEquals("赔率 5", star.oddsShou.getText().toString());
        // The jackpot is read before the bet, so the later wait can check that it grew by exactly
        // the stake.
        int jackpot = Integer.parseInt(star.jackpot.getText().toString());
        click(star.getView().findViewById(R.id.fragment_lucky_star_2));
        // Three units at 100 silver each: the stake shows 300, and the 10000 silver the user
        // starts with drops to 9700.
        star.edtNum.setText("3");
        assertEquals("300", star.silverNum.getText().toString());
        click(star.getView().findViewById(R.id.fragment_lucky_star_btn));
        waitFor(() -> "下注成功".equals(toast()));
        assertEquals("9700", star.silverCoin.getText().toString());
        assertEquals(9700, MainApplication.getInstance().getUserInfo().getWealth().getSilverCoin());
        // The jackpot refresh comes after the toast, so it is waited for rather than asserted at
        // once.
        waitFor(() -> Integer.parseInt(star.jackpot.getText().toString()) == jackpot + 300);
    }

    @Test
    public void betAboveTheBalanceIsRefused() throws Exception {
        loggedIn("穷星");
        LuckyStarFragment star = openLuckyStar();
        // 999 units would cost 99900 silver, far above the 10000 balance, so the refusal leaves
        // the balance text unchanged.
        star.edtNum.setText("999");
        click(star.getView().findViewById(R.id.fragment_lucky_star_btn));
        waitFor(() -> "银币余额不足".equals(toast()));
        assertEquals("10000", star.silverCoin.getText().toString());
    }

    @Test
    public void drawAtThePeriodsEndShowsInTheRecordsMyBetsAndItsDetails() throws Exception {
        ChatProto.UserInfo me = loggedIn("寿星");
        // The bet is placed through the backend on the open period (its selectedId) before the
        // screen opens: bet id 3 is 寿, two units, which is the 200 silver the detail screen shows
        // later.
        int id = call(me, RequestType.Req_GetFuLuShouInfo, ChatProto.RequestData.newBuilder()).getData().getLuckyStarRound().getSelectedId();
        call(me, RequestType.Req_FuLuShouDoBuy, ChatProto.RequestData.newBuilder().setFuLuShouDoBuy(
                ChatProto.FuLuShouDoBuyReq.newBuilder().setPeriodId(id).setBetId(3).setBetCount(2)));
        LuckyStarFragment star = openLuckyStar();
        // A one-second period makes the open one due; each poll runs the main looper ten seconds
        // ahead so the app's timer asks again, and a jackpot of 0 marks the fresh period after the
        // draw.
        backend.setting("lucky_star", "period_seconds", 1);
        // the app asks again as its clock runs; once the period is a second old the stand-in draws
        waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            return "0".equals(star.jackpot.getText().toString());
        });
        // Set back before the records are browsed, so no further draw happens while the rows are
        // checked.
        backend.setting("lucky_star", "period_seconds", 3600);

        View draws = records(R.id.tv_lastest_record, LuckyRecordListActivity.class);
        RecyclerView drawList = draws.findViewById(R.id.fragment_list_recyclerview);
        waitFor(() -> drawList.getAdapter().getItemCount() > 0);
        String drawn = null;
        // Walks the draw rows until one carries the bet's period number and takes the sign drawn
        // in it; the wait above has loaded the rows first.
        for (int i = 0; drawn == null; i++) {
            View row = row(drawList, i);
            drawn = text(row, R.id.item_fulushou_no).equals("" + id) ? text(row, R.id.item_fulushou_get) : null;
        }
        // The bet wins only if 寿 was drawn: then the status is 已中奖 and, at odds 5 on the 200
        // staked, the prize is 1000; otherwise 未中奖 and 0.
        String status = drawn.equals("寿") ? "已中奖" : "未中奖";

        View bets = records(R.id.tv_user_record, LuckyBuyRecordListActivity.class);
        RecyclerView betList = bets.findViewById(R.id.fragment_list_recyclerview);
        // The user is new, so the one bet placed above is the only row.
        waitFor(() -> betList.getAdapter().getItemCount() == 1);
        View bet = row(betList, 0);
        assertEquals("第" + id + "期", text(bet, R.id.item_lucky_num));
        assertEquals("寿", text(bet, R.id.item_lucky_buy_index));
        assertEquals(drawn, text(bet, R.id.item_lucky_open_index));
        assertEquals(status, text(bet, R.id.item_lucky_open_status));
        click(bet);

        // The tap's started intent carries the period number as num; the detail screen is then
        // started from that same intent.
        Intent intent = started(LuckyOpenInfoActivity.class);
        assertEquals(id, intent.getIntExtra("num", 0));
        View info = start(LuckyOpenInfoActivity.class, intent).getWindow().getDecorView();
        waitFor(() -> "200".equals(text(info, R.id.activity_lucky_info_coin)));
        assertEquals(drawn, text(info, R.id.activity_lucky_info_open_index));
        assertEquals(status, text(info, R.id.activity_lucky_info_status));
        assertEquals(status.equals("已中奖") ? "1000" : "0", text(info, R.id.activity_lucky_info_money));
    }

    @Test
    public void gameLinksOpenTheirRooms() throws Exception {
        loggedIn("寻星");
        // on a square not opened yet, the page shows as a tap on it does: its title, the tab's odds and records menu
        MallFragment mall = follow("gofulushou://");
        waitFor(() -> mall.entertainmentFragment.luckyStarFragment != null
                && "赔率 3".equals(mall.entertainmentFragment.luckyStarFragment.oddsLu.getText().toString()));
        // The square's entertainment title is selected instead of the mall title, and the inner
        // pager sits on page 1, the lucky star tab.
        assertTrue(mall.entertainmentTv.isSelected());
        assertFalse(mall.mallTv.isSelected());
        assertEquals(1, mall.entertainmentFragment.viewPager.getCurrentItem());
        click(main.findViewById(R.id.fragment_mall_right_iv));
        // The draw records item in the more menu shows that the menu is the lucky star tab's.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_lastest_record));
        // from 首页, the red thunder link shows its own tab, not lucky star where the page was left
        click(main.findViewById(R.id.main_mainTabImg));
        follow("goredthunder://");
        // After going back to 首页, the red thunder link moves the outer pager to page 2 and the
        // inner one to page 0, not lucky star where the page was left; its coin text of 20000
        // shows that tab loaded.
        assertEquals(2, mall.viewPager.getCurrentItem());
        assertEquals(0, mall.entertainmentFragment.viewPager.getCurrentItem());
        waitFor(() -> "20000".equals(mall.entertainmentFragment.redPackageFragment.coinTv.getText().toString()));
    }
}
