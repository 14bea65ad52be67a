package com.alderio.xiaotianmi;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.HexUtils;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in (one per JVM, as the app's Qiniu zone is made once)
 * with the app pointed at it, users made on it as a person would outside the app, the screens a
 * test starts (destroyed after it, so their bus subscriptions end with it), taps and reads on
 * them, and waiting for the app's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /**
     * This is created once and kept for every later test in the JVM.
     */
    protected static BackendServer backend;
    /**
     * The count lives as long as the JVM, so phone numbers stay distinct across tests.
     */
    private static int phones;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void pointAppAtBackend() throws Exception {
        // SharedPrefs keeps one wrapper across tests, bound to the previous test's application (and
        // the user it held, which this test's application restored at its start)
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        // the bus is process-wide: a subscriber that failed in an earlier test ended it for all
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
        // Each test starts with nobody logged in.
        MainApplication.getInstance().setUserInfo(null);
        // what the user granted when the splash asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        if (backend == null) {
            // Port 0 takes any free port. url() and origin() report the one chosen.
            backend = new BackendServer().start(0);
        }
        MainApplication.serverUrl = backend.url();
        RongIMClient.setServerInfo(backend.origin(), backend.origin());
    }

    /** Runs what is left on the main looper, destroys the test's screens (last first), ends the IM connection. */
    @After
    public void closeScreens() {
        // Work still posted by the test runs while its screens are alive.
        shadowOf(Looper.getMainLooper()).idle();
        while (!screens.isEmpty()) {
            screens.remove(screens.size() - 1).close(); // as far as the screen has not gone already
        }
        // Each test's IM connection ends with it.
        RongIMClient.getInstance().disconnect();
        // ButterKnife's click debounce is re-enabled by a post to the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An 11-digit phone number no other test has used. */
    protected static String newPhone() {
        // "1390000" is followed by the count padded to four digits, so call 1 gives 13900000001.
        // From call 10000 on, the number has 12 digits.
        return String.format("1390000%04d", ++phones);
    }

    /** Posts one request to the backend as the given user (null: nobody logged in). */
    protected static ChatProto.ApiResponse call(ChatProto.UserInfo as, RequestType type, RequestData.Builder data) throws Exception {
        // Platform 1 is always sent. User id and token are sent only for a logged-in caller.
        ChatProto.CommonParams.Builder common = ChatProto.CommonParams.newBuilder().setPlatform(1);
        if (as != null) {
            common.setUserId(as.getUserId()).setToken(as.getToken());
        }
        // The request is carried in an ApiResponse message: common params, type and data.
        byte[] body = ChatProto.ApiResponse.newBuilder().setCommonParams(common).setRequestType(type)
                .setRequestData(data).build().toByteArray();
        Request request = new Request.Builder().url(backend.url())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), body)).build();
        // The body is parsed whatever the HTTP status. The response is closed on leaving the
        // block.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return ChatProto.ApiResponse.parseFrom(response.body().bytes());
        }
    }

    protected static ChatProto.UserInfo newUser(String nick, int sex) throws Exception {
        return register(newPhone(), nick, sex);
    }

    /** Registers a user with the phone, the verify code it was texted, and password 123456. */
    protected static ChatProto.UserInfo register(String phone, String nick, int sex) throws Exception {
        call(null, RequestType.Req_SendVerifyCode, RequestData.newBuilder().setSendVerifyCode(
                ChatProto.SendVerifyCodeReq.newBuilder().setToPhone(phone).setCheckCodeType(1)));
        call(null, RequestType.Req_ChkVerifyCode, RequestData.newBuilder().setChkVerifyCode(
                ChatProto.ChkVerifyCodeReq.newBuilder().setCheckPhone(phone).setCheckCode(backend.verifyCode(phone))));
        return call(null, RequestType.Req_Register, RequestData.newBuilder().setRegister(
                ChatProto.RegisterReq.newBuilder().setNickName(nick).setPhone(phone).setPassword("123456").setSex(sex)))
                .getData().getUserInfoResult().getUserInfo();
    }

    /** Registers a user and makes it the app's logged-in user. */
    protected static ChatProto.UserInfo loggedIn(String nick) throws Exception {
        ChatProto.UserInfo user = newUser(nick, 1);
        // This sets only the app's state. No login request goes to the backend.
        MainApplication.getInstance().setUserInfo(user);
        return user;
    }

    protected static ChatProto.ApiResponse login(String phone, String pwd) throws Exception {
        return call(null, RequestType.Req_Login, RequestData.newBuilder().setLogin(
                ChatProto.LoginReq.newBuilder().setUserName(phone).setPassword(pwd).setLoginType(1)));
    }

    protected static void give(ChatProto.UserInfo from, ChatProto.UserInfo to, int giftId, int count) throws Exception {
        call(from, RequestType.Req_GiveGift, RequestData.newBuilder().setGiveGift(ChatProto.GiveGiftReq.newBuilder()
                .setGiftRecord(ChatProto.GiftRecord.newBuilder().setToUid(to.getUserId()).setGiftCount(count)
                        .setGiftInfo(ChatProto.GiftInfo.newBuilder().setId(giftId)))));
    }

    /** The user's wallet on the backend. */
    protected static ChatProto.UserInfo2 wealth(ChatProto.UserInfo user) throws Exception {
        return call(user, RequestType.Req_GetUserPropertyInfo, RequestData.newBuilder()).getData().getUserWealth().getWealth();
    }

    /** An attention operation of one user on another (1 follow, 3 ask); returns their relation (1 following, 0 none). */
    protected static int attention(ChatProto.UserInfo from, ChatProto.UserInfo to, int operation) throws Exception {
        return call(from, RequestType.Req_OperateUserAttention, RequestData.newBuilder().setOperateUserAttention(
                ChatProto.OperateUserAttentionReq.newBuilder().setAttentionId(to.getUserId()).setOperaType(operation)))
                .getData().getRelation().getRelationType();
    }

    /** One call to the IM relay as the user's client (body null: a GET); returns the answer. */
    protected static String relay(ChatProto.UserInfo as, String path, byte[] body) throws Exception {
        // The relay knows the user by its IM token, not its API token.
        Request.Builder request = new Request.Builder().url(backend.origin() + path).header("X-Im-Token", as.getRongToken());
        try (Response response = new OkHttpClient().newCall(body == null ? request.build()
                : request.post(RequestBody.create(null, body)).build()).execute()) {
            return response.body().string();
        }
    }

    /** Sends a chat message through the IM relay as another user. */
    protected static void imSend(ChatProto.UserInfo from, String type, String target, ChatProto.ChatMessage message) throws Exception {
        relay(from, "/im/send?type=" + type + "&target=" + target + "&object=MessageExt",
                HexUtils.bytesToHex(message.toByteArray()).getBytes());
    }

    /** A private text message as a peer writes it. */
    protected static ChatProto.ChatMessage text(ChatProto.UserInfo from, ChatProto.UserInfo to, String content) {
        return ChatProto.ChatMessage.newBuilder().setContent(content).setContentType(1).setChatType(1)
                .setFromUser(from).setToUser(to).setTimestamp(System.currentTimeMillis()).build();
    }

    /**
     * Runs the main looper, its clock going on by a frame each round (layouts wait for frames),
     * until the condition holds (10 s at most).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds run: 8 s of looper clock, and at least 10 s of wall time with the
        // sleeps.
        for (int i = 0; i < 500; i++) {
            // The looper runs before each check, so a condition already true after one frame still
            // passes.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            // The sleep gives background threads, such as HTTP calls, time to post their results.
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Starts the screen; it is destroyed after the test. */
    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return launch(activity, intent).get();
    }

    /** start(), for a test that moves the screen through its lifecycle itself. */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> activity, Intent intent) {
        // setup() takes the screen through create, start and resume. It is listed so closeScreens
        // destroys it.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of that class and returns its intent (other starts are passed over). */
    protected static Intent started(Class<? extends Activity> activity) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // This drains started intents until a match. Non-matching ones are dropped, so a later
            // started() will not see them.
            for (Intent next; found[0] == null && (next = nextStarted()) != null; ) {
                // A start without a component, or of another class, leaves found empty so the loop
                // goes on.
                found[0] = next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts the activity of that class the app has started. */
    protected static <T extends Activity> T openStarted(Class<T> activity) throws Exception {
        return start(activity, started(activity));
    }

    /** The fragment of that class the screen holds, or null. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The first match in the fragment manager's list wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static SharedPrefs prefs() {
        return SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), "xtm");
    }

    /** A tap; the main looper runs after it, as it would before the next tap (ButterKnife takes one click a frame). */
    protected static void click(View view) {
        view.performClick();
        // Running the looper after the click lets ButterKnife take the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the nearest clickable view that holds the view. */
    protected static void tap(View view) {
        // If no ancestor has a click listener, the climb leaves the view tree and throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Clicks the right text of a SimpleTitleBar. */
    protected static void clickTitleRight(Activity activity, int titleBarId) {
        // A SimpleTitleBar's right text is its third child, at index 2.
        click(((ViewGroup) activity.findViewById(titleBarId)).getChildAt(2));
    }

    /** Types into an EditText of the screen. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts shown under the view, one a line. */
    protected static String texts(View view) {
        // An invisible or gone view hides every text beneath it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // TextView subclasses such as EditText and Button count as well, and their children
            // are not walked.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The shown TextView under the view with exactly this text, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is an exact match of the characters, not a substring match as in texts().
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drawn down (or up) the view from one height to another, as a pull to refresh or to load more. */
    protected static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share one time and x 100. MOVE goes straight to the end height, with no
        // steps between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The row at the position of the list, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measuring and laying out at a fixed 480×4000 lays the rows out without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // If the position was not laid out, there is no view holder and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A small PNG picture in a file. */
    protected static File picture() throws Exception {
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGN4ZhMARwzEcQBi8hchcpG8ngAAAABJRU5ErkJggg=="));
        }
        return file;
    }

    /** The device's gallery, which the picker started, returns the files. */
    protected static void pick(Activity activity, File... files) {
        // This takes the next start-for-result and requires it to be a GET_CONTENT gallery
        // request.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The first file goes both as the data URI and as the first clip item. Further files are
        // added as more clip items.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            picked.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent().setData(Uri.fromFile(files[0]));
        result.setClipData(picked);
        // The result reaches the screen's onActivityResult as RESULT_OK.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, result);
    }

    /** The page the web view loaded, as the backend serves it. */
    protected static String page(WebView webView) throws Exception {
        Request request = new Request.Builder().url(shadowOf(webView).getLastLoadedUrl()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Any status other than 200 fails the test.
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    /** The installed app is the version before the one the server publishes. */
    protected static void installOlderVersion() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 1;
    }
}
