package com.alderio.xiaotianmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in (one per JVM, as the app's Qiniu zone is made once)
 * with the app pointed at it, users made on it as a person would outside the app, and waiting
 * for the app's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static BackendServer backend;
    private static int phones;

    @Before
    public void pointAppAtBackend() throws Exception {
        // SharedPrefs keeps one wrapper across tests, bound to the previous test's application (and
        // the user it held, which this test's application restored at its start)
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        MainApplication.getInstance().setUserInfo(null);
        if (backend == null) {
            backend = new BackendServer().start(0);
        }
        MainApplication.serverUrl = backend.url();
        RongIMClient.setServerInfo(backend.origin(), backend.origin());
    }

    @After
    public void disconnectIm() {
        RongIMClient.getInstance().disconnect();
        // ButterKnife's click debounce is re-enabled by a post to the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An 11-digit phone number no other test has used. */
    protected static String newPhone() {
        return String.format("1390000%04d", ++phones);
    }

    /** Posts one request to the backend as the given user (null: nobody logged in). */
    protected static ChatProto.ApiResponse call(ChatProto.UserInfo as, RequestType type, RequestData.Builder data) throws Exception {
        ChatProto.CommonParams.Builder common = ChatProto.CommonParams.newBuilder().setPlatform(1);
        if (as != null) {
            common.setUserId(as.getUserId()).setToken(as.getToken());
        }
        byte[] body = ChatProto.ApiResponse.newBuilder().setCommonParams(common).setRequestType(type)
                .setRequestData(data).build().toByteArray();
        Request request = new Request.Builder().url(backend.url())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), body)).build();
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
        MainApplication.getInstance().setUserInfo(user);
        return user;
    }

    /** Sends a chat message through the IM relay as another user. */
    protected static void imSend(ChatProto.UserInfo from, String type, String target, ChatProto.ChatMessage message) throws Exception {
        Request request = new Request.Builder()
                .url(backend.origin() + "/im/send?type=" + type + "&target=" + target + "&object=MessageExt")
                .header("X-Im-Token", from.getRongToken())
                .post(RequestBody.create(null, HexUtils.bytesToHex(message.toByteArray()).getBytes())).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
