package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.AttentionListActivity;
import com.alderio.xiaotianmi.activity.LottieShowActivity;
import com.alderio.xiaotianmi.activity.MainAppActivity;
import com.alderio.xiaotianmi.activity.RedPackageInfoActivity;
import com.alderio.xiaotianmi.activity.SendRedPackageActivity;
import com.alderio.xiaotianmi.activity.WelcomeActivity;
import com.alderio.xiaotianmi.util.AudioPlayer;
import com.alderio.xiaotianmi.util.AudioPlayer2;
import com.alderio.xiaotianmi.util.HexUtils;
import com.alibaba.fastjson.JSON;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.rong.message.CommandMessage;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32-J36: the broadcast square (tab 2, page 0) and its chat room, with a second user in it. */
@Config(qualifiers = "h2000dp")
public class MallRoomTalkFragmentTest extends JobTest {

    /**
     * The app's square and the relay must both use this room name, or live messages would not
     * reach the square.
     */
    private static final String ROOM = "broadcast_chat_room";

    /** A fresh start of the app: the animation player is process-wide, its queue would hold earlier tests' animations. */
    @Before
    public void freshPlayer() {
        // These fields are static and outlive the activity. They are reset before each test.
        ReflectionHelpers.setStaticField(AudioPlayer.class, "pendingQueue", new LinkedBlockingQueue<String>());
        AudioPlayer.isPlaying = false;
        AudioPlayer.isDownloaded = false;
    }

    /** Starts the main screen for the logged-in user. */
    private static MainAppActivity main() {
        return start(MainAppActivity.class, new Intent());
    }

    @Test
    public void readsHistoryLiveMessagesFiltersCarouselAndVoice() throws Exception {
        // Category 1 is the normal history. Category 2 is the one expected in the carousel at the
        // top.
        ChatProto.UserInfo other = newUser("广场乙", 0), me = loggedIn("广场甲");
        broadcast(other, text("乙的历史广播", 1));
        broadcast(other, text("乙的置顶广播", 2));
        broadcast(me, text("甲自己的广播", 1));
        // Media type 2 is voice. The returned URL is what the voice broadcast points to.
        String voiceUrl = call(other, RequestType.Req_UploadChatMedia, RequestData.newBuilder().setUploadChatMedia(
                ChatProto.UploadChatMediaReq.newBuilder().setChatMedia(upload(other, "乙的语音".getBytes())).setMediaType(2)))
                .getData().getMediaUpload().getUrl();
        // Content type 3 with duration 7 shows in the list as the label 7".
        broadcast(other, ChatProto.ChatMessage.newBuilder().setContentType(3).setCategory(1)
                .setMediaContent(ChatProto.MessageContent2.newBuilder().setUrl(voiceUrl).setDuration(7)));
        MainAppActivity main = main();
        MallRoomTalkFragment talk = square(main);
        // the history of all broadcasts, and the top ones in the carousel above it
        waitFor(() -> texts(talk.recyclerView).contains("乙的历史广播"));
        assertTrue(texts(talk.recyclerView).contains("甲自己的广播"));
        waitFor(() -> texts(talk.container).contains("乙的置顶广播"));
        // a live broadcast of the other user through the chat room
        relay(other, "/im/join?room=" + ROOM, new byte[0]);
        // nanoTime gives each live message its own id within the run.
        imSend(other, "CHATROOM", ROOM, text("乙的实时广播", 1).setFromUser(other).setMessageId(System.nanoTime()).build());
        waitFor(() -> texts(talk.recyclerView).contains("乙的实时广播"));
        // a voice broadcast is fetched into the cache and played
        File cache = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), voiceUrl.substring(voiceUrl.lastIndexOf("/")));
        // Robolectric's media player needs info registered for a data source before it can play
        // it, here 7000 ms long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        View voice = find(talk.recyclerView, "7\"");
        ((View) voice.getParent()).performClick();
        waitFor(() -> AudioPlayer2.getInstance().isPlaying());
        // The cached file holds exactly the bytes that were uploaded.
        assertEquals("乙的语音", new String(Files.readAllBytes(cache.toPath())));
        // the "mine" filter shows only my broadcasts
        PopupWindow popup = filters(main);
        popup.getContentView().findViewById(R.id.pop_broad_my_send).performClick();
        waitFor(() -> !texts(talk.recyclerView).contains("乙的历史广播"));
        assertTrue(texts(talk.recyclerView).contains("甲自己的广播"));
        // The title shows which filter is on.
        assertEquals(main.getString(R.string.str_my_send_broadcast), ((TextView) main.findViewById(R.id.fragment_mall_talk)).getText().toString());
    }

    @Test
    public void postsTopTextWithMentionAndNormalVoiceBroadcast() throws Exception {
        ChatProto.UserInfo friend = newUser("被艾特丙", 0), me = loggedIn("发广播甲");
        // Type 1 attention makes friend one of my follows, so the picker lists them.
        attention(me, friend, 1);
        MainAppActivity main = main();
        MallRoomTalkFragment talk = square(main);
        // @ a user picked from my follows
        click(main.findViewById(R.id.fragment_mall_list_at_user));
        AttentionListActivity picker = openStarted(AttentionListActivity.class);
        View picked = picker.getWindow().getDecorView();
        waitFor(() -> find(picked, "被艾特丙") != null);
        tap(find(picked, "被艾特丙"));
        assertTrue(picker.isFinishing());
        assertEquals("@被艾特丙", talk.editText.getText().toString());
        talk.editText.append("大家好");
        // a top broadcast costs gems, shows in the list and the carousel, and alerts the mentioned user
        click(main.findViewById(R.id.fragment_mall_list_top));
        click(main.findViewById(R.id.fragment_mall_list_send_button));
        waitFor(() -> texts(talk.recyclerView).contains("大家好"));
        // The mention is shown inline in front of the text.
        assertTrue(texts(talk.recyclerView).contains("@被艾特丙大家好"));
        assertTrue(texts(talk.recyclerView).contains(main.getString(R.string.str_top_broadcast)));
        waitFor(() -> texts(talk.container).contains("大家好"));
        assertEquals("", talk.editText.getText().toString());
        // The friend's queue returns a JSON array whose content is a Base64 command JSON.
        String alert = JSON.parseArray(relay(friend, "/im/poll?wait=5000", null)).getJSONObject(0).getString("content");
        assertEquals("cmd_message_aite_me", JSON.parseObject(new String(Base64.getDecoder().decode(alert))).getString("name"));
        // List type 3 is the broadcasts mentioning the user, read here as friend.
        assertEquals("大家好", list(friend, 3).get(0).getContent());
        // a normal voice broadcast: recorded, uploaded to the file host, then sent
        click(main.findViewById(R.id.fragment_mall_list_pu));
        click(main.findViewById(R.id.fragment_mall_list_voice));
        View button = main.findViewById(R.id.fragment_mall_list_voice_btn);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long down = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - down > 300); // held as a person does, while the recording thread reads
        button.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        // List type 2 is my own broadcasts. The last one is the newest, and type 3 is voice.
        waitFor(() -> last(list(me, 2)).getContentType() == 3);
        ChatProto.ChatMessage voice = last(list(me, 2));
        assertEquals(1, voice.getCategory());
        String url = voice.getMediaContent().getUrl();
        // 7 skips the length of "/files/" to get the stored key. More than the 44-byte WAV header
        // means audio was recorded.
        assertTrue(backend.file(url.substring(url.indexOf("/files/") + 7)).length > 44);
        waitFor(() -> find(talk.recyclerView, voice.getMediaContent().getDuration() + "\"") != null);
    }

    @Test
    public void emptyBroadcastIsNotSentAndTopNeedsGems() throws Exception {
        ChatProto.UserInfo other = newUser("收礼丁", 0), me = loggedIn("没钱甲");
        MainAppActivity main = main();
        MallRoomTalkFragment talk = square(main);
        click(main.findViewById(R.id.fragment_mall_list_send));
        click(main.findViewById(R.id.fragment_mall_list_send_button));
        // The input stays open, so the empty text was not sent.
        assertEquals(View.VISIBLE, talk.inputLayout.getVisibility());
        // all my gems go on gifts; a top broadcast is then refused with the server's reason
        give(me, other, 3, 200);
        talk.editText.setText("置顶试试");
        click(main.findViewById(R.id.fragment_mall_list_top));
        click(main.findViewById(R.id.fragment_mall_list_send_button));
        waitFor(() -> "钻石余额不足".equals(toast()));
        // The refused top broadcast never reached my list on the server.
        assertTrue(list(me, 2).isEmpty());
        assertFalse(texts(talk.recyclerView).contains("置顶试试"));
    }

    @Test
    public void atMeAlertShowsDotsUntilTheAtMeListIsChosen() throws Exception {
        ChatProto.UserInfo other = newUser("艾特人乙", 0), me = loggedIn("被艾特甲");
        ChatProto.TextSegment mention = ChatProto.TextSegment.newBuilder().setUserId(me.getUserId())
                .setText("<xu>" + me.getUserId() + "</xu>").setName(me.getNickname()).build(); // as the app sends it
        broadcast(other, text("找你有事", 1).addSegments(mention));
        MainAppActivity main = main();
        // the alert the other user's app sends with the broadcast
        relay(other, "/im/send?type=PRIVATE&target=" + me.getUserId() + "&object=RC:CmdMsg", CommandMessage.obtain("cmd_message_aite_me", "").encode());
        View tabDot = main.findViewById(R.id.main_group_new);
        waitFor(() -> tabDot.getVisibility() == View.VISIBLE);
        MallRoomTalkFragment talk = square(main);
        View titleDot = main.findViewById(R.id.fragment_mall_at_me_new);
        // Entering the square keeps the title dot until the @me list is chosen.
        assertEquals(View.VISIBLE, titleDot.getVisibility());
        PopupWindow popup = filters(main);
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.pop_broad_at_me_new).getVisibility());
        popup.getContentView().findViewById(R.id.pop_broad_at_me).performClick();
        waitFor(() -> texts(talk.recyclerView).contains("找你有事"));
        assertTrue(texts(talk.recyclerView).contains("@被艾特甲找你有事")); // the server resolved the mention
        assertEquals(View.GONE, tabDot.getVisibility());
        assertEquals(View.GONE, titleDot.getVisibility());
        // while the @me list is shown, a new alert raises no dot; its broadcast joins the list
        relay(other, "/im/join?room=" + ROOM, new byte[0]);
        relay(other, "/im/send?type=PRIVATE&target=" + me.getUserId() + "&object=RC:CmdMsg", CommandMessage.obtain("cmd_message_aite_me", "").encode());
        imSend(other, "CHATROOM", ROOM, text("又找你了", 1).addSegments(mention).setFromUser(other).setMessageId(System.nanoTime()).build());
        waitFor(() -> texts(talk.recyclerView).contains("又找你了"));
        // The alert came while the @me list was shown, so the tab dot stays hidden.
        assertEquals(View.GONE, tabDot.getVisibility());
    }

    @Test
    public void vipEntranceEffectsAndGiftAnimation() throws Exception {
        ChatProto.UserInfo other = newUser("土豪乙", 0), me = newUser("贵宾甲", 1);
        // Gems are spent before logging in. The VIP level checked below is expected from this
        // spending.
        give(me, other, 3, 2);
        MainApplication.getInstance().setUserInfo(me);
        // the splash stores the allowance from the app config: 3 entrance effects, 10 minutes apart
        start(WelcomeActivity.class, null);
        waitFor(() -> prefs().getInt("_movel_max_num", 0) == 3);
        relay(other, "/im/join?room=" + ROOM, new byte[0]);
        MainAppActivity main = main();
        // the start-up refresh brings my VIP level; entering the square then shows my entrance to the room
        waitFor(() -> MainApplication.getInstance().getUserInfo().getVipLevel() > 0);
        MallRoomTalkFragment talk = square(main);
        // The first item the other user polls is my entrance command.
        String shown = JSON.parseArray(relay(other, "/im/poll?wait=5000", null)).getJSONObject(0).getString("content");
        CommandMessage entrance = new CommandMessage(Base64.getDecoder().decode(shown));
        assertEquals("cmd_liangnum_show", entrance.getName());
        // Command data is the hex of a ChatMessage proto whose sender is me.
        assertEquals(me.getUserId(), ChatProto.ChatMessage.parseFrom(HexUtils.hexToBytes(entrance.getData())).getFromUser().getUserId());
        // within the 10 minutes, coming back to the square sends no second entrance
        click(main.findViewById(R.id.main_mainTabImg));
        click(main.findViewById(R.id.main_group));
        // An empty array within 1 second means no second entrance was sent.
        assertEquals("[]", relay(other, "/im/poll?wait=1000", null));
        // the other user's entrance slides in over the square
        String data = HexUtils.bytesToHex(ChatProto.ChatMessage.newBuilder().setFromUser(other).build().toByteArray());
        relay(other, "/im/send?type=CHATROOM&target=" + ROOM + "&object=RC:CmdMsg", CommandMessage.obtain("cmd_liangnum_show", data).encode());
        waitFor(() -> texts(talk.vipLayout).contains("土豪乙 进入了广场"));
        // entrances that come at once all show, those past the three places in turn
        for (String nick : new String[]{"来客丙", "来客丁", "来客戊", "来客己", "来客庚"}) {
            String entering = HexUtils.bytesToHex(ChatProto.ChatMessage.newBuilder().setFromUser(newUser(nick, 1)).build().toByteArray());
            relay(other, "/im/send?type=CHATROOM&target=" + ROOM + "&object=RC:CmdMsg", CommandMessage.obtain("cmd_liangnum_show", entering).encode());
        }
        StringBuilder seen = new StringBuilder();
        // Texts from every poll are kept. The wait ends once the fifth, last sent, has shown at
        // any point.
        waitFor(() -> seen.append(texts(talk.vipLayout)).indexOf("来客庚 进入了广场") >= 0);
        // a gift with an animation: the notice in the list, the pack downloaded, unzipped and played
        give(other, me, 4, 1);
        waitFor(() -> texts(talk.recyclerView).contains("土豪乙 送给 贵宾甲 火箭×1"));
        LottieShowActivity show = openStarted(LottieShowActivity.class);
        waitFor(() -> { // the pack is fetched and unzipped in the background, then played to its end
            // Each poll moves the main looper by 100 ms so the animation's timers run to its end.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return show.isFinishing();
        });
    }

    @Test
    public void sendsRedPackageToTheSquareAndOpensIt() throws Exception {
        ChatProto.UserInfo other = newUser("抢红包乙", 0), me = loggedIn("发红包甲");
        relay(other, "/im/join?room=" + ROOM, new byte[0]);
        MainAppActivity main = main();
        MallRoomTalkFragment talk = square(main);
        click(main.findViewById(R.id.fragment_mall_list_red_package));
        Intent intent = started(SendRedPackageActivity.class);
        // sourceId 1 marks a packet sent from the square.
        assertEquals(1, intent.getIntExtra("sourceId", 0));
        SendRedPackageActivity send = start(SendRedPackageActivity.class, intent);
        // no amount: the server refuses, the screen stays
        click(send.findViewById(R.id.red_send_button));
        waitFor(() -> "红包金额不能少于红包个数".equals(toast()));
        assertFalse(send.isFinishing());
        // The refused send took no gold: still the 1000 of a new user.
        assertEquals(1000, wealth(me).getGoldCoin());
        // 2 packets of 50 gold
        type(send, R.id.red_send_num_edit, "2");
        type(send, R.id.red_send_coin_edit, "50");
        type(send, R.id.red_send_num_message, "广场红包");
        click(send.findViewById(R.id.red_send_button));
        waitFor(send::isFinishing);
        waitFor(() -> find(talk.recyclerView, "广场红包") != null);
        // the other user in the room gets it and opens one share
        String item = JSON.parseArray(relay(other, "/im/poll?wait=5000", null)).getJSONObject(0).getString("content");
        // Two layers: the polled content is Base64 of hex text, which in turn encodes the
        // ChatMessage proto.
        ChatProto.RedPackageProto packet = ChatProto.ChatMessage.parseFrom(HexUtils.hexToBytes(
                new String(Base64.getDecoder().decode(item)))).getRedPackage();
        // The other user takes one share, so the records list both names.
        call(other, RequestType.Req_OpenRedPackage, RequestData.newBuilder().setOpenRedPackage(ChatProto.OpenRedPackageReq.newBuilder()
                .setRedPackage(ChatProto.RedPackage.newBuilder().setPackageId(packet.getPackageId()))));
        // a tap on the packet in the square opens my share and shows who got what
        tap(find(talk.recyclerView, "广场红包"));
        RedPackageInfoActivity shown = openStarted(RedPackageInfoActivity.class);
        // My share is 50 of the 100 sent.
        assertEquals("50", ((TextView) shown.findViewById(R.id.red_info_poll_coin_tv)).getText().toString());
        assertEquals("100", ((TextView) shown.findViewById(R.id.red_info_coin_tv)).getText().toString());
        String records = texts(shown.findViewById(R.id.red_info_recycler));
        assertTrue(records, records.contains("抢红包乙") && records.contains("发红包甲"));
    }

    /** Switches the main screen to the square and waits until the square has joined its chat room. */
    private static MallRoomTalkFragment square(MainAppActivity main) throws Exception {
        main.findViewById(R.id.main_group).performClick();
        waitFor(() -> main.findViewById(R.id.fragment_mall_list_recycler) != null);
        MallRoomTalkFragment talk = fragment(main, MallFragment.class).talkFragment;
        // broadcastJoined is private. Reflection lets the wait end only once the square is really
        // in its room.
        Field joined = MallRoomTalkFragment.class.getDeclaredField("broadcastJoined");
        joined.setAccessible(true);
        waitFor(() -> joined.getBoolean(talk));
        return talk;
    }

    /** The broadcasts of a list (2 mine, 3 mentioning me...) as the server gives them to the user. */
    private static List<ChatProto.ChatMessage> list(ChatProto.UserInfo as, int type) throws Exception {
        return call(as, RequestType.Req_GetBroadcastList, RequestData.newBuilder().setGetBroadcastList(
                ChatProto.GetBroadcastListReq.newBuilder().setType(type))).getData().getBroadcastList().getMessagesList();
    }

    private static ChatProto.ChatMessage last(List<ChatProto.ChatMessage> list) {
        // Throws on an empty list. Callers read it only after waiting for a matching message.
        return list.get(list.size() - 1);
    }

    /** A tap on the selected square title opens the filter popup. */
    private static PopupWindow filters(MainAppActivity main) {
        main.findViewById(R.id.fragment_mall_talk).performClick();
        // The popup is looked up through the application shadow, since it is not in the view tree.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ChatProto.ChatMessage.Builder text(String content, int category) {
        // Chat type 2 is used for every broadcast built here.
        return ChatProto.ChatMessage.newBuilder().setContent(content).setContentType(1).setCategory(category).setChatType(2);
    }

    /** Posts a broadcast to the server as another user would from the app. */
    private static void broadcast(ChatProto.UserInfo as, ChatProto.ChatMessage.Builder message) throws Exception {
        call(as, RequestType.Req_SendBroadcast, RequestData.newBuilder().setSendBroadcast(
                ChatProto.SendBroadcastReq.newBuilder().setMessage(message.setMessageId(System.nanoTime()))));
    }

    /** Uploads a file to the file host with an upload token, as the app's Qiniu uploader does; returns its key. */
    private static String upload(ChatProto.UserInfo as, byte[] content) throws Exception {
        String token = call(as, RequestType.Req_GetQiNiuToken, RequestData.newBuilder()).getData().getUploadTokenResult().getToken();
        // nanoTime keeps each upload's key unique within the run.
        String key = "voice_" + System.nanoTime() + ".wav";
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
                .addFormDataPart("key", key).addFormDataPart("file", key, RequestBody.create(MediaType.parse("audio/wav"), content)).build();
        // The response is closed unread to free the connection. Only the returned key matters to
        // callers.
        new OkHttpClient().newCall(new Request.Builder().url(backend.origin() + "/").post(body).build()).execute().close();
        return key;
    }
}
