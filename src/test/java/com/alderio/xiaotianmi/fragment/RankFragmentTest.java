package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.chat.proto.model.ChatProto;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J31: the hero and love leaderboards of each period, computed from the gifts given. */
public class RankFragmentTest extends JobTest {

    @Test
    public void heroAndLoveRanksShowGiftScoresAndOpenProfile() throws Exception {
        ChatProto.UserInfo big = newUser("豪客甲", 1), small = newUser("豪客乙", 0), star = newUser("人气丙", 0);
        // Gift type 3 scores 100 each: 10 gifts give 1000 and 9 give 900. The receiver's love
        // total is 1000 + 900 = 1900.
        give(big, star, 3, 10);
        give(small, star, 3, 9);
        loggedIn("看榜");
        MainAppActivity main = start(MainAppActivity.class, new Intent());
        main.findViewById(R.id.main_rankTabImg).performClick();
        waitFor(() -> main.findViewById(R.id.fragment_rank_vPager) != null);
        RankFragment rank = fragment(main, RankFragment.class);
        // hero, today: the givers by the hero value of their gifts
        View heroToday = list(rank, 0, 0);
        // A nick and its score sit in consecutive text views, which is why "nick\nscore" matches.
        waitFor(() -> texts(heroToday).contains("豪客乙\n900"));
        assertTrue(texts(heroToday).contains("豪客甲\n1000"));
        // A smaller place number means a higher rank.
        assertTrue(rankOf(heroToday, "豪客甲") < rankOf(heroToday, "豪客乙"));
        // hero, all time: the fourth period tab
        rank.pagerAdapter.getItem(0).getView().findViewById(R.id.fragment_rank_tv04).performClick();
        waitFor(() -> texts(list(rank, 0, 3)).contains("豪客甲\n1000"));
        // love, today: the receiver with the love the gifts add
        main.findViewById(R.id.fragment_rank_love).performClick();
        waitFor(() -> texts(list(rank, 1, 0)).contains("人气丙\n1900"));
        // a tap on a giver opens the giver's profile
        tap(find(heroToday, "豪客甲"));
        Intent profile = started(UserMainPageActivity.class);
        assertEquals(big.getUserId(), profile.getIntExtra("uid", 0));
    }

    /** The list of a rank type tab (0 hero, 1 love) and period tab (0 today .. 3 all). */
    private static View list(RankFragment rank, int type, int period) {
        // Two nested pagers, type then period. A page's view is null until the pager has created
        // it, so callers wait before reading it.
        return ((RankTabFragment) rank.pagerAdapter.getItem(type)).pagerAdapter.getItem(period).getView();
    }

    /** The place shown for the user: the top three by their slot, the others by their number. */
    private static int rankOf(View list, String nick) {
        TextView name = find(list, nick);
        int[] top = {R.id.item_rank_name_1, R.id.item_rank_name_2, R.id.item_rank_name_3};
        // The top three have fixed name slots and no number view, so the place comes from the
        // slot.
        for (int i = 0; i < 3; i++) {
            if (name.getId() == top[i]) {
                return i + 1;
            }
        }
        // Other rows keep the name two levels below the row that holds the number view. This
        // depends on the row layout's nesting.
        View row = (View) name.getParent().getParent();
        return Integer.parseInt(text(row, R.id.item_rank_list_num));
    }
}
