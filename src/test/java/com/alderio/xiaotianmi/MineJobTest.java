package com.alderio.xiaotianmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Mine tab job tests (J47-J56, J59): the texts a screen shows, the H5 pages the app
 * loads from the backend, and the wallet as the backend keeps it.
 */
public abstract class MineJobTest extends JobTest {

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the screen; it is closed after the test, so its bus listeners leave with it. */
    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Runs what is left on the main looper, then closes the screens. */
    @After
    public void closeScreens() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
        screens.clear();
    }

    /** The shown texts under the view (after a layout pass), one a line. */
    protected static String texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown TextView under the view with exactly this text, or null. */
    protected static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the right text of a SimpleTitleBar. */
    protected static void clickTitleRight(Activity activity, int titleBarId) {
        ((ViewGroup) activity.findViewById(titleBarId)).getChildAt(2).performClick();
    }

    /** The next started activity of that class, skipping the others. */
    protected static Intent started(Class<?> activity) {
        Intent intent;
        while ((intent = nextStarted()) != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(activity.getName()))) {
            // not the one asked for
        }
        return intent;
    }

    /** The page the web view loaded, as the backend serves it. */
    protected static String page(WebView webView) throws Exception {
        Request request = new Request.Builder().url(shadowOf(webView).getLastLoadedUrl()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    /** The links of the page that start with the prefix, in page order. */
    protected static List<String> links(String html, String prefix) {
        Matcher matcher = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(html);
        List<String> links = new ArrayList<>();
        while (matcher.find()) {
            links.add(matcher.group(1));
        }
        assertTrue(prefix, !links.isEmpty());
        return links;
    }

    protected static String link(String html, String prefix) {
        return links(html, prefix).get(0);
    }

    /** A tap on a link of the page: the web view hands the url to its client. */
    protected static void tap(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    protected static void give(ChatProto.UserInfo from, ChatProto.UserInfo to, int giftId) throws Exception {
        call(from, RequestType.Req_GiveGift, RequestData.newBuilder().setGiveGift(ChatProto.GiveGiftReq.newBuilder()
                .setGiftRecord(ChatProto.GiftRecord.newBuilder().setToUid(to.getUserId()).setGiftCount(1)
                        .setGiftInfo(ChatProto.GiftInfo.newBuilder().setId(giftId)))));
    }

    /** The user's wallet on the backend. */
    protected static ChatProto.UserInfo2 wealth(ChatProto.UserInfo user) throws Exception {
        return call(user, RequestType.Req_GetUserPropertyInfo, RequestData.newBuilder().setGetUserPropertyInfo(
                ChatProto.GetUserPropertyInfoReq.newBuilder().setUserId(user.getUserId()))).getData().getUserWealth().getWealth();
    }
}
