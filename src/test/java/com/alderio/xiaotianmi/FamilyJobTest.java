package com.alderio.xiaotianmi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.WelcomeActivity;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the family job tests: families made on the backend stand-in as their members would
 * outside the app, the app run from its splash, and the screens it opens (destroyed after each
 * test, so their bus subscriptions end with them).
 */
public abstract class FamilyJobTest extends JobTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void destroyOpened() {
        Collections.reverse(opened);
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the activity of that class the app started last (others started on the way are passed over). */
    protected <T extends Activity> T openStarted(Class<T> type) {
        Intent intent;
        while ((intent = nextStarted()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return open(type, intent);
            }
        }
        fail(type.getSimpleName() + " was not started");
        return null;
    }

    /** The logged-in user's app from its splash (which loads the config) to the main screen. */
    protected MainAppActivity mainScreen() throws Exception {
        open(WelcomeActivity.class, null);
        waitFor(() -> SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), "xtm").getInt("create_level", 0) == 2);
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        return openStarted(MainAppActivity.class);
    }

    /** The main screen's square tab on its family page (once a member's family has come with the IM push). */
    protected MainAppActivity familyPage() throws Exception {
        MainAppActivity main = mainScreen();
        if (opera(MainApplication.getInstance().getUserInfo(), 12, 0, ChatProto.FamilyInfo.newBuilder())
                .getData().getFamilyInfoResponse().getFamily().getId() != 0) {
            // a member's family comes with the IM connection's cmd_update_familyinfo push
            waitLong(() -> MainApplication.getInstance().familyInfo != null);
        }
        click(main.findViewById(R.id.main_group));
        click(main.findViewById(R.id.fragment_mall_group));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a few frames: the pager lays its pages out
        return main;
    }

    /** JobTest's waitFor, with the main looper's clock going on a frame each round (layouts wait for frames). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        JobTest.waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** waitFor with three times its time, for paths of several requests and uploads. */
    protected static void waitLong(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError slow) {
                // not yet
            }
        }
        waitFor(condition);
    }

    /** A user of level 2, the config's create_level: a gift worth 100 experience given away. */
    protected static ChatProto.UserInfo levelled(String nick) throws Exception {
        ChatProto.UserInfo user = newUser(nick, 1);
        call(user, RequestType.Req_GiveGift, RequestData.newBuilder().setGiveGift(ChatProto.GiveGiftReq.newBuilder()
                .setGiftRecord(ChatProto.GiftRecord.newBuilder().setGiftInfo(ChatProto.GiftInfo.newBuilder().setId(3))
                        .setGiftCount(1).setToUid(newUser(nick + "友", 0).getUserId()))));
        return call(user, RequestType.Req_GetUserInfo, RequestData.newBuilder().setGetUserInfo(
                ChatProto.GetUserInfoReq.newBuilder().setUserId(user.getUserId()))).getData().getUserInfoResult().getUserInfo();
    }

    protected static ChatProto.ApiResponse opera(ChatProto.UserInfo as, int type, int toUser, ChatProto.FamilyInfo.Builder family) throws Exception {
        return call(as, RequestType.Req_OperaFamily, RequestData.newBuilder().setOperaFamily(ChatProto.OperaFamilyReq.newBuilder()
                .setOperaType(type).setToUserId(toUser).setFamilyInfo(family)));
    }

    /** The chief of a new family of that name (the family's id is the chief's). */
    protected static ChatProto.UserInfo chiefOf(String family) throws Exception {
        ChatProto.UserInfo chief = levelled(family + "族长");
        opera(chief, 1, 0, ChatProto.FamilyInfo.newBuilder().setName(family).setNotice(family + "的公告").addLabel("交友"));
        return chief;
    }

    /** Invites the user into the chief's family (op 13), which the user takes up (op 2). */
    protected static ChatProto.UserInfo member(ChatProto.UserInfo chief, ChatProto.UserInfo user) throws Exception {
        call(chief, RequestType.Req_OperaFamily, RequestData.newBuilder().setOperaFamily(ChatProto.OperaFamilyReq.newBuilder()
                .setOperaType(13).addToUsers(user.getUserId()).setFamilyInfo(ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId()))));
        opera(user, 2, chief.getUserId(), ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId()));
        return user;
    }

    protected static ChatProto.FamilyInfo familyOf(ChatProto.UserInfo chief) throws Exception {
        return opera(chief, 14, 0, ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId())).getData().getFamilyInfoResponse().getFamily();
    }

    /** A small PNG picture in a file, as the picker hands it over. */
    protected static File picture() throws Exception {
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGN4ZhMARwzEcQBi8hchcpG8ngAAAABJRU5ErkJggg=="));
        }
        return file;
    }

    /** The picker the activity started returns the file. */
    protected static void pick(Activity activity, File file) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** All texts shown under the view, one a line. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The clickable views under the view, in layout order. */
    protected static List<View> clickables(View view) {
        List<View> found = new ArrayList<>();
        if (view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(clickables(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Clicks the clickable view under the view that shows the text. */
    protected static void clickShowing(View view, String text) {
        for (View clickable : clickables(view)) {
            if (texts(clickable).contains(text)) {
                click(clickable);
                return;
            }
        }
        fail("nothing clickable shows " + text);
    }

    /** How many family-group messages wait on the IM relay for the user (they are taken off it). */
    protected static int groupMessagesFor(ChatProto.UserInfo user) throws Exception {
        Request request = new Request.Builder().url(backend.origin() + "/im/poll?wait=0").header("X-Im-Token", user.getRongToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            int count = 0;
            for (Object item : JSON.parseArray(response.body().string())) {
                count += "GROUP".equals(((JSONObject) item).getString("type")) ? 1 : 0;
            }
            return count;
        }
    }

    /** The row of the list that shows the text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows " + text);
        return null;
    }

    /** Clicks the view and lets the main looper run (ButterKnife takes one click a frame). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the right text of the screen's title bar. */
    protected static void clickTitleRight(Activity activity, int titleBarId) {
        ((ViewGroup) activity.findViewById(titleBarId)).getChildAt(2).performClick();
    }
}
