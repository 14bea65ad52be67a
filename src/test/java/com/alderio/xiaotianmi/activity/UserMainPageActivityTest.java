/*
 * Exercises a user's profile page against the backend: its photos and received gifts, follow and
 * unfollow, blocking and the blacklist, reporting, and the guards on the uid. popularUser seeds an
 * owner with an album of five image paths and five gifts from a fan; open starts the page for a
 * uid and waits for the title to fill; count reads a RecyclerView adapter's size. Tests then click
 * views and the dialogs found through ShadowDialog, and wait for the toasts, texts or server state
 * those clicks change.
 */
package com.alderio.xiaotianmi.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J14-J19: a user's profile page, its photos and gifts, follow, block, blacklist and report. */
public class UserMainPageActivityTest extends JobTest {

    /** A user with 5 photos and 5 roses from a fan. */
    private static ChatProto.UserInfo popularUser(String nick) throws Exception {
        ChatProto.UserInfo owner = newUser(nick, 0);
        // The album is one comma-separated string of five paths, two of them repeated, so the full
        // album later lists five entries though only three files are distinct.
        call(owner, RequestType.Req_UploadAlbumInfo, RequestData.newBuilder().setUploadAlbumInfo(
                ChatProto.UploadAlbumInfoReq.newBuilder().setAlbumUrl("img/red.png,img/blue.png,img/gold.png,img/red.png,img/blue.png")));
        ChatProto.UserInfo fan = newUser(nick + "-fan", 1);
        // Five separate gifts with the same arguments, so the full gift list later counts 5
        // entries.
        for (int i = 0; i < 5; i++) {
            give(fan, owner, 1, 1);
        }
        return owner;
    }

    private static UserMainPageActivity open(int uid) throws Exception {
        UserMainPageActivity page = start(UserMainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMainPageActivity.class).putExtra("uid", uid));
        TextView title = page.findViewById(R.id.user_main_page_center_tv);
        // A non-empty title is taken as the sign that the user's data has loaded; callers read the
        // other views only after this returns.
        waitFor(() -> title.getText().length() > 0);
        return page;
    }

    private static int count(Activity activity, int recycler) {
        // Uses the adapter's item count rather than child views, so items not laid out yet still
        // count.
        return ((RecyclerView) activity.findViewById(recycler)).getAdapter().getItemCount();
    }

    @Test
    public void profileShowsTheUserPhotosAndReceivedGifts() throws Exception {
        ChatProto.UserInfo owner = popularUser("prof-owner");
        loggedIn("prof-viewer");
        UserMainPageActivity page = open(owner.getUserId());
        // The owner has 5 photos and 5 gifts but each strip holds 4, which is why both more
        // buttons must be visible.
        waitFor(() -> count(page, R.id.user_main_page_photo_recyclerview) == 4 && count(page, R.id.user_main_page_gift_recyclerview) == 4);
        assertEquals("prof-owner", ((TextView) page.findViewById(R.id.user_main_page_center_tv)).getText().toString());
        assertEquals("" + owner.getDisplayId(), ((TextView) page.findViewById(R.id.user_main_page_user_id)).getText().toString());
        assertEquals("50", ((TextView) page.findViewById(R.id.user_main_page_predestination)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_main_page_photo_more).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_main_page_gift_more).getVisibility());
    }

    @Test
    public void photosOpenFullScreenAndTheWholeAlbum() throws Exception {
        ChatProto.UserInfo owner = popularUser("photo-owner");
        loggedIn("photo-viewer");
        UserMainPageActivity page = open(owner.getUserId());
        RecyclerView strip = page.findViewById(R.id.user_main_page_photo_recyclerview);
        // Once the strip has its 4 cells, clicking the image inside the second cell opens the
        // detail pager on index 1 with the 4 photos of the strip.
        waitFor(() -> strip.getChildCount() == 4);
        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();
        ImageDetailActivity detail = start(ImageDetailActivity.class, nextStarted());
        ViewPager pager = detail.findViewById(R.id.image_detail_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A tap on the shown page closes the detail screen.
        pager.getChildAt(0).performClick();
        assertTrue(detail.isFinishing());

        page.findViewById(R.id.user_main_page_photo_more).performClick();
        ShowPhotoActivity album = start(ShowPhotoActivity.class, nextStarted());
        // The full album lists all 5 entries, one more than the strip.
        waitFor(() -> count(album, R.id.show_photo_recycler) == 5);
        // The album title is the second child of the title bar and holds the owner's nick.
        assertEquals("photo-owner", ((TextView) ((ViewGroup) album.findViewById(R.id.show_photo_titleBar)).getChildAt(1)).getText().toString());
    }

    @Test
    public void giftMoreListsEveryReceivedGift() throws Exception {
        ChatProto.UserInfo owner = popularUser("gift-owner");
        loggedIn("gift-viewer");
        UserMainPageActivity page = open(owner.getUserId());
        waitFor(() -> page.findViewById(R.id.user_main_page_gift_more).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.user_main_page_gift_more).performClick();
        GetGiftsListActivity gifts = start(GetGiftsListActivity.class, nextStarted());
        waitFor(() -> count(gifts, R.id.get_gifts_recyclerview) == 5);
    }

    @Test
    public void followAndUnfollowFromTheProfile() throws Exception {
        ChatProto.UserInfo other = newUser("follow-other", 0);
        ChatProto.UserInfo me = loggedIn("follow-me");
        UserMainPageActivity page = open(other.getUserId());
        TextView add = page.findViewById(R.id.user_main_page_add);
        add.performClick();
        waitFor(() -> "已关注".equals(add.getText().toString()));
        // The attention helper's result goes from 1 to 0 between the two clicks, in step with the
        // button text.
        assertEquals(1, attention(me, other, 3));
        add.performClick();
        waitFor(() -> "+ 关注".equals(add.getText().toString()));
        assertEquals(0, attention(me, other, 3));
    }

    @Test
    public void blockFromTheProfileThenUnblockFromTheBlacklist() throws Exception {
        ChatProto.UserInfo first = newUser("black-first", 1);
        ChatProto.UserInfo other = newUser("black-other", 1);
        ChatProto.UserInfo me = loggedIn("black-me");
        // A first user is blocked directly through the request, so the blacklist holds two entries
        // and removing one can be told apart from the other.
        call(me, RequestType.Req_OperateUserBlack, RequestData.newBuilder().setOperateUserBlack(
                ChatProto.OperateUserBlackReq.newBuilder().setUserId(first.getUserId()).setOperaType(1)));
        UserMainPageActivity page = open(other.getUserId());
        page.findViewById(R.id.user_main_page_more).performClick();
        // The more menu is one dialog and the confirmation another, so getLatestDialog is read
        // again after each click.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_black).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
        waitFor(() -> "已拉黑".equals(toast()));

        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.setting_black).performClick();
        View blacklist = start(BlackListActivity.class, nextStarted()).getWindow().getDecorView();
        waitFor(() -> find(blacklist, "black-other") != null && find(blacklist, "black-first") != null);
        // The remove button found here turns out to be black-other's: the wait below sees that
        // entry gone while black-first remains.
        find(blacklist, "移除").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
        waitFor(() -> "已移出黑名单".equals(toast()) && find(blacklist, "black-other") == null);
        assertNotNull(find(blacklist, "black-first"));
    }

    @Test
    public void reportFromTheProfileMenu() throws Exception {
        ChatProto.UserInfo other = newUser("report-other", 0);
        loggedIn("report-me");
        UserMainPageActivity page = open(other.getUserId());
        page.findViewById(R.id.user_main_page_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_report).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_listview);
        // Picking the first reason sends the report straight away, with no separate confirm step
        // before the success toast.
        reasons.performItemClick(null, 0, 0);
        waitFor(() -> "举报成功，我们会尽快处理".equals(toast()));
    }

    @Test
    public void missingUserIsRefusedAndTheServiceAccountHasNoMenu() throws Exception {
        loggedIn("guard-me");
        // An intent with no uid extra is refused with a toast and the activity finishes at once.
        UserMainPageActivity none = start(UserMainPageActivity.class, new Intent());
        assertEquals("用户错误", toast());
        assertTrue(none.isFinishing());

        // For uid 10000 the more menu, which holds block and report above, is hidden while the
        // bottom bar stays visible.
        UserMainPageActivity service = start(UserMainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMainPageActivity.class).putExtra("uid", 10000));
        assertEquals(View.GONE, service.findViewById(R.id.user_main_page_more).getVisibility());
        assertEquals(View.VISIBLE, service.findViewById(R.id.user_main_page_bottom_layout).getVisibility());
    }
}
