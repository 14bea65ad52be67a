/*
 * Runs a broadcast chat room screen: it shows a message list with several filtered views, a text
 * and voice input bar, an emoji panel and a popup queue for announcements. It listens on the app
 * EventBus for BusEvent2 values, and handleEvent routes each one by its target number to input,
 * tab, message or popup handling. Incoming messages are stored once in allMessages and copied into
 * the typed lists messages2 to messages5, and the adapter is pointed at the list that matches
 * currentType. History pages come from ApiClient.getBroadcastList and are prepended to these
 * lists. Voice is recorded to yinfu.wav, uploaded with a token, and sent as a room message once a
 * media URL comes back.
 */
package com.alderio.xiaotianmi.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.AttentionListActivity;
import com.alderio.xiaotianmi.activity.SendRedPackageActivity;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.alderio.xiaotianmi.adapter.MallMessageListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.ChatStateEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.AudioPlayer;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.FileEncoder;
import com.alderio.xiaotianmi.util.HexUtils;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.QiniuUploader;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SpannableTextBuilder;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.util.VoiceRecorder;
import com.alderio.xiaotianmi.chat.XTMChatMessage;
import com.alderio.xiaotianmi.widget.FadeSlideAnimator;
import com.alderio.xiaotianmi.widget.GiftQueueManager;
import com.alderio.xiaotianmi.widget.MoveFrameLayout;
import com.alderio.xiaotianmi.widget.PreleEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.rong.imlib.RongIMClient;
import io.rong.message.CommandMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.chat.adapter.FaceCategroyAdapter;
import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.widget.PagerSlidingTabStrip;

import rx.Subscription;
import rx.functions.Action1;

public class MallRoomTalkFragment extends Fragment {
    /**
     * Subscription to BusEvent2 events. It is made in the constructor, so events can arrive before
     * onCreateView has bound any view; errorAction replaces it after an error, and onDestroy ends
     * it.
     */
    private Subscription eventSubscription;
    /**
     * Value-event subscription used by the voice flow. It exists only while the room is entered:
     * leaveChatRoom unsubscribes it and sets it to null, so the next enterChatRoom creates it
     * again.
     */
    private Subscription downloadSubscription;
    /**
     * Set only by the joinChatRoom success callback and never cleared, so a failed join is tried
     * again on the next enterChatRoom.
     */
    private boolean broadcastJoined;
    private InputMethodManager inputMethodManager;
    /**
     * Selects the message list on show. Value 6 maps to allMessages, and 2 to 5 map to messages2
     * to messages5. It starts at 6 and is changed only by event target 38.
     */
    private int currentType;
    /**
     * Chooses the channel argument for outgoing text and voice: 2 when true, 1 when false. The two
     * broadcast tabs set it.
     */
    private boolean topBroadcast;
    /**
     * Paging cursors per list type, handed to getBroadcastList as the "since" value. Each starts
     * at 0 and is overwritten with the getLastTime of every page that loads.
     */
    private long lastTime6;
    private long lastTime2;
    private long lastTime3;
    private long lastTime4;
    private long lastTime5;
    /**
     * Marks whether a filtered list has loaded its first page, so that refreshMessages fetches it
     * only once. Type 6 has no flag because setUserVisibleHint loads it when allMessages is empty.
     */
    private boolean loaded2;
    private boolean loaded3;
    private boolean loaded4;
    private boolean loaded5;
    /**
     * Popup queue for announcement views built in event cases 43 and 44. It is created in
     * onCreateView, so those cases need the view to exist.
     */
    private GiftQueueManager vipPopup;
    private FaceCategroyAdapter faceAdapter;
    @BindView(R.id.fragment_mall_list_container)
    FrameLayout container;
    @BindView(R.id.fragment_mall_list_vip_layout)
    LinearLayout vipLayout;
    /**
     * Shows one of the message lists at a time; callers swap lists with setMessages instead of
     * changing the adapter's contents.
     */
    MallMessageListAdapter messageAdapter;
    @BindView(R.id.fragment_mall_more_tools_bar)
    LinearLayout toolsBar;
    @BindView(R.id.fragment_mall_list_input_layout)
    LinearLayout inputLayout;
    @BindView(R.id.fragment_mall_list_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_mall_list_edit)
    PreleEditText editText;
    @BindView(R.id.fragment_mall_list_send)
    ImageView showImage;
    @BindView(R.id.fragment_mall_list_pu)
    TextView noralText;
    @BindView(R.id.fragment_mall_list_top)
    TextView topText;
    @BindView(R.id.fragment_mall_list_refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.toolbox_pagers_face)
    ViewPager mPagerFaceCagetory;
    @BindView(R.id.toolbox_tabs)
    PagerSlidingTabStrip mFaceTabs;
    @BindView(R.id.toolbox_layout_face)
    RelativeLayout faceRelayout;
    /**
     * Last text seen by editChanged. It is compared with the new text to detect a mention that was
     * partly deleted.
     */
    private String lastText;

    @BindView(R.id.fragment_mall_list_voice_btn)
    Button voiceBtn;
    @BindView(R.id.fragment_mall_list_record_status_layout)
    LinearLayout statusLayout;
    @BindView(R.id.fragment_mall_list_voice_amplitude_img)
    ImageView statusImage;
    @BindView(R.id.fragment_mall_list_voice_delete_img)
    ImageView deleteImage;
    @BindView(R.id.fragment_mall_list_voice_time)
    TextView voiceTime;
    @BindView(R.id.fragment_mall_list_voice_content)
    TextView voiceHint;
    @BindView(R.id.fragment_mall_list_voice)
    ImageView voiceImage;

    /**
     * Taken from VoiceRecorder.getInstance on each press. updateRecordTimer keeps running only
     * while this is non-null.
     */
    VoiceRecorder voiceRecorder;
    private long recordStartTime;
    /**
     * When true at release, the recording is still written to file but finishRecording is skipped,
     * so nothing is uploaded.
     */
    private boolean voiceCanceled;
    /**
     * True between a permitted ACTION_DOWN and the end of that recording. Release handling and
     * amplitudeRunnable act only while it is set, so a recording ended by the 60 s limit is not
     * ended a second time.
     */
    private boolean recording;
    /**
     * Length of the last finished recording in whole seconds, read later by sendVoiceMessage when
     * the upload callback arrives.
     */
    private int voiceSeconds;

    /**
     * Requested state of the emoji panel. clickFace applies it to faceRelayout after a delay, and
     * every other input change sets it to false.
     */
    private boolean faceShown;
    /**
     * Guards enterChatRoom so the join work runs once per enter, until leaveChatRoom resets it.
     */
    private boolean joined;

    /**
     * Request code matched in onRequestPermissionsResult for the RECORD_AUDIO request.
     */
    private final int permissionRequestCode = 0x1123;
    boolean voiceMode = false;
    /**
     * A case 49 event that arrived before the view existed. onCreateView replays it by adding the
     * mention and opening the input.
     */
    private BusEvent2 pendingEvent;
    private boolean viewCreated;
    /**
     * Last value from setUserVisibleHint. setPageVisible enters the room only when both flags are
     * true.
     */
    private boolean visibleToUser = true;
    /**
     * Users mentioned in the current draft, unique by userId. They are sent with the text and
     * cleared by event case 36.
     */
    private List<ChatProto.UserInfo> atUsers = new ArrayList<>(3);
    /**
     * Field initializers run before this body, so eventAction and errorAction already exist when
     * subscribeEvents uses them.
     */
    public MallRoomTalkFragment() {
        currentType = 6;
        subscribeEvents();
    }

    /**
     * Also called from errorAction, because an Rx subscription stops after onError and has to be
     * made again to keep getting events.
     */
    private void subscribeEvents() {
        eventSubscription = EventBus.getInstance().observe(BusEvent2.class).subscribe(eventAction, errorAction);
    }


    /**
     * Binds views, sets up the list, the child broadcast fragment, the keyboard, the emoji panel,
     * pull-to-refresh and the popup queue. It then sets viewCreated and replays any pendingEvent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_list, container, false);
        ButterKnife.bind(this, view);
        noralText.setSelected(true);
        // The top broadcast area starts hidden; event target 41 shows it for any code other than
        // 0.
        this.container.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        messageAdapter = new MallMessageListAdapter(getActivity(), getChildFragmentManager());
        recyclerView.setAdapter(messageAdapter);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After recreation the child manager may already hold the broadcast fragment under this
        // container id, so it is reused and shown instead of being added a second time.
        topBroadcastFragment = (TopBroadCastFragment) getChildFragmentManager().findFragmentById(R.id.fragment_mall_list_container);
        if(topBroadcastFragment == null){
            topBroadcastFragment = new TopBroadCastFragment();
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if(topBroadcastFragment.isAdded()){
            ft.show(topBroadcastFragment);
        }else {
            ft.add(R.id.fragment_mall_list_container, topBroadcastFragment);
        }
        ft.commitAllowingStateLoss();
        // Set before the pending event is replayed, because addAtUser and showInput touch bound
        // views.
        viewCreated = true;
        if(pendingEvent != null){
            addAtUser(pendingEvent);
            showInput();
            pendingEvent = null;
        }

        editText.setEmojiconSize(45);
        // On keyboard dismissal this posts the same ChatStateEvent(33, 0) as the other hide paths
        // and scrolls to the newest message. The guard skips the scroll for an empty list, where
        // the position would be -1.
        editText.setOnKeyBoardHideListener(new PreleEditText.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int keyCode, KeyEvent event) {
                EventBus.getInstance().post(new ChatStateEvent(33, 0));
                if(messageAdapter.getItemCount() > 0){
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }
        });
        initFacePanel();
        initRefresh();
        vipPopup = new GiftQueueManager(getActivity());
        vipPopup.setContainer(vipLayout, 3).setHideMode(false).setAnimatorFactory(new FadeSlideAnimator());
        return view;
    }

    /**
     * The adapter starts with no categories, so setFaceCategories hides the tab strip until a
     * non-empty list is passed.
     */
    private void initFacePanel() {
        faceAdapter = new FaceCategroyAdapter(getChildFragmentManager(), 1);
        faceAdapter.setOnOperationListener(emojiListener);
        setFaceCategories(new ArrayList<String>());
    }

    /**
     * 设置表情分类
     */
    public void setFaceCategories(List<String> categories) {
        // The adapter is set on the pager again after each refresh so the tab strip is rebuilt.
        // For an empty list, 0 + 1 = 1 is less than 2 and the tabs are hidden; any single category
        // shows them.
        faceAdapter.refreshData(categories);
        mPagerFaceCagetory.setAdapter(faceAdapter);
        mFaceTabs.setViewPager(mPagerFaceCagetory);
        if ((categories.size() + 1) < 2) {
            mFaceTabs.setVisibility(View.GONE);
        } else {
            mFaceTabs.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Only emoji insertion and backspace are handled. Face, send and function callbacks from the
     * panel do nothing.
     */
    OnOperationListener emojiListener = new OnOperationListener() {
        @Override
        public void selectedEmoji(org.kymjs.chat.bean.Emojicon emoji) {
            editText.append(emoji.getValue());
        }

        @Override
        public void selectedBackSpace(org.kymjs.chat.bean.Emojicon emoji) {
            // Backspace goes through the library's DisplayRules instead of a plain delete, so a
            // multi-character emoji is removed as one unit.
            org.kymjs.chat.emoji.DisplayRules.backspace(editText);
        }

        @Override
        public void selectedFace(org.kymjs.chat.bean.Faceicon permojiRecent) {
        }

        @Override
        public void send(String filter) {
        }

        @Override
        public void selectedFunction(int typeFrc) {
        }

    };

    /**
     * Routes a BusEvent2 by its target. Only cases 43 and 44 post their view work through
     * runOnUiThread; the other cases change views where they are called. Only case 49 checks
     * viewCreated, so the other view cases expect the view to be bound.
     */
    private void handleEvent(BusEvent2 event) {
        switch (event.target){
            case 40:
                showInput();
                break;
            case 34:
                addAtUser(event);
                break;
            case 41:
                if(event.code == 0){
                    container.setVisibility(View.GONE);
                } else{
                    container.setVisibility(View.VISIBLE);
                }
                break;
            case 35:
                // Opens the profile page for any uid except 10001, which is skipped.
                if(event.code != 10001){
                    Intent intent = new Intent(getActivity(), UserMainPageActivity.class);
                    intent.putExtra("uid", event.code);
                    startActivity(intent);
                }
                break;
            case 38:
                // The same code sent again is ignored. Otherwise refreshMessages either shows the
                // cached list or starts a first load, and the scroll here acts on whatever the
                // adapter holds at that moment.
                if(currentType != event.code){
                    currentType = event.code;
                    refreshMessages(event);
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
                break;
            case 39:
                AudioPlayer.downloadNext(getActivity());
                break;
            case 25:
                // Only "MessageExt" content is cast to XTMChatMessage; other object names are
                // dropped.
                if(event.imMessage != null && event.imMessage.getObjectName().equals("MessageExt")) {
                    appendMessage(((XTMChatMessage)event.imMessage.getContent()).messageExt);
                }
                break;
            case 44:
                CommandMessage message = (CommandMessage)event.imMessage.getContent();
                try {
                    String data = message.getData();
                    if(!TextUtils.isEmpty(data)) {
                        // The command payload is a hex string, turned into bytes and parsed as a
                        // ChatMessage, then rendered with its segments, color and size. Any parse
                        // failure is caught and only printed.
                        final ChatProto.ChatMessage chatMsg = ChatProto.ChatMessage.parseFrom(HexUtils.hexToBytes(data));
                        final SpannableStringBuilder spanned = SpannableTextBuilder.buildChatMessage(getActivity(),
                                chatMsg.getContent(), 0,
                                chatMsg.getSegmentsList(),
                                chatMsg.getTextColor(),
                                chatMsg.getFontSize());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MoveFrameLayout frameLayout = new MoveFrameLayout(getActivity());
                                frameLayout.setContent(null, spanned, 1);
                                vipPopup.addGift(frameLayout);
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 49:
                // Before onCreateView the event is stored, and a later case 49 replaces an earlier
                // one.
                if(viewCreated){
                    addAtUser(event);
                    showInput();
                }else{
                    pendingEvent = event;
                }
                break;
            case 43:
                final ChatProto.UserInfo user = event.payload;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MoveFrameLayout frameLayout = new MoveFrameLayout(getActivity());
                        frameLayout.setContent(user, null, 0);
                        vipPopup.addGift(frameLayout);
                    }
                });
                break;
            case 36:
                SystemUtils.dismissLoadingDialog();
                try {
                    // Clearing the draft and the mention list happens here, not in sendMessage, so
                    // the text stays in the box until this event arrives.
                    editText.setText("");
                    atUsers.clear();
                    if(event.imMessage != null && event.imMessage.getObjectName().equals("MessageExt")){
                        ChatProto.ChatMessage messageExt = ((XTMChatMessage)event.imMessage.getContent()).messageExt;
                        // Stored in allMessages and messages2 without the messageId check that
                        // appendMessage uses. Type 4 content also goes to messages5, but messages3
                        // and messages4 are not updated by this path.
                        allMessages.add(messageExt);
                        messages2.add(messageExt);
                        if(messageExt.getContentType() == 4){
                            messages5.add(messageExt);
                        }
                        // Only the lists this case changes are refreshed; on tabs 3 and 4 the
                        // adapter keeps its current list.
                        switch (currentType) {
                            case 2:
                                messageAdapter.setMessages(messages2);
                                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                                break;
                            case 5:
                                messageAdapter.setMessages(messages5);
                                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                                break;
                            case 6:
                                messageAdapter.setMessages(allMessages);
                                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                                break;
                        }
                        if(messageExt.getCategory() == 2){
                            topBroadcastFragment.addBroadcast(messageExt);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Type 6 always shows allMessages without loading. The other types load one page the first
     * time, with event.code as the type, and afterwards show their cached list.
     */
    private void refreshMessages(BusEvent2 event) {
        if(currentType == 6) {
            messageAdapter.setMessages(allMessages);
        } else if(currentType == 2) {
            if(!loaded2){
                loadHistory(event.code, false);
            }else{
                messageAdapter.setMessages(messages2);
            }
        } else if(currentType == 3) {
            if(!loaded3){
                loadHistory(event.code, false);
            }else{
                messageAdapter.setMessages(messages3);
            }
        } else if(currentType == 4) {
            if(!loaded4){
                loadHistory(event.code, false);
            }else{
                messageAdapter.setMessages(messages4);
            }
        } else if(currentType == 5) {
            if(!loaded5){
                loadHistory(event.code, false);
            }else{
                messageAdapter.setMessages(messages5);
            }
        }
    }

    private void addAtUser(BusEvent2 event) {
        boolean found = false;
        for(ChatProto.UserInfo u : atUsers){
            if(u.getUserId() == event.payload.getUserId()){
                found = true;
            }
        }
        if(!found) {
            atUsers.add(event.payload);
            String text = "@" + event.payload.getNickname() + editText.getText().toString();
            editText.setText(SpannableTextBuilder.highlightUsers(text, 0, atUsers));
            editText.setSelection(editText.length());
        }
    }

    /**
     * Gaining focus posts ChatStateEvent(33, 1), the counterpart of the (33, 0) sent when input
     * hides, and scrolls to the bottom after 100 ms.
     */
    @OnFocusChange(R.id.fragment_mall_list_edit)
    void editFocusChange(boolean focus) {
        if(focus){
            EventBus.getInstance().post(new ChatStateEvent(33, 1));
            scrollToBottomDelayed();
        }
    }

    @OnTextChanged(R.id.fragment_mall_list_edit)
    void editChanged(CharSequence s) {
        String text = s.toString();

        // Drop a mentioned user whose "@name" was deleted from the text, then rebuild the mention spans
        if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
            boolean removed = false;
            // Each mention that is still present is cut from the working text, so a second user
            // with the same nickname needs a second "@name". In lastText it is swapped for "<xtm>"
            // plus its index. The first missing mention is cut from lastText and removed from
            // atUsers, and the loop stops.
            for(int i = 0; i < atUsers.size(); i++){
                ChatProto.UserInfo userInfo = atUsers.get(i);
                if (!text.contains("@" + userInfo.getNickname())) {
                    lastText = lastText.replaceFirst(Pattern.quote("@" + userInfo.getNickname()), "");
                    atUsers.remove(i);
                    removed = true;
                    break;
                }else{
                    text = text.replaceFirst(Pattern.quote("@" + userInfo.getNickname()), "");
                    lastText = lastText.replaceFirst(Pattern.quote("@" + userInfo.getNickname()), "<xtm>"+i);
                }
            }
            // Example: lastText "@Ann hi", with Ann mentioned, becomes "@An hi" after one deleted
            // character. "@Ann" is gone, so lastText becomes " hi" and Ann is removed. The
            // placeholders of users before her get their names back and the text is rebuilt, so
            // one deleted character removes the whole mention. The setText call runs this method
            // again, and that pass finds nothing to drop.
            if(removed){
                for(int i = 0; i < atUsers.size(); i++){
                    ChatProto.UserInfo userInfo = atUsers.get(i);
                    lastText = lastText.replaceFirst("<xtm>"+i, Matcher.quoteReplacement("@" + userInfo.getNickname()));
                }
                editText.setText(SpannableTextBuilder.highlightUsers(lastText, 0, atUsers));
                editText.setSelection(lastText.length());
            }else{
                lastText = s.toString();
            }
        }else {
            lastText = s.toString();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Showing the page enters the room and loads the first page of type 6 only when
        // allMessages is empty. The loading dialog shown here is dismissed in onHistoryLoaded on
        // both success and failure.
        if(isVisibleToUser){
            enterChatRoom();
            if(allMessages.size() == 0){
                SystemUtils.showLoadingDialog(getActivity(), true);
                loadHistory(6, false);
            }

        }else{
            leaveChatRoom();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy is wrapped so that an exception from it does not stop the event
        // subscription from being ended.
        try {
            super.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }

    /**
     * Leaves the joined Rong chat room as it is; this only stops local audio and the voice
     * subscription and allows enterChatRoom to run again.
     */
    private void leaveChatRoom() {
        AudioPlayer.isResumed = false;
        joined = false;
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }
    }

    /**
     * Does its work only when not already joined. It resumes queued audio playback, joins
     * "broadcast_chat_room" with -1 until one join succeeds, and subscribes to value events. For
     * VIP users it may also send the show command.
     */
    private synchronized void enterChatRoom() {
        AudioPlayer.isResumed = true;
        if (!joined) {
            joined = true;
            if(AudioPlayer.isDownloaded){
                AudioPlayer.downloadNext(getActivity());
            }
            if(!broadcastJoined) {
                RongIMClient.getInstance().joinChatRoom("broadcast_chat_room", -1, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        broadcastJoined = true;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
            if(downloadSubscription == null){
                downloadSubscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
                    @Override
                    public void call(BusEvent event) {
                        // Value 18 carries a file name in event.text. The local yinfu.wav is
                        // renamed to that name in the downloads directory, and that name is passed
                        // to downloadVoice. uploadVoice passes the same number 18 to
                        // QiniuUploader.upload.
                        if (event.value == 18) {
                            String name = event.text;
                            File newFile = new File(MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
                            File tempFile = new File(MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "yinfu.wav");

                            tempFile.renameTo(newFile);
                            downloadVoice(name, 2);
                        }
                    }
                });
            }
            // Send the entrance command at most "_movel_max_num" times, at least "_movel_time" minutes apart
            if (MainApplication.getInstance().getUserInfo().getVipLevel() > 0){
                // The count and the last-send time are stored per last login phone. The limits num
                // and mins are shared by all phones under "xtm", and both default to 0, so nothing
                // is sent until they are set.
                String phone = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm_phone").getString("last_login_phone", "");
                int num = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm").getInt("_movel_max_num", 0);
                long mins = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm").getLong("_movel_time", 0L);
                int n = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm").getInt(phone+"_movel_num", 0);
                long t = SharedPrefs.getInstance(MainApplication.getInstance(), "xtm").getLong(phone+"_movel_last_time", 0L);
                // Example: num 3, mins 10, n 1 and a last send 15 minutes ago. Then 1 < 3 and
                // 900000 > 600000 ms, so n becomes 2, the time is saved and the command is sent.
                // Five minutes later the time check fails.
                if(n < num && System.currentTimeMillis() - t > (mins * 60 * 1000)){
                    SharedPrefs.getInstance(MainApplication.getInstance(), "xtm").putInt(phone+"_movel_num", (n + 1));
                    SharedPrefs.getInstance(MainApplication.getInstance(), "xtm").putLong(phone+"_movel_last_time", System.currentTimeMillis());
                    ChatMessageSender.sendShowCommand("broadcast_chat_room");
                }

            }
        }
    }

    /**
     * Adds an incoming message on the UI thread. A messageId already in allMessages is ignored. A
     * new message goes to allMessages and then to each typed list whose rule it meets.
     */
    private void appendMessage(final ChatProto.ChatMessage message) {
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    return;
                }
                boolean found = false;
                for(ChatProto.ChatMessage m : allMessages){
                    if(m.getMessageId() == message.getMessageId()){
                        found = true;
                    }
                }

                if(!found) {
                    allMessages.add(message);
                    if(message.getContentType() == 4) {
                        messages5.add(message);
                    }
                    // Messages from user id 10001 form the messages4 view.
                    if(message.getFromUser().getUserId() == 10001) {
                        messages4.add(message);
                    }
                    // A message is added to messages3 once for each segment whose userId equals
                    // the current user's id.
                    for(ChatProto.TextSegment s : message.getSegmentsList()){
                        if(s.getUserId() == MainApplication.getInstance().getUserInfo().getUserId()){
                            messages3.add(message);
                        }
                    }
                    // Tab 2 is not refreshed here because messages2 gets no incoming messages on
                    // this path.
                    switch (currentType) {
                        case 3:
                            messageAdapter.setMessages(messages3);
                            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                            break;
                        case 4:
                            messageAdapter.setMessages(messages4);
                            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                            break;
                        case 5:
                            messageAdapter.setMessages(messages5);
                            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                            break;
                        case 6:
                            messageAdapter.setMessages(allMessages);
                            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                            break;
                    }

                    Logger.debug("type =" + message.getContentType() + ": url  =" + message.getMediaContent().getUrl());
                    // Content type 6 with a non-empty URL is handed to the audio queue. Download
                    // of the next item starts only when enqueue accepted the URL and nothing is
                    // playing.
                    if (message.getContentType() == 6 && !TextUtils.isEmpty(message.getMediaContent().getUrl()) && AudioPlayer.enqueue(message.getMediaContent().getUrl())) {
                        if(!AudioPlayer.isPlaying){
                            AudioPlayer.downloadNext(getActivity());
                        }
                    }
                    if(message.getCategory() == 2){
                        topBroadcastFragment.addBroadcast(message);
                    }
                }
            }
        });
    }

    /**
     * Switches the bar back to text mode, opens the input layout, focuses the edit text, hides the
     * emoji panel and shows the keyboard. It also runs when event targets 40 and 49 ask for input.
     */
    @OnClick(R.id.fragment_mall_list_voice)
    void showInput() {
        voiceImage.setImageResource(R.drawable.message_inputfield_voice_selector);
        voiceBtn.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        voiceMode = false;

        showImage.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        faceShown = false;
        faceRelayout.setVisibility(View.GONE);

        inputMethodManager.showSoftInput(editText, 0);
        EventBus.getInstance().post(new ChatStateEvent(33, 1));
        scrollToBottomDelayed();
    }

    @OnTouch(R.id.fragment_mall_list_recycler)
    boolean hindInput(MotionEvent event) {
        inputLayout.setVisibility(View.GONE);
        showImage.setVisibility(View.VISIBLE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        EventBus.getInstance().post(new ChatStateEvent(33, 0));
        return false;
    }

    @OnClick(R.id.fragment_mall_list_send)
    void sendMessage(){
        String text = editText.getText().toString();
        if(!TextUtils.isEmpty(text)){
            // Text is sent with the current mention list and a channel of 2 for top broadcast or 1
            // for normal. Empty text does nothing.
            ChatMessageSender.sendAtMessage(text, topBroadcast ? 2 : 1, atUsers);
            inputLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            EventBus.getInstance().post(new ChatStateEvent(33, 0));

        }
    }

    @OnClick(R.id.fragment_mall_list_voice_layout)
    void clickVoice(){
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        EventBus.getInstance().post(new ChatStateEvent(33, 0));

        // Entering voice mode asks for RECORD_AUDIO when it is missing, but switches the bar
        // either way; recordVoice checks the permission again before each recording. The face
        // panel is hidden 50 ms later on the handler.
        if(!voiceMode){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO }, permissionRequestCode);
            }

            voiceImage.setImageResource(R.drawable.message_inputfield_keyboard_selector);
            voiceBtn.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }else{
            voiceImage.setImageResource(R.drawable.message_inputfield_voice_selector);
            voiceBtn.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        }
        this.voiceMode = !voiceMode;
        faceShown = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceRelayout.setVisibility(View.GONE);
            }
        }, 50);
    }

    @OnTouch(R.id.fragment_mall_list_voice_btn)
    boolean recordVoice(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without the permission a press only asks for it, and recording stays false, so
                // the release that follows does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO }, permissionRequestCode);
                }else {
                    recording = true;
                    statusLayout.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.message_sendvoice_animate03);
                    voiceHint.setBackgroundResource(R.color.transparent);
                    voiceHint.setText(R.string.str_voice_record_cancel_content);
                    voiceCanceled = false;

                    voiceRecorder = VoiceRecorder.getInstance();
                    voiceRecorder.startRecording();
                    voiceRecorder.startRecordingThread();
                    recordStartTime = System.currentTimeMillis();
                    updateRecordTimer();
                }
                break;
            // A cancel falls through to the release case with voiceCanceled set, so the file is
            // written but not uploaded.
            case MotionEvent.ACTION_CANCEL:
                voiceCanceled = true;
            case MotionEvent.ACTION_UP:
                if(recording){
                    statusLayout.setVisibility(View.GONE);
                    voiceRecorder.stopRecording();
                    voiceRecorder.writeWavFile("yinfu.wav");
                    if(!voiceCanceled){
                        finishRecording();
                    }
                    recording = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the button, so dragging more than 150 px above its top
                // switches to the delete hint. A release there cancels, and moving back below
                // restores normal sending.
                if(motionEvent.getY() < -150){
                    statusImage.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.VISIBLE);
                    voiceHint.setBackgroundResource(R.drawable.bg_red_5);
                    voiceHint.setText(R.string.str_voice_record_delete_content);
                    voiceCanceled = true;
                }else{
                    statusImage.setVisibility(View.VISIBLE);
                    deleteImage.setVisibility(View.GONE);
                    voiceHint.setBackgroundResource(R.color.transparent);
                    voiceHint.setText(R.string.str_voice_record_cancel_content);
                    voiceCanceled = false;
                }
                break;
        }
        return false;
    }

    /**
     * Ticks about every amplitudeInterval (500 ms) through amplitudeRunnable while recording.
     * After 60000 ms it ends and sends the recording itself. Otherwise it shows the elapsed
     * seconds; for example, 12300 ms becomes 12, because the cast applies before the division. It
     * then restarts the animation and schedules the next tick.
     */
    private void updateRecordTimer() {
        if(voiceRecorder != null) {
            if (System.currentTimeMillis() - recordStartTime > 60000) {
                statusLayout.setVisibility(View.GONE);
                voiceRecorder.stopRecording();
                voiceRecorder.writeWavFile("yinfu.wav");
                finishRecording();
                recording = false;
            } else {
                voiceTime.setText(DateUtils.formatMinutes((int) (System.currentTimeMillis() - recordStartTime) / 1000));
                statusImage.setImageResource(R.drawable.message_sendvoice_animate);
                AnimationDrawable animationDrawable = (AnimationDrawable) statusImage.getDrawable();
                animationDrawable.start();
                handler.postDelayed(amplitudeRunnable, amplitudeInterval);
            }
        }
    }

    private void finishRecording() {
        // Same whole-second arithmetic as the timer: 7999 ms gives 7.
        voiceSeconds = (int) (System.currentTimeMillis() - recordStartTime) / 1000;
        fetchRecordedVoice();
    }

    private void fetchRecordedVoice() {
        // A new upload token is fetched for each recording, and uploadVoice runs in its callback.
        ApiClient.getInstance().getQiniuToken(new Action1<Message>() {
            @Override
            public void call(Message message) {
                uploadVoice(message);
            }
        });
    }

    private void uploadVoice(Message message) {
        // The callback can arrive after the screen is gone, so it returns early for a missing,
        // destroyed or finishing activity.
        if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
            return;
        }
        ChatProto.ApiResponse result = ApiClient.getInstance().parseResult(getActivity(), message);
        if(result != null){
            try {
                String token = result.getData().getUploadTokenResult().getToken();
                File tempFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "yinfu.wav");

                // Reads the whole yinfu.wav written at the end of recording. A missing token or
                // unreadable file is caught and shown as the decode-error toast.
                QiniuUploader.getInstance().upload(token, FileEncoder.readFileBytes(tempFile), 18, 3);
            }catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }
    }
    private void downloadVoice(String name, int type) {
        // Passes the renamed file name and type 2 to uploadChatMedia, and sendVoiceMessage reads
        // the returned media URL.
        ApiClient.getInstance().uploadChatMedia(name, type, new Action1<Message>() {
            @Override
            public void call(Message message) {
                sendVoiceMessage(message);
            }
        });
    }

    private void sendVoiceMessage(Message message) {
        if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
            return;
        }
        ChatProto.ApiResponse result = ApiClient.getInstance().parseResult(getActivity(), message);
        if(result != null){
            try {
                // Uses the voiceSeconds field and the topBroadcast state at the time of this
                // callback, not at the time of recording.
                ChatMessageSender.sendRoomMessage(result.getData().getMediaUpload().getUrl(), voiceSeconds, topBroadcast ? 2 : 1);
            }catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }
    }

    @OnClick(R.id.fragment_mall_list_show_red)
    void clickSendRedPackage(){
        Intent intent = new Intent(getActivity(), SendRedPackageActivity.class);
        // Opens the red package page with sourceId 1.
        intent.putExtra("sourceId", 1);
        startActivity(intent);
    }

    @OnClick(R.id.fragment_mall_list_at_user)
    void clickAtUser(){
        startActivity(new Intent(getActivity(), AttentionListActivity.class));
    }

    @OnClick(R.id.fragment_mall_list_pu)
    void clickNoralBroadcast(){
        // The two tabs are exclusive: one selected flag is set and the other cleared, and
        // topBroadcast follows.
        topBroadcast = false;
        noralText.setSelected(true);
        topText.setSelected(false);
    }

    @OnClick(R.id.fragment_mall_list_top)
    void clickTopBroadcast(){
        topBroadcast = true;
        topText.setSelected(true);
        noralText.setSelected(false);
    }

    /**
     * Requests the next page for a type, using that type's cursor as "since". The request is
     * posted to the handler, and the result goes to onHistoryLoaded with the same type and
     * moveToTop.
     */
    private void loadHistory(final int type, final boolean moveToTop) {
        long lastTime = 0;
        switch (type){
            case 6:
                lastTime = lastTime6;
                break;
            case 2:
                lastTime = lastTime2;
                break;
            case 3:
                lastTime = lastTime3;
                break;
            case 4:
                lastTime = lastTime4;
                break;
            case 5:
                lastTime = lastTime5;
                break;
        }
        // Copied into a final local because the anonymous Runnable can only use effectively final
        // values.
        final long since = lastTime;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().getBroadcastList(type, since, new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        onHistoryLoaded(message, type, moveToTop);
                    }
                });
            }
        });
    }

    /**
     * Prepends the page to the list for its type, moves that type's cursor forward and shows the
     * list. Types 2 to 5 are also marked loaded.
     */
    private void onHistoryLoaded(Message message, int type, boolean moveToTop) {
        if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
            return;
        }
        ChatProto.ApiResponse result = ApiClient.getInstance().parseResult(getActivity(), message);
        // The refresh header or footer is closed before parsing, so a failed response still ends
        // the refresh animation.
        refreshLayout.closeHeaderOrFooter();
        try {
            // A null result throws inside this try and ends in the decode-error toast. Any type
            // outside 2 to 6 changes nothing but still dismisses the dialog.
            switch (type){
                case 6:
                    lastTime6 = result.getData().getBroadcastList().getLastTime();
                    allMessages.addAll(0, result.getData().getBroadcastList().getMessagesList());
                    messageAdapter.setMessages(allMessages);
                    break;
                case 2:
                    lastTime2 = result.getData().getBroadcastList().getLastTime();
                    loaded2 = true;
                    messages2.addAll(0, result.getData().getBroadcastList().getMessagesList());
                    messageAdapter.setMessages(messages2);
                    break;
                case 3:
                    lastTime3 = result.getData().getBroadcastList().getLastTime();
                    loaded3 = true;
                    messages3.addAll(0, result.getData().getBroadcastList().getMessagesList());
                    messageAdapter.setMessages(messages3);
                    break;
                case 4:
                    lastTime4 = result.getData().getBroadcastList().getLastTime();
                    loaded4 = true;
                    messages4.addAll(0, result.getData().getBroadcastList().getMessagesList());
                    messageAdapter.setMessages(messages4);
                    break;
                case 5:
                    lastTime5 = result.getData().getBroadcastList().getLastTime();
                    loaded5 = true;
                    messages5.addAll(0, result.getData().getBroadcastList().getMessagesList());
                    messageAdapter.setMessages(messages5);
                    break;
            }
            SystemUtils.dismissLoadingDialog();
            // A pull-to-refresh load passes true and keeps the current scroll position. Other
            // loads jump to the newest message.
            if(!moveToTop){
                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }catch (Exception e){
            e.printStackTrace();
            SystemUtils.dismissLoadingDialog();
            SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == permissionRequestCode){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hides the keyboard and flips faceShown. The panel takes the flag's value at the moment the
     * delayed task runs, 100 ms later, and the bar returns to text mode.
     */
    @OnClick(R.id.fragment_mall_list_face)
    void clickFace(){
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        faceShown = !faceShown;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceRelayout.setVisibility(faceShown ? View.VISIBLE : View.GONE);
            }
        }, 100);
        voiceImage.setImageResource(R.drawable.message_inputfield_voice_selector);
        voiceBtn.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        voiceMode = false;
    }

    @OnTouch(R.id.fragment_mall_list_edit)
    boolean focusChangeEdit(MotionEvent event) {
        faceShown = false;
        faceRelayout.setVisibility(View.GONE);
        inputMethodManager.showSoftInput(editText, 0);
        EventBus.getInstance().post(new ChatStateEvent(33, 1));
        scrollToBottomDelayed();
        return false;
    }

    private void scrollToBottomDelayed(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The guard avoids scrolling to -1 when the list is empty.
                if(messageAdapter.getItemCount() > 0){
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }
        }, 100);
    }

    /**
     * Pulling down (refresh) loads the next older page for the current tab above the list. Pulling
     * up (load more) clears that tab's list and fetches again from the start.
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
               loadHistory(currentType, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
               reloadHistory();
            }
        });
    }

    /**
     * Only the current tab's list is cleared; for type 6 the typed lists keep their items. The
     * cursor is not reset, but the request uses 0 and onHistoryLoaded then replaces the cursor.
     * This request is made directly rather than through the handler.
     */
    private void reloadHistory() {
        switch (currentType){
            case 6:
                allMessages.clear();
                break;
            case 2:
                messages2.clear();
                break;
            case 3:
                messages3.clear();
                break;
            case 4:
                messages4.clear();
                break;
            case 5:
                messages5.clear();
                break;
        }
        final int type = currentType;
        ApiClient.getInstance().getBroadcastList(type, 0L, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onHistoryLoaded(message, type, false);
            }
        });

    }

    /**
     * Entering needs both this page flag and the last user-visible hint; any other combination
     * leaves the room.
     */
    public void setPageVisible(boolean visible) {
        if(visible && visibleToUser){
            enterChatRoom();
        }else{
            leaveChatRoom();
        }
    }

    /**
     * Message lists by view: allMessages for type 6, and messages2 to messages5 for the filtered
     * tabs. All of them are built from incoming messages, event case 36 and history pages.
     */
    private List<ChatProto.ChatMessage> allMessages = new ArrayList<ChatProto.ChatMessage>();
    private List<ChatProto.ChatMessage> messages2 = new ArrayList<>();
    private List<ChatProto.ChatMessage> messages3 = new ArrayList<>();
    private List<ChatProto.ChatMessage> messages4 = new ArrayList<>();
    private List<ChatProto.ChatMessage> messages5 = new ArrayList<>();
    /**
     * Child fragment that receives messages of category 2. It is set in onCreateView, before which
     * case 36 and appendMessage cannot reach it.
     */
    TopBroadCastFragment topBroadcastFragment;
    /**
     * Created with the constructing thread's Looper. It runs the delayed UI work, the recording
     * ticks and the history requests.
     */
    private final Handler handler = new Handler();
    /**
     * Continues the timer only while a recording is active; once recording is false the ticks
     * stop.
     */
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                updateRecordTimer();
            }
        }
    };
    private int amplitudeStep = 1;
    private int amplitudeInterval = 500;
    /**
     * Sends every event from the bus subscription to handleEvent.
     */
    private Action1<BusEvent2> eventAction = new Action1<BusEvent2>() {
        @Override
        public void call(BusEvent2 busEvent) {
            handleEvent(busEvent);
        }
    };
    /**
     * Logs the error and subscribes again, so a failure in one event does not end event handling
     * for this fragment.
     */
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Logger.logLong("Throwable throwable rxSubscriptionMessage = " + throwable);
            eventSubscription = null;
            subscribeEvents();
        }
    };
}
