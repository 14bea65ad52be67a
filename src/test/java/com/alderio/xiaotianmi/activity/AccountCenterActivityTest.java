package com.alderio.xiaotianmi.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J48 edit my account (pictures through the picker and Qiniu, birthday, nickname, signature) and J49 my album. */
public class AccountCenterActivityTest extends JobTest {

    /** The file key of an uploaded file's URL. */
    private static String key(String url) {
        // Adds the length of "/files/", 7, to where it starts, so ".../files/5_head_a.png" yields
        // "5_head_a.png".
        return url.substring(url.indexOf("/files/") + 7);
    }

    @Test
    public void avatarAndBackgroundAreUploadedAndSaved() throws Exception {
        ChatProto.UserInfo me = loggedIn("换头像");
        AccountCenterActivity account = start(AccountCenterActivity.class, null);
        account.findViewById(R.id.account_center_head).performClick();
        // The dialog's local option starts the gallery picker, which pick() answers with the file
        // and checks is a GET_CONTENT request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_local).performClick();
        pick(account, picture());
        // The upload and save run after the pick returns, so the test waits until the user's
        // avatar URL holds the user id and "_head_".
        waitFor(() -> MainApplication.getInstance().getUserInfo().getAvatarUrl().contains("/files/" + me.getUserId() + "_head_"));
        assertNotNull(backend.file(key(MainApplication.getInstance().getUserInfo().getAvatarUrl())));

        account.findViewById(R.id.account_center_background).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_local).performClick();
        pick(account, picture());
        waitFor(() -> MainApplication.getInstance().getUserInfo().getBackgroundUrl().contains("/files/" + me.getUserId() + "_background_"));
        assertNotNull(backend.file(key(MainApplication.getInstance().getUserInfo().getBackgroundUrl())));
    }

    @Test
    public void birthdayNicknameAndSignatureAreChanged() throws Exception {
        loggedIn("旧昵称");
        AccountCenterActivity account = start(AccountCenterActivity.class, null);
        account.findViewById(R.id.account_center_brithday).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.timepicker)).updateDate(1990, 4, 20);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "1990-05-20".equals(MainApplication.getInstance().getUserInfo().getBirthday()));

        String[] texts = {"新昵称", "新签名"};
        int[] rows = {R.id.account_center_nick, R.id.account_center_slogn};
        for (int i = 0; i < rows.length; i++) {
            account.findViewById(rows[i]).performClick();
            // Robolectric records the start of the text screen but does not run it, so the test
            // starts it by hand from the recorded intent.
            ChangeNickActivity change = start(ChangeNickActivity.class, nextStarted());
            // A text of one space counts as empty: the save is refused with a toast and the screen
            // stays open.
            type(change, R.id.change_nick_edit, " ");
            clickTitleRight(change, R.id.change_nick_titleBar);
            assertEquals("内容不能为空", toast());
            assertFalse(change.isFinishing());
            type(change, R.id.change_nick_edit, texts[i]);
            clickTitleRight(change, R.id.change_nick_titleBar);
            waitFor(change::isFinishing);
        }
        assertEquals("新昵称", MainApplication.getInstance().getUserInfo().getNickname());
        assertEquals("新签名", MainApplication.getInstance().getUserInfo().getSignature());
    }

    @Test
    public void albumTakesPickedPhotosAndDeletesSelectedOnes() throws Exception {
        ChatProto.UserInfo me = loggedIn("传相册");
        AlbumManageActivity album = start(AlbumManageActivity.class, null);
        RecyclerView grid = album.findViewById(R.id.album_manage_recyclerview);
        // Before any upload, the grid already holds one item; its view of id 0 starts the picker
        // that pick() answers.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        row(grid, 0).findViewById(0).performClick();
        pick(album, picture(), picture());
        // Two picked photos make the grid three items, and the backend then lists two albums.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(2, call(me, RequestType.Req_GetAlbumInfoList, RequestData.newBuilder().setGetAlbumInfoList(
                ChatProto.GetAlbumInfoListReq.newBuilder().setUserId(me.getUserId()).setCount(20))).getData().getAlbumPage().getAlbumCount());

        // The title's right text is tapped before and after marking the view of id 1 in row 1; the
        // confirm dialog that follows deletes that photo, leaving two items and one album.
        clickTitleRight(album, R.id.album_manage_titleBar);
        row(grid, 1).findViewById(1).performClick();
        clickTitleRight(album, R.id.album_manage_titleBar);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(1, call(me, RequestType.Req_GetAlbumInfoList, RequestData.newBuilder().setGetAlbumInfoList(
                ChatProto.GetAlbumInfoListReq.newBuilder().setUserId(me.getUserId()).setCount(20))).getData().getAlbumPage().getAlbumCount());
    }

    @Test
    public void fullAlbumShowsTheLimitInsteadOfThePicker() throws Exception {
        ChatProto.UserInfo me = loggedIn("相册满");
        // Builds the 30 keys k0 to k29, joined by commas, which one upload request stores.
        StringBuilder keys = new StringBuilder("k0");
        for (int i = 1; i < 30; i++) {
            keys.append(",k").append(i);
        }
        call(me, RequestType.Req_UploadAlbumInfo, RequestData.newBuilder().setUploadAlbumInfo(
                ChatProto.UploadAlbumInfoReq.newBuilder().setAlbumUrl(keys.toString())));
        AlbumManageActivity album = start(AlbumManageActivity.class, null);
        RecyclerView grid = album.findViewById(R.id.album_manage_recyclerview);
        // With 30 photos stored, the grid holds 21 items.
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        row(grid, 0).findViewById(0).performClick();
        // Tapping the add item shows the limit toast, and no picker is started for a result.
        assertEquals("已上传30张，最多30张", toast());
        assertNull(shadowOf(album).getNextStartedActivityForResult());
    }
}
