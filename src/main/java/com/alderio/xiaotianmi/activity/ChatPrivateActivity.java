/*
 * A one-to-one chat screen. It works out who the peer is from the intent extras: either a
 * serialized protobuf user record, or a numeric uid whose record is then fetched from the server.
 * It pages local history out of the chat database and sends text, emoji, voice, image and gift
 * messages. Media goes through two async stages: an upload token is fetched and the file is
 * uploaded, then an event-bus value carrying the resulting path uploads it to the chat API and
 * resends the pending message with the returned URL. If either stage fails, the message is marked
 * with status 2. Server-side peer status (gift gate, blocked flag, status type) decides which
 * input widgets show and whether sending is allowed. Message events from the bus update the list
 * for this peer's uid; a new message from any other uid only plays an alert.
 */
package com.alderio.xiaotianmi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.ChatMessage;
import com.chat.proto.model.ChatProto.GiftInfo;
import com.chat.proto.model.ChatProto.UserDetail;
import com.chat.proto.model.ChatProto.UserStatus;
import com.google.protobuf.InvalidProtocolBufferException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.ChatMessageListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.MessageEvent;
import com.alderio.xiaotianmi.util.BitmapUtils;
import com.alderio.xiaotianmi.util.FileEncoder;
import com.alderio.xiaotianmi.util.ImageUtils;
import com.alderio.xiaotianmi.util.NotificationHelper;
import com.alderio.xiaotianmi.util.QiniuUploader;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatMessageBean;
import com.alderio.xiaotianmi.fragment.ChatBottomFragment;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kymjs.chat.adapter.FaceCategroyAdapter;
import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;
import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.widget.PagerSlidingTabStrip;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Every event handler compares the message uid with userId, so traffic for other conversations
 * never enters this list.
 */
public class ChatPrivateActivity extends BaseActivity {

    @BindView(R.id.chat_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.chat_list_recycler)
    RecyclerView recyclerView;

    @BindView(R.id.chat_list_red_package)
    ImageView redPackage;
    @BindView(R.id.chat_list_send_add)
    ImageView addImage;

    @BindView(R.id.chat_list_send_button)
    Button btnSend;
    @BindView(R.id.chat_list_refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.chat_list_input_layout)
    LinearLayout inputLayout;

    @BindView(R.id.chat_list_edit_layout)
    LinearLayout editLayout;

    @BindView(R.id.chat_list_more_tools_container)
    FrameLayout frameLayout;

    @BindView(R.id.toolbox_layout_face)
    RelativeLayout faceRelayout;

    @BindView(R.id.chat_list_voice)
    ImageView voiceImage;

    @BindView(R.id.chat_list_gift)
    ImageView giftImage;
    @BindView(R.id.chat_list_edit)
    EmojiconEditText editText;
    @BindView(R.id.chat_list_voice_btn)
    Button voiceBtn;
    @BindView(R.id.chat_list_record_status_layout)
    LinearLayout statusLayout;
    @BindView(R.id.chat_list_voice_delete_img)
    ImageView deleteImage;
    @BindView(R.id.chat_list_voice_amplitude_img)
    ImageView statusImage;
    @BindView(R.id.chat_list_voice_content)
    TextView voiceHint;
    @BindView(R.id.chat_list_voice_time)
    TextView voiceTime;

    @BindView(R.id.chat_list_gift_to_talk_text)
    TextView giftTv;
    @BindView(R.id.toolbox_tabs)
    PagerSlidingTabStrip mFaceTabs;

    @BindView(R.id.toolbox_pagers_face)
    ViewPager mPagerFaceCagetory;

    @BindView(R.id.chat_list_gift_to_talk)
    LinearLayout giftLayout;

    /**
     * Whether the more-tools container is shown. It is toggled by the add button and cleared by
     * the emoji button and by touching the edit box, so it and the emoji panel are never both
     * open.
     */
    private boolean toolsVisible;
    ChatBottomFragment bottomFragment;
    /**
     * True from a successful ACTION_DOWN until recording ends by finger up, gesture cancel or the
     * 60-second limit. Both stop paths check it, so the recorder is stopped and written only once.
     */
    private boolean recording;
    /**
     * Set when the finger is dragged more than 150 px above the record button or the gesture is
     * cancelled. The WAV file is still written, but sendVoiceMessage is skipped.
     */
    private boolean cancelRecording;
    /**
     * Wall-clock milliseconds at the press. It feeds the on-screen timer, the 60-second cap and
     * the whole-second duration sent with the message.
     */
    private long recordStartTime;
    private com.alderio.xiaotianmi.util.VoiceRecorder voiceRecorder;
    ChatMessageListAdapter messageAdapter;
    /**
     * All history loaded so far. Its size is the offset passed to the database for the next, older
     * page.
     */
    List<ChatMessageBean> messages = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    private Subscription userInfoSubscription;
    private Subscription eventSubscription;
    /**
     * The peer's record. It stays null until the server lookup answers when the intent carried
     * only a uid, and list setup waits for it.
     */
    private com.chat.proto.model.ChatProto.UserInfo userInfo;
    private int userId;
    private UserStatus userStatus;
    /**
     * Filled by applyUserStatus. A type other than 0 means the peer must be given this gift before
     * the normal input is shown.
     */
    private GiftInfo giftInfo;
    /**
     * Read by checkCanSend before every text or voice send. Only the status response sets it;
     * blockUser does not change it.
     */
    private boolean blockedByPeer;
    private OptionDialog moreDialog;
    /**
     * Either 1 or 2, as set by handleTalkStatus. It is passed to the more-options dialog and back
     * to the attention toggle, which flips it.
     */
    private int chatType = 1;
    private FaceCategroyAdapter faceAdapter;

    /**
     * Only emoji selection and backspace act on the edit box. Sending, custom faces and function
     * buttons are ignored here.
     */
    OnOperationListener faceListener = new OnOperationListener() {
        @Override
        public void send(String content) {

        }

        @Override
        public void selectedFace(Faceicon face) {

        }

        @Override
        public void selectedEmoji(Emojicon emoji) {
            editText.append(emoji.getValue());
        }

        @Override
        public void selectedBackSpace(Emojicon emoji) {
            org.kymjs.chat.emoji.DisplayRules.backspace(editText);
        }

        @Override
        public void selectedFunction(int index) {

        }
    };

    /**
     * Shared by the more-options dialog and the block confirmation. Both are dismissed first, so
     * whichever one was tapped closes before its action runs.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (moreDialog != null && moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            if (blackDialog != null && blackDialog.isShowing()) {
                blackDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.ok_sure:
                    blockUser();
                    break;
                case R.id.tv_to_add_friend:
                    // This is a toggle, not the query mode (3). handleTalkStatus flips chatType
                    // from the value passed in and shows the server's message.
                    ApiClient.getInstance().operateUserAttention(userId, chatType, new Action1<Message>() {
                        @Override
                        public void call(Message message) {
                            handleTalkStatus(message, chatType);
                        }
                    });
                    break;
                case R.id.tv_to_black:
                    // Created once and then reused. The peer name in its text is taken from
                    // userInfo at first creation.
                    if (blackDialog == null) {
                        blackDialog = new OptionDialog(ChatPrivateActivity.this).showTitleMsg("拉黑", "是否拉黑 \"" + SystemUtils.getRemarkOrDefault(userInfo.getUserId(), userInfo.getNickname()) + " \"？", dialogClickListener);
                    }
                    blackDialog.show();
                    break;
                case R.id.tv_to_report:
                    if (reportDialog == null) {
                        // Built lazily like blackDialog. Its item taps go to reportItemListener.
                        reportDialog = new OptionDialog(ChatPrivateActivity.this).showReport(ChatPrivateActivity.this, reportItemListener);
                    }
                    reportDialog.show();
                    break;
                case R.id.tv_to_user_main:
                    Intent intent = new Intent(ChatPrivateActivity.this, UserMainPageActivity.class);
                    intent.putExtra("uid", userId);
                    startActivity(intent);
                    break;
            }

        }
    };

    AdapterView.OnItemClickListener reportItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Report types are one-based, so the first list item (position 0) sends type 1 and the
            // third sends type 3.
            reportUser(position + 1);
        }
    };
    private OptionDialog blackDialog;
    private OptionDialog reportDialog;
    private boolean emojiVisible;
    private boolean voiceMode;
    /**
     * Created with the activity on the UI thread, so its posts run there. It drives the voice
     * timer and the delayed emoji-panel toggle.
     */
    private final Handler handler = new Handler();
    /**
     * 录音时定时刷新时长和动画
     */
    private Runnable voiceTimerTask = new Runnable() {
        @Override
        public void run() {
            updateVoiceTimer();
        }
    };
    /**
     * Passed to the face-category adapter when it is created.
     */
    private int initialPage = 1;
    /**
     * Whole seconds, truncated. A press held for 3900 ms gives 3.
     */
    private int recordDuration;
    /**
     * imageMessage and voiceMessage hold the one pending message of each kind. The failure paths
     * use them to mark status 2, and the success path resends them with the uploaded URL. A new
     * send of the same kind before the first finishes replaces the reference.
     */
    private ChatMessageBean imageMessage;
    private ChatMessageBean voiceMessage;
    private String imagePath;
    /**
     * Read again by handleUploadResult to locate the voice file. It must still name the recorded
     * file when the token callback runs.
     */
    private String voiceFileName;
    /**
     * Milliseconds between timer ticks, so the elapsed-time text and animation refresh twice per
     * second.
     */
    private int voiceTimerInterval = 500;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * If parseIntentExtras has already finished the activity, setup stops. If userInfo is still
     * null here, the title, list and bottom fragment are skipped, and handleUserInfoResponse
     * builds them later.
     */
    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        if (parseIntentExtras()) return;
        // Operation 3 is the query form: handleTalkStatus sets chatType from the current relation
        // and shows no toast.
        ApiClient.getInstance().operateUserAttention(userId, 3, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleTalkStatus(message, 3);
            }
        });
        editText.setEmojiconSize(45);
        updateTitle();
        initMessageList();
        // Kept so that the back, voice, add and emoji actions can hide the soft keyboard before
        // changing the layout.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initRefresh();
        showBottomFragment();
        initFacePager();
    }

    private void initFacePager() {
        faceAdapter = new FaceCategroyAdapter(getSupportFragmentManager(), initialPage);
        faceAdapter.setOnOperationListener(faceListener);
        // Starts with an empty category list, so only the adapter's own pages exist and the tab
        // strip is hidden.
        setFaceCategories(new ArrayList<String>());
    }

    /**
     * The adapter is reattached and the tabs rebound on each call, so new categories show up
     * without recreating the pager.
     */
    public void setFaceCategories(List<String> categories) {
        faceAdapter.refreshData(categories);
        mPagerFaceCagetory.setAdapter(faceAdapter);
        mFaceTabs.setViewPager(mPagerFaceCagetory);
        // size()+1 < 2 holds only for an empty list. One or more categories makes the tab strip
        // visible.
        if (categories.size() + 1 < 2) {
            mFaceTabs.setVisibility(View.GONE);
        } else {
            mFaceTabs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until userInfo is known. A fresh fragment is built on each call, so isAdded()
     * is false here and the add branch runs. commitAllowingStateLoss lets this run from a network
     * callback after state has been saved without throwing.
     */
    private void showBottomFragment() {
        if (userInfo != null) {
            bottomFragment = ChatBottomFragment.newInstance(userInfo.toByteArray());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (bottomFragment.isAdded()) {
                transaction.show(bottomFragment);
            } else {
                transaction.add(R.id.chat_list_more_tools_container, bottomFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Touching the edit box closes both the tools and emoji panels. It returns false so the touch
     * still reaches the EditText for focus and the keyboard.
     */
    @OnTouch(R.id.chat_list_edit)
    boolean focusChangePhone(MotionEvent event) {
        toolsVisible = false;
        emojiVisible = false;
        frameLayout.setVisibility(View.GONE);
        faceRelayout.setVisibility(View.GONE);
        return false;
    }

    /**
     * Pulling down loads the next older page from the database. Load-more at the bottom is
     * disabled because newer messages arrive through bus events instead.
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadHistoryMessages();
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Status is re-fetched, unread messages are cleared and the bus subscriptions are rebuilt on
     * every resume, so changes made on other screens are picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Uids 10000 and 10001 get no status load and no right-hand menu. userStatus then stays
        // null, and checkCanSend does not block on status for these chats.
        if (userId != 10001 && userId != 10000) {
            loadUserStatus();
        } else {
            titleBar.setRightTvVisibile(false);
        }
        clearUnread();
        subscribeEvents();
        // The adapter may still be null if userInfo has not arrived, hence the null check before
        // scrolling to the newest message.
        if (messageAdapter != null && messageAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    private void clearUnread() {
        ChatDbHelper.clearUnReadMessage(userId);
    }

    /**
     * Returns true only when the activity has been finished and initView must stop. A record with
     * a non-zero id overrides the "uid" extra. With only a uid, the record is fetched
     * asynchronously and false is returned with userInfo still null. With neither (uid 0 and no
     * usable record), the screen closes.
     */
    private boolean parseIntentExtras() {
        byte[] userInfoByte = getIntent().getByteArrayExtra("userinfo");
        userId = getIntent().getIntExtra("uid", 0);
        if (userInfoByte != null) {
            try {
                // A parse failure is only logged. userInfo stays null and the uid fallback below
                // decides what happens.
                userInfo = com.chat.proto.model.ChatProto.UserInfo.parseFrom(userInfoByte);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        if (userInfo != null && userInfo.getUserId() != 0) {
            userId = userInfo.getUserId();
        } else {
            if (userId == 0) {
                finish();
                return true;
            } else {
                ApiClient.getInstance().getUserInfo(userId, 2, new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        handleUserInfoResponse(message);
                    }
                });
                return false;
            }
        }
        return false;
    }

    /**
     * The loading dialog is dismissed before the destroyed check, so it never stays up after the
     * screen has gone away. On success it runs the setup that initView skipped. Any exception
     * while reading the response closes the screen with a decode-error toast.
     */
    private void handleUserInfoResponse(Message message) {
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) return;
        ApiResponse response = ApiClient.getInstance().parseResult(ChatPrivateActivity.this, message);
        if (response != null) {
            try {
                userInfo = response.getData().getUserInfoResult().getUserInfo();
                if (userInfo == null) {
                    finish();
                }
                loadUserStatus();
                updateTitle();
                showBottomFragment();
                initMessageList();
            } catch (Exception e) {
                finish();
                e.printStackTrace();
                SystemUtils.showToast(ChatPrivateActivity.this, getString(R.string.str_msg_decode_error));
            }

        }
    }

    /**
     * Called on each resume. Any live subscription is dropped before a new one is made, so
     * handlers are never registered twice.
     */
    private void subscribeEvents() {
        if (userInfoSubscription != null && !userInfoSubscription.isUnsubscribed()) {
            userInfoSubscription.unsubscribe();
        }
        userInfoSubscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent busEvent) {
                // 18 and 26 are the same values handleUploadResult passes to the uploader for
                // voice and image. They map to sendRemoteMessage types 2 (voice) and 1 (image).
                if (busEvent.value == 18) {
                    String path = busEvent.text;
                    sendRemoteMessage(path, 2);
                } else if (busEvent.value == 26) {
                    String path = busEvent.text;
                    sendRemoteMessage(path, 1);
                }
            }
        });
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        eventSubscription = EventBus.getInstance().observe(MessageEvent.class).subscribe(new Action1<MessageEvent>() {
            @Override
            public void call(MessageEvent event) {
                // 64 is a send confirmation, 65 an incoming message, 67 a status change, 68 and
                // 258 a content replacement, and 69 a stored media message to upload again. Other
                // types are ignored.
                switch (event.type) {
                    case 64:
                        onMessageSent(event);
                        break;
                    case 65:
                        handleNewMessage(event);
                        break;
                    case 67:
                        refreshMessage(event.message);
                        break;
                    case 68:
                        onMessageAdded(event.message);
                        break;
                    case 69:
                        handleCustomMessage(event);
                        break;
                    case 258:
                        onMessageAdded(event.message);
                        break;
                }
            }
        });
    }

    /**
     * Decodes the Base64 message body into a protobuf ChatMessage. Content type 2 restarts the
     * image upload from its local path, and 3 restarts the voice upload. Decode or parse failures
     * are only logged.
     */
    private void handleCustomMessage(MessageEvent event) {
        ChatMessageBean messageBean = event.message;
        if (messageBean != null) {
            byte[] data = Base64.decode(messageBean.getMessageContent().getBytes(), Base64.DEFAULT);
            ChatMessage message = null;
            try {
                message = ChatMessage.parseFrom(data);
                if (message.getContentType() == 2) {
                    imageMessage = messageBean;
                    imagePath = message.getMediaContent().getLocalPath();
                    sendPendingMessage(2);
                } else if (message.getContentType() == 3) {
                    voiceMessage = messageBean;
                    // Keeps everything from the last "/" onward, slash included, so for a path
                    // ending "/abc.wav" the name becomes "/abc.wav". A path with no "/" yields the
                    // whole string, since lastIndexOf returns -1 and substring(-1) would throw;
                    // the catch below absorbs that.
                    voiceFileName = message.getMediaContent().getLocalPath().substring(message.getMediaContent().getLocalPath().lastIndexOf("/"));
                    sendPendingMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the UI thread so the adapter is touched there, whichever thread delivered the
     * event. Messages for other uids are ignored.
     */
    private void onMessageAdded(final ChatMessageBean message) {
        if (message != null && message.getUid() == userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.updateContent(message);
                }
            });
        }
    }

    /**
     * Same uid filter and UI-thread hop as onMessageAdded, but only the message's status is
     * refreshed.
     */
    private void refreshMessage(final ChatMessageBean message) {
        if (message != null && message.getUid() == userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.updateStatus(message);
                }
            });
        }
    }

    /**
     * A message from this peer is appended and its unread count cleared at once, since the user is
     * looking at it. A message from any other uid only plays the alert sound.
     */
    private void handleNewMessage(final MessageEvent event) {
        if (event.message != null) {
            if (event.message.getUid() == userId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // addMessage returns a flag, and the list jumps to the newest item only
                        // when that flag is true.
                        if (messageAdapter.addMessage(event.message)) {
                            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                        }
                        ChatDbHelper.clearUnReadMessage(userId);
                    }
                });
            } else {
                NotificationHelper.playAlert(MainApplication.getInstance());
            }
        }
    }

    /**
     * The edit box is cleared here, on confirmation of a send to this peer, not when the send
     * button is pressed.
     */
    private void onMessageSent(MessageEvent event) {
        SystemUtils.dismissLoadingDialog();
        if (event.message != null && event.message.getUid() == userId) {
            editText.setText("");
            if (messageAdapter.addMessage(event.message)) {
                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Only the value subscription that carries upload paths is dropped when the screen stops. The
     * message-event subscription lasts until onDestroy, so the list keeps updating in the
     * background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (userInfoSubscription != null && !userInfoSubscription.isUnsubscribed()) {
            userInfoSubscription.unsubscribe();
            userInfoSubscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
            eventSubscription = null;
        }
    }

    /**
     * Needs userInfo for the peer's avatar URL. It is called from initView or from
     * handleUserInfoResponse, whichever has userInfo.
     */
    private void initMessageList() {
        if (userInfo != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter shows the peer's avatar on their messages. loadHistoryMessages fills it
            // with messages from the database.
            messageAdapter = new ChatMessageListAdapter(this, userInfo.getAvatarUrl());
            recyclerView.setAdapter(messageAdapter);
            loadHistoryMessages();

        }
    }

    /**
     * The offset is the count already shown. Each page is reversed and inserted at index 0, so
     * older messages land ahead of what is on screen. With 20 loaded, the call asks for rows after
     * offset 20 and prepends them. finishRefresh stops the pull spinner; on the first call none is
     * running.
     */
    private void loadHistoryMessages() {
        List<ChatMessageBean> list = ChatDbHelper.getHistoryMessage(userId, messages.size());
        Collections.reverse(list);
        messages.addAll(0, list);
        refreshLayout.finishRefresh();
        messageAdapter.setMessages(messages);
    }

    private void updateTitle() {
        if (userInfo != null) {
            titleBar.setCenterTv(SystemUtils.getRemarkOrDefault(userInfo.getUserId(), userInfo.getNickname()));
        }
    }

    /**
     * Operation 1 of getChatBoxInfo returns the UserDetail that applyUserStatus reads: the gift
     * gate, the blocked flag and the status.
     */
    private void loadUserStatus() {
        ApiClient.getInstance().getChatBoxInfo(userId, 1, new Action1<Message>() {
            @Override
            public void call(Message message) {
                SystemUtils.dismissLoadingDialog();
                applyUserStatus(message);
            }
        });
    }

    /**
     * The gift gate is applied first. blockedByPeer and userStatus then feed later checkCanSend
     * calls. Any failure while reading the response only shows a decode-error toast and keeps the
     * old values.
     */
    private void applyUserStatus(Message message) {
        ApiResponse response = ApiClient.getInstance().parseResult(ChatPrivateActivity.this, message);
        if (response != null) {
            try {
                UserDetail userDetail = response.getData().getUserDetail();
                giftInfo = userDetail.getGiftInfo();
                updateGiftState();
                blockedByPeer = userDetail.getBlockedByPeer();
                userStatus = userDetail.getUserStatus();
                if (messageAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(ChatPrivateActivity.this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    /**
     * Type 0 shows the normal input row and gift button, with the red-package button hidden for
     * uid 10000 only. Any other type hides all of these and shows a prompt to send the named gift,
     * which clickTalkGiftSend handles.
     */
    private void updateGiftState() {
        if (giftInfo.getType() == 0) {
            giftLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            if (userId != 10000) {
                redPackage.setVisibility(View.VISIBLE);
            } else {
                redPackage.setVisibility(View.GONE);
            }
            giftImage.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            redPackage.setVisibility(View.GONE);
            giftImage.setVisibility(View.GONE);
            giftTv.setText(String.format(getString(R.string.str_set_gift_to_talk), giftInfo.getName()));
        }
    }


    @Override
    public void onLeftClick(View v) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        finish();
    }

    /**
     * A new dialog is built on each tap, so it reflects the current chatType.
     */
    @Override
    public void onRightClick(View v) {
        moreDialog = new OptionDialog(ChatPrivateActivity.this).showChatMore(userId, chatType, dialogClickListener);
        moreDialog.show();
    }

    /**
     * With chatId 3 (query), relation types 0 and 2 give chatType 1 and anything else gives 2,
     * without a toast. Otherwise it is a toggle result: passing 1 yields 2, any other value yields
     * 1, and the server's message is shown.
     */
    private void handleTalkStatus(Message message, int chatId) {
        if (isDestroyed() || isFinishing()) return;
        ApiResponse response = ApiClient.getInstance().parseResult(ChatPrivateActivity.this, message);
        try {
            if (response != null) {
                if (chatId == 3) {
                    if (response.getData().getRelation().getRelationType() == 0 || response.getData().getRelation().getRelationType() == 2) {
                        chatType = 1;
                    } else {
                        chatType = 2;
                    }
                } else {
                    if (chatId == 1) {
                        chatType = 2;
                    } else {
                        chatType = 1;
                    }
                    SystemUtils.showToast(ChatPrivateActivity.this, response.getResult().getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(ChatPrivateActivity.this, getString(R.string.str_msg_decode_error));
        }

    }


    /**
     * The loading dialog is shown here and dismissed in handleReportResponse, along with the
     * report dialog.
     */
    private void reportUser(int type) {
        SystemUtils.showLoadingDialog(ChatPrivateActivity.this, true);
        ApiClient.getInstance().uploadUserReport(userId, 2, type, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleReportResponse(message);
            }
        });
    }

    /**
     * Dialogs are closed before the destroyed check, so they are dismissed even if the screen is
     * finishing.
     */
    private void handleReportResponse(Message message) {
        SystemUtils.dismissLoadingDialog();
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
        if (isDestroyed() || isFinishing()) return;
        ApiResponse response = ApiClient.getInstance().parseResult(ChatPrivateActivity.this, message);
        if (response != null) {
            try {
                SystemUtils.showToast(ChatPrivateActivity.this, response.getResult().getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(ChatPrivateActivity.this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    /**
     * Operation 1 of operateUserBlack. Only the server's message is shown; no local state changes.
     */
    private void blockUser() {
        ApiClient.getInstance().operateUserBlack(userId, 1, new Action1<Message>() {
            @Override
            public void call(Message message) {
                if (isDestroyed() || isFinishing()) return;
                ApiResponse response = ApiClient.getInstance().parseResult(ChatPrivateActivity.this, message);
                if (response != null) {
                    try {
                        SystemUtils.showToast(ChatPrivateActivity.this, response.getResult().getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        SystemUtils.showToast(ChatPrivateActivity.this, getString(R.string.str_msg_decode_error));
                    }
                }

            }
        });
    }

    /**
     * Blocked sends are refused with a toast. Empty text is ignored, and the text stays in the box
     * until onMessageSent clears it.
     */
    @OnClick(R.id.chat_list_send_button)
    void sendMessage() {
        if (checkCanSend()) return;
        String message = editText.getText().toString();
        if (!TextUtils.isEmpty(message)) {
            ChatMessageSender.sendTextMessage(userId + "", message, userInfo);
        }
    }

    /**
     * Returns true when sending must be blocked: the peer has blocked us, or the status type is 2
     * with time remaining. A status that is not loaded yet does not block sending.
     */
    private boolean checkCanSend() {
        if (blockedByPeer) {
            SystemUtils.showToast(ChatPrivateActivity.this, "抱歉，你已被对方拉黑");
            return true;
        } else if (userStatus != null && userStatus.getRemainTime() > 0 && userStatus.getStatusType() == 2) {
            SystemUtils.showToast(this, userStatus.getTipMessage());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switches between the text row and the hold-to-talk button and swaps the icon to match. On
     * Android M and later, entering voice mode asks for microphone permission.
     */
    @OnClick(R.id.chat_list_voice)
    void clickVoice() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (!voiceMode) {
            voiceImage.setImageResource(R.drawable.message_inputfield_keyboard_selector);
            voiceBtn.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1012);
            }
        } else {
            voiceImage.setImageResource(R.drawable.message_inputfield_voice_selector);
            voiceBtn.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }
        voiceMode = !voiceMode;
    }

    @OnTouch(R.id.chat_list_voice_btn)
    boolean recordVoice(MotionEvent event) {
        // Returning false at the end leaves the button's own touch handling in place.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without the permission the press only triggers a request. recording stays false,
                // so the matching UP does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1012);
                } else {
                    recording = true;
                    statusLayout.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.message_sendvoice_animate03);
                    voiceHint.setBackgroundResource(R.color.transparent);
                    voiceHint.setText(R.string.str_voice_record_cancel_content);
                    cancelRecording = false;
                    voiceRecorder = com.alderio.xiaotianmi.util.VoiceRecorder.getInstance();
                    voiceRecorder.startRecording();
                    voiceRecorder.startRecordingThread();
                    recordStartTime = System.currentTimeMillis();
                    // The first tick runs at once and then reschedules itself every
                    // voiceTimerInterval ms.
                    updateVoiceTimer();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the button's top, so a negative value means the finger is
                // above it. Past 150 px above, releasing discards the clip; moving back below
                // re-arms sending.
                if (event.getY() < -150) {
                    statusImage.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.VISIBLE);
                    voiceHint.setBackgroundResource(R.drawable.bg_red_5);
                    voiceHint.setText(R.string.str_voice_record_delete_content);
                    cancelRecording = true;
                } else {
                    statusImage.setVisibility(View.VISIBLE);
                    deleteImage.setVisibility(View.GONE);
                    voiceHint.setBackgroundResource(R.color.transparent);
                    voiceHint.setText(R.string.str_voice_record_cancel_content);
                    cancelRecording = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Falls through to ACTION_UP on purpose, so a cancelled gesture still stops the
                // recorder and writes the file but skips sending.
                cancelRecording = true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    statusLayout.setVisibility(View.GONE);
                    voiceRecorder.stopRecording();
                    // The name is the current time in milliseconds plus ".wav". sendVoiceMessage
                    // and handleUploadResult both resolve it later.
                    voiceFileName = System.currentTimeMillis() + ".wav";
                    voiceRecorder.writeWavFile(voiceFileName);
                    if (!cancelRecording) {
                        sendVoiceMessage();
                    }
                    recording = false;
                }
                break;
        }
        return false;
    }

    /**
     * Re-posts itself while recording. Once more than 60000 ms have passed, it stops, writes and
     * sends the clip as if the finger were lifted, and since recording becomes false no further
     * ticks are posted.
     */
    private void updateVoiceTimer() {
        if (voiceRecorder != null && recording) {
            if (System.currentTimeMillis() - recordStartTime > 60 * 1000) {
                statusLayout.setVisibility(View.GONE);
                voiceRecorder.stopRecording();
                voiceFileName = System.currentTimeMillis() + ".wav";
                voiceRecorder.writeWavFile(voiceFileName);
                sendVoiceMessage();
                recording = false;
            } else {
                // Elapsed milliseconds are cut to whole seconds before formatting, so 12750 ms
                // shows as 12 seconds.
                voiceTime.setText(DateUtils.formatMinutes((int) (System.currentTimeMillis() - recordStartTime) / 1000));
                statusImage.setImageResource(R.drawable.message_sendvoice_animate);
                ((AnimationDrawable) statusImage.getDrawable()).start();
                handler.postDelayed(voiceTimerTask, voiceTimerInterval);
            }
        }
    }

    /**
     * The block check runs after the file has been written, so a refused clip stays on disk. The
     * message is inserted first and its reference kept, so the upload stage can update or resend
     * it.
     */
    private void sendVoiceMessage() {
        if (checkCanSend()) {
            return;
        }
        recordDuration = (int) (System.currentTimeMillis() - recordStartTime) / 1000;
        // Built from the app's external Downloads directory and voiceFileName; handleUploadResult
        // reads the bytes from the same location.
        String filePath = new File(MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), voiceFileName).getAbsolutePath();
        voiceMessage = ChatMessageSender.sendVoiceMessage(userId + "", filePath, recordDuration, userInfo);
        sendPendingMessage(3);
    }

    /**
     * Type 2 is an image and 3 is voice. The callback reads imagePath, voiceFileName and the
     * pending-message fields at the moment it runs, not when this was called.
     */
    private void sendPendingMessage(int type) {
        ApiClient.getInstance().getQiniuToken(new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleUploadResult(message, type);
            }
        });
    }

    /**
     * With a token, voice bytes are uploaded raw and the image is decoded and compressed with 400
     * first. The 18 and 26 passed along are the values subscribeEvents turns into
     * sendRemoteMessage calls. If the response cannot be parsed, the pending message is marked
     * status 2 in the database and the adapter.
     */
    private void handleUploadResult(Message message, int type) {
        if (isDestroyed() || isFinishing()) return;
        ApiResponse response = ApiClient.getInstance().parseResult(ChatPrivateActivity.this, message);
        if (response != null) {
            try {
                String token = response.getData().getUploadTokenResult().getToken();
                if (type == 3) {
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), voiceFileName);
                    QiniuUploader.getInstance().upload(token, FileEncoder.readFileBytes(file), 18, 3);
                } else if (type == 2) {
                    QiniuUploader.getInstance().upload(token, ImageUtils.compress(BitmapUtils.decodeFile(imagePath), 400), 26, 4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(ChatPrivateActivity.this, getString(R.string.str_msg_decode_error));
            }
        } else {
            ChatMessageBean messageBean;
            if (type == 3) {
                messageBean = ChatDbHelper.uploadMessageStatus(voiceMessage.getId(), 2);
                messageAdapter.updateStatus(messageBean);
            } else if (type == 2) {
                messageBean = ChatDbHelper.uploadMessageStatus(imageMessage.getId(), 2);
                messageAdapter.updateStatus(messageBean);
            }
        }
    }

    /**
     * Types here are 1 for image and 2 for voice, unlike sendPendingMessage. An empty path means
     * the earlier upload produced nothing, so the pending message is marked status 2 instead.
     */
    private void sendRemoteMessage(String path, final int type) {
        if (!TextUtils.isEmpty(path)) {
            ApiClient.getInstance().uploadChatMedia(path, type, new Action1<Message>() {
                @Override
                public void call(Message message) {
                    handleSendResult(message, type);
                }
            });
        } else {
            ChatMessageBean messageBean;
            if (type == 2 && voiceMessage != null) {
                messageBean = ChatDbHelper.uploadMessageStatus(voiceMessage.getId(), 2);
                messageAdapter.updateStatus(messageBean);
            } else if (type == 1 && imageMessage != null) {
                messageBean = ChatDbHelper.uploadMessageStatus(imageMessage.getId(), 2);
                messageAdapter.updateStatus(messageBean);
            }
        }
    }

    /**
     * On success the pending voice or image message is sent again carrying the server URL. On a
     * parse failure it is marked status 2, as in sendRemoteMessage.
     */
    private void handleSendResult(Message message, int type) {
        if (isDestroyed() || isFinishing()) return;
        ApiResponse response = ApiClient.getInstance().parseResult(ChatPrivateActivity.this, message);
        if (response != null) {
            try {
                String url = response.getData().getMediaUpload().getUrl();
                if (type == 2) {
                    ChatMessageSender.resendMessage(voiceMessage, userId + "", url);
                } else if (type == 1) {
                    ChatMessageSender.resendMessageCopy(imageMessage, userId + "", url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(ChatPrivateActivity.this, getString(R.string.str_msg_decode_error));
            }
        } else {
            ChatMessageBean messageBean;
            if (type == 2 && voiceMessage != null) {
                messageBean = ChatDbHelper.uploadMessageStatus(voiceMessage.getId(), 2);
                messageAdapter.updateStatus(messageBean);
            } else if (type == 1 && imageMessage != null) {
                messageBean = ChatDbHelper.uploadMessageStatus(imageMessage.getId(), 2);
                messageAdapter.updateStatus(messageBean);
            }
        }
    }

    /**
     * The add button and the send button share a slot: empty text shows add, any text shows send.
     */
    @OnTextChanged(R.id.chat_list_edit)
    void editChanged(CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) {
            addImage.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        } else {
            addImage.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the uid, flag 1 and the serialized peer record, so the gift list knows who the
     * recipient is.
     */
    @OnClick(R.id.chat_list_gift)
    void clickToGift() {
        Intent intent = new Intent(this, GiftInfoListActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("flag", 1);
        intent.putExtra("userInfo", userInfo.toByteArray());
        startActivity(intent);
    }

    /**
     * Sends the gift named by the gate in giftInfo. handleGiftResult dismisses the loading dialog
     * shown here.
     */
    @OnClick(R.id.chat_list_gift_to_talk)
    void clickTalkGiftSend() {
        SystemUtils.showLoadingDialog(ChatPrivateActivity.this, true);
        ApiClient.getInstance().giveGift(userId, 1, 1, false, giftInfo, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleGiftResult(message);
            }
        });
    }

    /**
     * Only result code 200 unlocks the input row, scrolls to the newest message and posts the gift
     * message from the response into the chat. Other codes just show the server's message.
     */
    private void handleGiftResult(Message message) {
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) return;
        ApiResponse response = ApiClient.getInstance().parseResult(ChatPrivateActivity.this, message);
        if (response != null) {
            try {
                SystemUtils.showToast(ChatPrivateActivity.this, response.getResult().getMessage());
                if (response.getResult().getCode() == 200) {
                    giftLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    redPackage.setVisibility(View.VISIBLE);
                    giftImage.setVisibility(View.VISIBLE);
                    if (messageAdapter.getItemCount() > 0) {
                        recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                    }
                    ChatMessageSender.sendGiftMessage(userId + "", response.getData().getGiftResult().getGiftMessage(), userInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(ChatPrivateActivity.this, getString(R.string.str_msg_decode_error));
            }
        }
    }


    /**
     * Toggles the tools container and always closes the emoji panel, keeping the two panels
     * exclusive.
     */
    @OnClick(R.id.chat_list_send_add)
    void showPhotoLayout() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        toolsVisible = !toolsVisible;
        emojiVisible = false;
        frameLayout.setVisibility(toolsVisible ? View.VISIBLE : View.GONE);
        faceRelayout.setVisibility(View.GONE);
    }

    /**
     * Visibility is applied 50 ms later using emojiVisible as it is at that moment, so two quick
     * taps leave the panel in the final toggled state.
     */
    @OnClick(R.id.chat_list_emoji)
    void clickEmoji() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        frameLayout.setVisibility(View.GONE);
        emojiVisible = !emojiVisible;
        toolsVisible = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceRelayout.setVisibility(emojiVisible ? View.VISIBLE : View.GONE);
            }
        }, 50);
    }

    /**
     * Request code 188 with RESULT_OK carries a picker result. Only the first selected item is
     * used: it is shown as an image message at once, then sent through the upload stages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
            imagePath = localMediaList.get(0).getPath();
            imageMessage = ChatMessageSender.sendImageMessage(userId + "", imagePath, userInfo);
            sendPendingMessage(2);
        }
    }

    /**
     * Hands the serialized peer record to the red-package screen under the same "userinfo" key
     * that parseIntentExtras reads.
     */
    @OnClick(R.id.chat_list_red_package)
    void clickRedPackage() {
        Intent intent = new Intent(this, RedpackageRealGameActivity.class);
        intent.putExtra("userinfo", userInfo.toByteArray());
        startActivity(intent);
    }
}
