/*
 * Robolectric tests of the one-to-one chat screen, each run with a freshly logged-in user and a
 * peer who exchanges messages through the relay. The helpers read state from three sides: the
 * activity's adapter and fields, the local message table through stored, and the relay inbox
 * through received, which takes what the peer's own client would get. Sends finish asynchronously,
 * so tests poll the stored status before checking the peer's side: 0 after delivery, 2 after a
 * refused send. The voice and image tests also drive Robolectric's audio recorder, media player
 * and picture-pick helpers.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.bean.AlbumInfoBean;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatMessageBean;
import com.alderio.xiaotianmi.db.ChatMessageBeanDao;
import com.alderio.xiaotianmi.util.HexUtils;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23-J26: private chat with text and emoji, history, resend, voice, image and the gift lock. */
public class ChatPrivateActivityTest extends JobTest {

    /**
     * Set anew before each test by twoUsers: me is the logged-in account and peer is the second
     * one.
     */
    private ChatProto.UserInfo me;
    private ChatProto.UserInfo peer;

    @Before
    public void twoUsers() throws Exception {
        me = loggedIn("chatMe");
        peer = newUser("chatPeer", 0);
        // Reconnects the application after the new login, before any chat is opened.
        MainApplication.getInstance().reconnect();
    }

    /** Opens the chat as the deep link does (only the uid) and waits for the peer and the chat state. */
    private ChatPrivateActivity open() throws Exception {
        return open(new Intent().putExtra("uid", peer.getUserId()));
    }

    /** Opens the chat and waits for its list and the chat state. */
    private static ChatPrivateActivity open(Intent intent) throws Exception {
        ChatPrivateActivity chat = start(ChatPrivateActivity.class, intent);
        // userStatus is private, so it is read by reflection. Both it and the adapter must be set
        // before a test acts on the screen.
        waitFor(() -> chat.messageAdapter != null && ReflectionHelpers.getField(chat, "userStatus") != null);
        return chat;
    }

    /**
     * Opens the chat as the peer's profile does, with the user record: the chat state is asked
     * once (with only the uid it is asked twice, and a state from before a gift may answer last).
     */
    private ChatPrivateActivity openFromProfile() throws Exception {
        // Passes the serialized peer record instead of the uid alone.
        return open(new Intent().putExtra("userinfo", peer.toByteArray()));
    }

    private static List<ChatMessageBean> stored(int uid) {
        // Returns every local row for the peer's uid in insertion order, so get(0) is the first
        // message sent or received in the test.
        return MainApplication.getInstance().daoSession.getChatMessageBeanDao().queryBuilder()
                .where(ChatMessageBeanDao.Properties.Uid.eq(uid)).orderAsc(ChatMessageBeanDao.Properties.Id).list();
    }

    private static ChatProto.ChatMessage decode(ChatMessageBean bean) throws Exception {
        // Stored content is Base64 text of the serialized ChatMessage.
        return ChatProto.ChatMessage.parseFrom(Base64.decode(bean.getMessageContent(), Base64.DEFAULT));
    }

    /** Takes the chat messages waiting on the relay for the user, as that user's own client would. */
    private static List<ChatProto.ChatMessage> received(ChatProto.UserInfo user) throws Exception {
        List<ChatProto.ChatMessage> messages = new ArrayList<>();
        // wait=0 asks only for what is already waiting. Each item's content is Base64 of ASCII hex
        // text, which is turned back into proto bytes; for example, hex text 0a01 becomes the two
        // bytes 0x0a and 0x01.
        JSONArray items = new JSONArray(relay(user, "/im/poll?wait=0", null));
        for (int i = 0; i < items.length(); i++) {
            byte[] hex = Base64.decode(items.getJSONObject(i).getString("content"), Base64.DEFAULT);
            messages.add(ChatProto.ChatMessage.parseFrom(HexUtils.hexToBytes(new String(hex))));
        }
        return messages;
    }

    private static View itemView(ChatPrivateActivity chat, int position, String field) {
        // Finds the row view at the adapter position, then reads the named private field of its
        // view holder by reflection.
        return ReflectionHelpers.getField(chat.recyclerView.getChildViewHolder(row(chat.recyclerView, position)), field);
    }

    /**
     * Sends OperateUserBlack as who against whom. In these tests, type 1 from the peer makes my
     * sends fail and type 3 lets them through again.
     */
    private static ChatProto.ApiResponse block(ChatProto.UserInfo who, ChatProto.UserInfo whom, int type) throws Exception {
        return call(who, RequestType.Req_OperateUserBlack, RequestData.newBuilder().setOperateUserBlack(
                ChatProto.OperateUserBlackReq.newBuilder().setUserId(whom.getUserId()).setOperaType(type)));
    }

    @Test
    public void sendsTextWithEmojiToPeer() throws Exception {
        ChatPrivateActivity chat = open();
        // The title bar's second child shows the peer's nickname, which open resolved from the uid
        // alone.
        assertEquals("chatPeer", ((TextView) chat.titleBar.getChildAt(1)).getText().toString());
        chat.editText.setText("你好");
        click(chat.findViewById(R.id.chat_list_send_emoji));
        // Idles the main looper for 50 ms of virtual time so the emoji panel finishes opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, chat.faceRelayout.getVisibility());
        // The first page of the emoji pager is a GridView. Clicking item 0 appends its emoji after
        // the typed text.
        GridView emojis = (GridView) ((android.view.ViewGroup) chat.mPagerFaceCagetory.getChildAt(0));
        emojis.performItemClick(null, 0, 0);
        assertEquals("你好\uD83D\uDE00", chat.editText.getText().toString());
        click(chat.btnSend);
        // Sending clears the input and adds the row immediately, before the relay answers.
        assertEquals("", chat.editText.getText().toString());
        assertEquals(1, chat.messageAdapter.getItemCount());
        // Status 0 marks a delivered message; only after it appears is the relay inbox read.
        waitFor(() -> stored(peer.getUserId()).get(0).getStatus() == 0);
        List<ChatProto.ChatMessage> got = received(peer);
        assertEquals("你好\uD83D\uDE00", got.get(0).getContent());
        assertEquals(me.getUserId(), got.get(0).getFromUser().getUserId());
    }

    @Test
    public void receivedMessageShowsInOpenChat() throws Exception {
        ChatPrivateActivity chat = open();
        // The peer sends to my uid over IM. The open chat adds the row and counts it as read, so
        // the unread total stays 0.
        imSend(peer, "PRIVATE", "" + me.getUserId(), text(peer, me, "在吗"));
        waitFor(() -> chat.messageAdapter.getItemCount() == 1);
        assertEquals("在吗", decode(chat.messages.get(0)).getContent());
        assertEquals(0, ChatDbHelper.getUnReadNum());
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        ChatPrivateActivity chat = open();
        // With nothing typed, the send button adds no row and stores nothing.
        click(chat.btnSend);
        assertEquals(0, chat.messageAdapter.getItemCount());
        assertTrue(stored(peer.getUserId()).isEmpty());
    }

    @Test
    public void blockedByPeerCannotSend() throws Exception {
        // The peer blocks me before the chat opens, so the send is refused with the
        // blocked-by-the-other-side toast and nothing is stored.
        block(peer, me, 1);
        ChatPrivateActivity chat = open();
        chat.editText.setText("hi");
        click(chat.btnSend);
        assertEquals("抱歉，你已被对方拉黑", toast());
        assertTrue(stored(peer.getUserId()).isEmpty());
    }

    @Test
    public void failedMessageIsResent() throws Exception {
        ChatPrivateActivity chat = open();
        // Here the block comes after opening, so the send is stored and then fails with status 2,
        // which shows the row's status icon.
        block(peer, me, 1);
        chat.editText.setText("还在吗");
        click(chat.btnSend);
        waitFor(() -> stored(peer.getUserId()).get(0).getStatus() == 2);
        View status = itemView(chat, 0, "statusImage");
        assertEquals(View.VISIBLE, status.getVisibility());
        // After unblocking with type 3, clicking the status icon resends the same row; its status
        // turns to 0 and the peer receives the text.
        block(peer, me, 3);
        click(status);
        waitFor(() -> stored(peer.getUserId()).get(0).getStatus() == 0);
        assertEquals("还在吗", received(peer).get(0).getContent());
    }

    @Test
    public void historyIsPagedTwentyAtATime() throws Exception {
        // Sends 25 incoming messages, m0 to m24. The chat opens on the newest 20 (m5 to m24), so
        // row 0 is m5.
        for (int i = 0; i < 25; i++) {
            imSend(peer, "PRIVATE", "" + me.getUserId(), text(peer, me, "m" + i));
        }
        waitFor(() -> stored(peer.getUserId()).size() == 25);
        ChatPrivateActivity chat = open();
        assertEquals(20, chat.messageAdapter.getItemCount());
        assertEquals("m5", decode(chat.messages.get(0)).getContent());
        // A fixed 480 by 4000 layout gives the refresh layout a laid-out list, so the downward
        // drag from 10 to 400 loads the five older messages and m0 becomes row 0.
        chat.recyclerView.measure(0, 0);
        chat.recyclerView.layout(0, 0, 480, 4000);
        drag(chat.refreshLayout, 10, 400);
        assertEquals(25, chat.messageAdapter.getItemCount());
        assertEquals("m0", decode(chat.messages.get(0)).getContent());
    }

    @Test
    public void recordsSendsAndPlaysVoice() throws Exception {
        // The microphone: a 440 Hz tone at the rate the recorder reads it (8000 samples a second).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts every sample produced so far, so the sine wave continues without a break
            // across reads.
            int sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes 16-bit little-endian samples, low byte first. An amplitude of 8000 keeps
                // each value inside the short range.
                for (int i = 0; i < sizeInBytes / 2; i++, sample++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                    audioData[offsetInBytes + 2 * i] = (byte) value;
                    audioData[offsetInBytes + 2 * i + 1] = (byte) (value >> 8);
                }
                try {
                    // At 8000 two-byte samples a second, 16 bytes last 1 ms, so sleeping size/16
                    // ms paces reads to real time. For example, 3200 bytes are 1600 samples and
                    // sleep 200 ms.
                    Thread.sleep(sizeInBytes / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInBytes;
            }
        });
        ChatPrivateActivity chat = open();
        // The voice toggle replaces the text input with the hold-to-talk button.
        click(chat.voiceImage);
        assertEquals(View.VISIBLE, chat.voiceBtn.getVisibility());
        long t = SystemClock.uptimeMillis();
        // Pressing the button starts recording and shows the status overlay. It is held for just
        // over 1.2 s of real time so the recording lasts at least 1 s.
        chat.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, chat.statusLayout.getVisibility());
        long down = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - down > 1200);
        chat.voiceBtn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Releasing the button sends the recording. The stored message must have content type 3
        // and a duration of at least 1.
        waitFor(() -> stored(peer.getUserId()).get(0).getStatus() == 0);
        ChatProto.ChatMessage sent = decode(stored(peer.getUserId()).get(0));
        assertEquals(3, sent.getContentType());
        assertTrue(sent.getMediaContent().getDuration() >= 1);
        // The file key is the part of the URL after the last slash, and it must begin with my uid
        // followed by _chatvoice_.
        String key = sent.getMediaContent().getUrl().substring(sent.getMediaContent().getUrl().lastIndexOf('/') + 1);
        assertTrue(key.startsWith(me.getUserId() + "_chatvoice_"));
        // The backend holds the uploaded file: a WAV with a RIFF header and audio data beyond the
        // 44-byte header.
        byte[] wav = backend.file(key);
        assertEquals("RIFF", new String(wav, 0, 4));
        assertTrue(wav.length > 44);
        assertEquals(sent.getMediaContent().getUrl(), received(peer).get(0).getMediaContent().getUrl());

        final android.media.MediaPlayer[] player = new android.media.MediaPlayer[1];
        // The create listener keeps the most recently created player. addMediaInfo gives the local
        // file a 1000 ms duration so the shadow player can prepare it.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sent.getMediaContent().getLocalPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(itemView(chat, 0, "voiceLayout"));
        waitFor(() -> player[0] != null && player[0].isPlaying());
        assertEquals(DataSource.toDataSource(sent.getMediaContent().getLocalPath()), shadowOf(player[0]).getDataSource());

        // the same voice from the peer is fetched from its URL, then played
        imSend(peer, "PRIVATE", "" + me.getUserId(), sent.toBuilder().setFromUser(peer).setToUser(me)
                .setMediaContent(sent.getMediaContent().toBuilder().clearLocalPath()).build());
        waitFor(() -> chat.messageAdapter.getItemCount() == 2);
        // The echoed message has no localPath, so the app fetches the URL into its external
        // Downloads folder under the key. The file there must match the upload's length.
        File cached = new File(chat.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), key);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(itemView(chat, 1, "voiceLayout"));
        // Both clicks reuse the same player, so the test waits for it to be playing with the
        // cached file as its source.
        waitFor(() -> player[0].isPlaying() && DataSource.toDataSource(cached.getAbsolutePath()).equals(shadowOf(player[0]).getDataSource()));
        assertEquals(wav.length, cached.length());
    }

    @Test
    public void picksSendsAndShowsImage() throws Exception {
        ChatPrivateActivity chat = open();
        // The add-image button shows the picker sheet. tv_local chooses local storage, and pick
        // hands it a picture.
        click(chat.addImage);
        assertEquals(View.VISIBLE, chat.frameLayout.getVisibility());
        click(chat.bottomFragment.getView().findViewById(R.id.tv_local));
        pick(chat, picture());
        waitFor(() -> stored(peer.getUserId()).get(0).getStatus() == 0);
        ChatProto.ChatMessage sent = decode(stored(peer.getUserId()).get(0));
        assertEquals(2, sent.getContentType());
        // The image URL must be a /files/ path that begins with my uid followed by _chatimg_.
        assertTrue(sent.getMediaContent().getUrl().contains("/files/" + me.getUserId() + "_chatimg_"));
        assertEquals(sent.getMediaContent().getUrl(), received(peer).get(0).getMediaContent().getUrl());

        // Clicking the photo starts ImageDetailActivity with a one-item extra_image list that
        // holds the sent URL.
        click(itemView(chat, 0, "photoImage"));
        Intent detail = nextStarted();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        ImageDetailActivity shown = start(ImageDetailActivity.class, detail);
        assertEquals(1, shown.viewPager.getAdapter().getCount());
        ArrayList<AlbumInfoBean> images = detail.getParcelableArrayListExtra("extra_image");
        assertEquals(sent.getMediaContent().getUrl(), images.get(0).getUrl());
    }

    private void harassed() throws Exception {
        // Sets user config key 1 for the peer. With it set, my chat with the peer opens behind the
        // gift panel.
        call(peer, RequestType.Req_ModifyUserConfig, RequestData.newBuilder().setModifyUserConfig(
                ChatProto.ModifyUserConfigReq.newBuilder().setUserConfig(ChatProto.UserConfig.newBuilder().setConfigKey(1))));
    }

    @Test
    public void giftUnlocksLockedChat() throws Exception {
        harassed();
        ChatPrivateActivity chat = openFromProfile();
        // While locked, the gift layout shows and the text input is hidden.
        assertEquals(View.VISIBLE, chat.giftLayout.getVisibility());
        assertEquals(View.GONE, chat.inputLayout.getVisibility());
        // Sending the gift unlocks the input, shows the success toast and stores a gift message
        // with gift id 1, which reaches the peer as content type 6.
        click(chat.findViewById(R.id.chat_list_gift_to_talk_send));
        waitFor(() -> chat.inputLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.giftLayout.getVisibility());
        assertEquals("赠送成功", toast());
        waitFor(() -> stored(peer.getUserId()).get(0).getStatus() == 0);
        assertEquals(1, decode(stored(peer.getUserId()).get(0)).getGift().getGiftInfo().getId());
        assertEquals(6, received(peer).get(0).getContentType());
        // the gift rows: count times hero value for my one rose, count times gold value for the peer's two
        assertEquals("英雄值 +10", ((TextView) itemView(chat, 0, "heroText")).getText().toString());
        // The peer's gift is 2 roses with gold value 5, so the row shows 2 × 5 = 10 as charm
        // value.
        imSend(peer, "PRIVATE", "" + me.getUserId(), text(peer, me, "").toBuilder().setContentType(6).setGift(ChatProto.GiftRecord.newBuilder()
                .setGiftCount(2).setGiftInfo(ChatProto.GiftInfo.newBuilder().setId(1).setGoldValue(5).setHeroValue(10))).build());
        waitFor(() -> chat.messageAdapter.getItemCount() == 2);
        assertEquals("魅力值 +10", ((TextView) itemView(chat, 1, "heroText")).getText().toString());
        // Opening the chat a second time after the gift starts unlocked.
        ChatPrivateActivity again = openFromProfile();
        assertEquals(View.GONE, again.giftLayout.getVisibility());
    }

    @Test
    public void giftLockStaysWithoutGems() throws Exception {
        harassed();
        ChatProto.UserInfo other = newUser("chatOther", 0);
        // Gives a gift to another user first. The unlock gift then fails with the low-balance
        // toast, the lock stays and nothing is stored.
        give(me, other, 4, 40);
        ChatPrivateActivity chat = openFromProfile();
        click(chat.findViewById(R.id.chat_list_gift_to_talk_send));
        waitFor(() -> "钻石余额不足".equals(toast()));
        assertEquals(View.VISIBLE, chat.giftLayout.getVisibility());
        assertEquals(View.GONE, chat.inputLayout.getVisibility());
        assertTrue(stored(peer.getUserId()).isEmpty());
    }
}
