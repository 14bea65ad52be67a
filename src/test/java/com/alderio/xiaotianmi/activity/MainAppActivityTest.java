/*
 * Tests what the main screen does when it starts. It syncs the user, remarks and app config
 * changed on the server beforehand, connects the IM so an incoming message raises the unread
 * badge, offers an update whose download must match the server's apk and ends in an install
 * intent, opens the daily sign-in whose login report completes a task, and reports the place of a
 * GPS fix. PlaceNamer is a Robolectric shadow of Geocoder installed only for the location test, so
 * place naming does not depend on a real geocoding service. Server state is read back through
 * call() and wealth() from JobTest.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.db.DbOperateHelper;
import com.alderio.xiaotianmi.widget.UpdateDialog;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 start-up sync, J9 update and install, J10 daily login and sign-in, J11 daily location report. */
public class MainAppActivityTest extends JobTest {

    @Test
    public void startupSyncsUserRemarksConfigAndBadge() throws Exception {
        ChatProto.UserInfo me = loggedIn("syncMe");
        ChatProto.UserInfo friend = newUser("syncFriend", 0);
        // The remark and the nickname are changed on the server before the main screen starts.
        // Only the start-up sync can then bring them into the app and its local store.
        call(me, RequestType.Req_RemarkUserNick, RequestData.newBuilder().setRemarkUserNick(
                ChatProto.RemarkUserNickReq.newBuilder().setRemark("老同学").setUserId(friend.getUserId())));
        call(me, RequestType.Req_ModifyUserInfo, RequestData.newBuilder().setModifyUserInfo(
                ChatProto.ModifyUserInfoReq.newBuilder().setUserInfo(ChatProto.UserInfo.newBuilder().setNickname("renamed"))));
        MainAppActivity main = start(MainAppActivity.class, null);
        waitFor(() -> "renamed".equals(MainApplication.getInstance().getUserInfo().getNickname()));
        waitFor(() -> "老同学".equals(DbOperateHelper.getRemarkByUid(friend.getUserId())));
        // config is filled once the start-up sync has fetched the app configuration.
        waitFor(() -> MainApplication.getInstance().config != null);
        // The stored config must equal what the server returns to the same request made without a
        // user.
        assertEquals(call(null, RequestType.Req_GetAppConfig, RequestData.newBuilder()).getData().getAppConfig().getConfig(),
                MainApplication.getInstance().config);

        // the IM is connected: a private message raises the unread badge
        TextView badge = (TextView) main.findViewById(R.id.main_message_new);
        // No unread messages yet, so the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());
        // friend sends me a private text through the IM. The badge counts it as one unread and
        // becomes visible.
        imSend(friend, "PRIVATE", "" + me.getUserId(), text(friend, me, "hi"));
        waitFor(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // Makes the installed version older than the server's, so the update dialog appears on
        // start.
        installOlderVersion();
        loggedIn("updater");
        start(MainAppActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("1. 新增头像挂件\n2. 修复已知问题", ((TextView) update.findViewById(R.id.update_content)).getText().toString());
        update.findViewById(R.id.update_ok).performClick();
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] install = new Intent[1];
        // The download runs in the background. Intents are drained until one with action VIEW
        // appears; that is the install request.
        waitFor(() -> (install[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.alderio.xiaotianmi.FileProvider", install[0].getData().getAuthority());
        // The apk is saved as apk/2.apk under the app's external Downloads directory and must
        // match the server's file byte for byte.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk/2.apk");
        assertArrayEquals(backend.file("apk/xtm-2.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void firstStartOfTheDayOffersSignIn() throws Exception {
        ChatProto.UserInfo me = loggedIn("signer");
        start(MainAppActivity.class, null);
        // The sign-in dialog is started by the day's first start of the main screen.
        SinginDialogActivity dialog = openStarted(SinginDialogActivity.class);
        click(dialog.findViewById(R.id.singin_btn));
        waitFor(() -> toast() != null && toast().startsWith("签到成功"));
        assertEquals(dialog.getString(R.string.str_singin_done), ((TextView) dialog.findViewById(R.id.singin_btn)).getText().toString());
        assertTrue(call(me, RequestType.Req_GetSignInDetail, RequestData.newBuilder()).getData().getSignInInfo().getSigned());
        // the day's login was reported too: its task is done
        waitFor(() -> call(me, RequestType.Req_GetUserTaskList, RequestData.newBuilder().setGetUserTaskList(
                ChatProto.GetUserTaskListReq.newBuilder().setTaskType(2))).getData().getUserTaskPage().getItems(0).getFinished());
    }

    /** The device's geocoding service names the place of a fix. */
    @Implements(Geocoder.class)
    public static class PlaceNamer {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(latitude > 30 && latitude < 32 && longitude > 120 && longitude < 122 ? "上海市" : "");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceNamer.class)
    public void reportsTheDailyLocation() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // GPS is enabled before the main screen starts, as it is the provider the fix below is
        // simulated on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ChatProto.UserInfo me = loggedIn("located");
        start(MainAppActivity.class, null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The simulated fix reaches the location listeners, and the shadowed geocoder names it
        // 上海市.
        shadowOf(locations).simulateLocation(fix);
        // Polls the server's copy of the user until the reported location arrives.
        waitFor(() -> "上海市".equals(call(me, RequestType.Req_GetUserInfo, RequestData.newBuilder().setGetUserInfo(
                ChatProto.GetUserInfoReq.newBuilder().setUserId(me.getUserId()).setOtherId(1))).getData().getUserInfoResult().getUserInfo().getLocation()));
    }
}
