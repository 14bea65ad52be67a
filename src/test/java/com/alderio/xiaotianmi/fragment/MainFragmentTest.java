/*
 * Checks the home user list on the main screen against users made on the backend: the banner row,
 * a tap into a user's page, the sex filter kept in preferences, and loading the next page on
 * scroll. shownNames reads only the rows currently laid out, so each wait is on what is on screen,
 * not on the adapter's data.
 */
package com.alderio.xiaotianmi.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.alderio.xiaotianmi.activity.WebViewActivity;
import com.chat.proto.model.ChatProto;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J13: the home list of users with its banner, the sex filter and paging. */
public class MainFragmentTest extends JobTest {

    /** The nicknames of the user rows on screen. */
    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_main_user_name);
            // Rows without a name view, such as the banner row, are skipped here.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void listShowsBannerAndNewUsersAndFiltersBySex() throws Exception {
        loggedIn("home-me");
        ChatProto.UserInfo man = newUser("home-man", 1);
        newUser("home-woman", 0);
        MainAppActivity activity = start(MainAppActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.fragment_main_recyclerview);
        // View type 0 at position 0 is the banner row; the wait needs both new users and the
        // banner before going on, and the logged-in user is never listed.
        waitFor(() -> shownNames(list).contains("home-woman") && shownNames(list).contains("home-man")
                && list.getAdapter().getItemViewType(0) == 0);
        assertFalse(shownNames(list).contains("home-me"));

        // The banner row holds a container whose first child is the pager; a tap on its first page
        // opens the recharge web page.
        ViewPager banner = (ViewPager) ((ViewGroup) list.getChildAt(0).findViewById(R.id.item_main_user_banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("?r=user/recharge", started(WebViewActivity.class).getStringExtra("webview_url"));

        tap(find(list, "home-man"));
        assertEquals(man.getUserId(), started(UserMainPageActivity.class).getIntExtra("uid", 0));

        clickTitleRight(activity, R.id.fragment_main_titleBar);
        // The dialog's choice leaves only the woman (sex 0) in the list and stores 0 as
        // select_sex.
        ShadowDialog.getLatestDialog().findViewById(R.id.user_select_rb_nv).performClick();
        waitFor(() -> !shownNames(list).contains("home-man") && shownNames(list).contains("home-woman"));
        assertEquals(0, prefs().getInt("select_sex", -1));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        loggedIn("page-me");
        // Twenty-one users, page-0 to page-20, made oldest first, are more than the first load
        // shows.
        for (int i = 0; i <= 20; i++) {
            newUser("page-" + i, 1);
        }
        MainAppActivity activity = start(MainAppActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.fragment_main_recyclerview);
        waitFor(() -> shownNames(list).contains("page-20") && list.getAdapter().getItemViewType(0) == 0); // the banner row too
        // Counted after the first load, so the wait below sees the list grow past it.
        int firstPage = list.getAdapter().getItemCount();

        // A scroll far past the end makes the list load its next page.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() > firstPage);
        // The list is newest first: page-20 is in the first load, and page-0 is the first row
        // after it.
        assertEquals("page-0", text(row(list, firstPage), R.id.item_main_user_name)); // the next page starts after the last shown
    }
}
