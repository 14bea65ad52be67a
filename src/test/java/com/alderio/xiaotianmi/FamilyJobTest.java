package com.alderio.xiaotianmi;

import android.view.View;
import android.view.ViewGroup;

import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.WelcomeActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Base of the family job tests: families made on the backend stand-in as their members would
 * outside the app, and the app run from its splash to the family page.
 */
public abstract class FamilyJobTest extends JobTest {

    /** The logged-in user's app from its splash (which loads the config) to the main screen. */
    protected MainAppActivity mainScreen() throws Exception {
        start(WelcomeActivity.class, null);
        // The splash has stored the config once create_level reads 2, the level that levelled()
        // gives.
        waitFor(() -> prefs().getInt("create_level", 0) == 2);
        // This moves the looper clock on 4.5 s first, because openStarted's waitFor advances it
        // only 16 ms a round.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        return openStarted(MainAppActivity.class);
    }

    /** The main screen's square tab on its family page (once a member's family has come with the IM push). */
    protected MainAppActivity familyPage() throws Exception {
        MainAppActivity main = mainScreen();
        // Op 12 reads the logged-in user's family. An id of 0 means no family, so there is no push
        // to wait for.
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

    /** waitFor with three times its time, for paths of several requests and uploads. */
    protected static void waitLong(Callable<Boolean> condition) throws Exception {
        // Two quiet tries and a last one make three waitFor runs of up to 500 rounds each. Only
        // the last one fails the test.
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
        // Gift 3 × 1 to a fresh user lifts the giver to level 2.
        give(user, newUser(nick + "友", 0), 3, 1);
        // The user is read back because the registration copy holds the level from before the
        // gift.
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
        // Op 1 creates the family with its name, notice and one label.
        opera(chief, 1, 0, ChatProto.FamilyInfo.newBuilder().setName(family).setNotice(family + "的公告").addLabel("交友"));
        return chief;
    }

    /** The chief invites the user into the family (op 13). */
    protected static void invite(ChatProto.UserInfo chief, ChatProto.UserInfo user) throws Exception {
        call(chief, RequestType.Req_OperaFamily, RequestData.newBuilder().setOperaFamily(ChatProto.OperaFamilyReq.newBuilder()
                .setOperaType(13).addToUsers(user.getUserId()).setFamilyInfo(ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId()))));
    }

    /** Invites the user into the chief's family, which the user takes up (op 2). */
    protected static ChatProto.UserInfo member(ChatProto.UserInfo chief, ChatProto.UserInfo user) throws Exception {
        invite(chief, user);
        // Op 2 is sent as the invited user, with the chief's id as both the target and the family
        // id.
        opera(user, 2, chief.getUserId(), ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId()));
        return user;
    }

    protected static ChatProto.FamilyInfo familyOf(ChatProto.UserInfo chief) throws Exception {
        // Op 14 reads the family whose id is the chief's.
        return opera(chief, 14, 0, ChatProto.FamilyInfo.newBuilder().setId(chief.getUserId())).getData().getFamilyInfoResponse().getFamily();
    }

    /** The clickable views under the view, in layout order. */
    protected static List<View> clickables(View view) {
        List<View> found = new ArrayList<>();
        // A view comes before its children, so outer containers come first.
        if (view.hasOnClickListeners()) {
            found.add(view);
        }
        // For a view that is not a group, the condition stops the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(clickables(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** Clicks the clickable view under the view that shows the text. */
    protected static void clickShowing(View view, String text) {
        for (View clickable : clickables(view)) {
            // This is a substring match on the shown texts, and the first hit in layout order
            // wins, which may be a container around the text.
            if (texts(clickable).contains(text)) {
                click(clickable);
                return;
            }
        }
        fail("nothing clickable shows " + text);
    }

    /** How many family-group messages wait on the IM relay for the user (they are taken off it). */
    protected static int groupMessagesFor(ChatProto.UserInfo user) throws Exception {
        int count = 0;
        // With wait=0 the poll answers at once. The messages it returns are taken off the relay,
        // so a second call counts only newer ones.
        for (Object item : JSON.parseArray(relay(user, "/im/poll?wait=0", null))) {
            count += "GROUP".equals(((JSONObject) item).getString("type")) ? 1 : 0;
        }
        return count;
    }

    /** The row of the list that shows the text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows " + text);
        // This is never reached, because fail throws.
        return null;
    }
}
