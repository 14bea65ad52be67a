/*
 * Runs a group chat screen: live messages arrive from the app event bus through a subscription
 * opened in the constructor, and older messages are loaded page by page from the local chat
 * database on pull-to-refresh. The input bar switches between keyboard, emoji panel, hold-to-talk
 * voice and an attachment panel; the flags faceVisible, photoLayoutVisible and voiceMode keep
 * these states exclusive. A voice recording is written as a wav file, uploaded with a token from
 * ApiClient, and later sent as a group voice message when a matching BusEvent arrives through
 * subscribeChatEvents. The fields voiceFileName, voiceDuration, targetId and lastSendTime carry
 * state between these asynchronous steps.
 */
package com.alderio.xiaotianmi.fragment;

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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

import com.chat.proto.model.ChatProto.ApiResponse;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.SendRedPackageActivity;
import com.alderio.xiaotianmi.adapter.FamilyMessageListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.ChatEvent;
import com.alderio.xiaotianmi.event.ChatStateEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.BitmapUtils;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.FileEncoder;
import com.alderio.xiaotianmi.util.ImageUtils;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.PictureSelectorHelper;
import com.alderio.xiaotianmi.util.QiniuUploader;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.util.VoiceRecorder;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.db.ChatGroupMessageBean;
import com.alderio.xiaotianmi.widget.FadeSlideAnimator;
import com.alderio.xiaotianmi.widget.GiftQueueManager;
import com.alderio.xiaotianmi.widget.PreleEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kymjs.chat.adapter.FaceCategroyAdapter;
import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.widget.PagerSlidingTabStrip;

import rx.functions.Action1;
import rx.Subscription;

public class MallGroupListFragment extends Fragment {

    // region: Variables

    private final int recordPermissionRequestCode = 0x1123;

    @BindView(R.id.fragment_mall_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.fragment_mall_list_recycler)
    RecyclerView recyclerView;

    @BindView(R.id.fragment_mall_list_edit)
    PreleEditText editText;

    @BindView(R.id.fragment_mall_list_send_add)
    ImageView addImage;
    @BindView(R.id.fragment_mall_list_send)
    ImageView showImage;
    @BindView(R.id.fragment_mall_list_input_layout)
    LinearLayout inputLayout;
    @BindView(R.id.fragment_mall_list_voice)
    ImageView voiceImage;
    @BindView(R.id.fragment_mall_list_voice_btn)
    Button voiceBtn;

    /**
     * Built in onCreateView with vipLayout as its container, a fade-slide animator and hide mode
     * off.
     */
    private GiftQueueManager popupMenu;

    @BindView(R.id.fragment_mall_list_vip_layout)
    LinearLayout vipLayout;
    @BindView(R.id.fragment_mall_list_send_button)
    Button btnSend;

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

    /**
     * False means the text field is shown, true means the hold-to-talk button is shown. clickVoice
     * flips it, and showInput and clickFace reset it to false.
     */
    boolean voiceMode = false;

    /**
     * Millisecond timestamp plus ".wav", set each time a recording stops. Both uploadVoice and
     * sendFileMessage rebuild the file path from it, so a newer recording replaces the file an
     * earlier, still pending send refers to.
     */
    private String voiceFileName;
    VoiceRecorder voiceRecorder;
    /**
     * recording is true from a granted ACTION_DOWN until the recording stops, and both the timer
     * tick and the stop path check it. cancelVoice is set by sliding up or by ACTION_CANCEL, and
     * it stops the finished file from being sent.
     */
    private boolean recording, cancelVoice;
    /**
     * Whole seconds, truncated by integer division: a 2,900 ms recording gives 2.
     */
    private int voiceDuration;

    private boolean messageEnabled = true;

    private InputMethodManager inputMethodManager;

    @BindView(R.id.toolbox_pagers_face)
    ViewPager mPagerFaceCagetory;
    @BindView(R.id.toolbox_tabs)
    PagerSlidingTabStrip mFaceTabs;
    @BindView(R.id.toolbox_layout_face)
    RelativeLayout faceRelayout;

    private FaceCategroyAdapter faceAdapter;
    /**
     * These two flags mirror the emoji panel and the attachment panel. Each handler that opens one
     * of these panels clears the other flag.
     */
    private boolean faceVisible;
    private boolean photoLayoutVisible;

    @BindView(R.id.fragment_mall_list_add_layout)
    LinearLayout frameLayout;

    /**
     * Held in display order, with the oldest message first. Its size is the offset for the next
     * history query, and older pages are inserted at the front.
     */
    List<ChatGroupMessageBean> groupMessages = new ArrayList<>();
    FamilyMessageListAdapter messageAdapter;

    /**
     * Filled from the text of a ChatEvent with groupId 257. It is then used as a local image path,
     * decoded in uploadVoice and passed to sendGroupImage.
     */
    private String targetId;

    private Subscription chatSubscription;
    private Subscription groupSubscription;

    private long recordStartTime;

    /**
     * If this is non-null when the view is created, the text input is opened right away and the
     * field is cleared.
     */
    private BusEvent2 pendingEvent;

    // endregion:

    // region: Lifecycle

    public MallGroupListFragment() {
        // Subscribing here, before any view exists, means events can arrive early. appendMessage
        // and handleSendResult therefore check messageAdapter for null.
        subscribeMessages();
    }

    private void subscribeMessages() {
        // Dropping an active subscription first keeps repeated calls, including the retry from
        // errorSubscriber, from delivering each ChatEvent twice.
        if (groupSubscription != null && !groupSubscription.isUnsubscribed()) {
            groupSubscription.unsubscribe();
        }
        groupSubscription = EventBus.getInstance().observe(ChatEvent.class).subscribe(messageSubscriber, errorSubscriber);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_mall_group_list, container, false);
        // Binding has to happen before any @BindView field below is touched.
        ButterKnife.bind(this, parent);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        messageAdapter = new FamilyMessageListAdapter(getActivity(), getChildFragmentManager());
        recyclerView.setAdapter(messageAdapter);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The pending-input check comes after inputMethodManager is set, because showInput uses it
        // to show the keyboard.
        viewReady = true;
        if (pendingEvent != null) {
            showInput();
            pendingEvent = null;
        }

        editText.setEmojiconSize(45);
        // When the keyboard closes, ChatStateEvent(33, 0) is posted and the list jumps to its last
        // item. The item-count guard avoids scrolling to position -1 on an empty list.
        editText.setOnKeyBoardHideListener(new PreleEditText.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int i, KeyEvent keyEvent) {
                EventBus.getInstance().post(new ChatStateEvent(33, 0));
                if (messageAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }

            }
        });

        initFaceView();
        initRefresh();

        // The queue displays into vipLayout with the value 3 and a FadeSlideAnimator.
        popupMenu = new GiftQueueManager(getActivity());
        popupMenu.setContainer(vipLayout, 3)
                .setHideMode(false)
                .setAnimatorFactory(new FadeSlideAnimator());

        return parent;
    }

    private void initFaceView() {
        faceAdapter = new FaceCategroyAdapter(getChildFragmentManager(), 1);
        faceAdapter.setOnOperationListener(faceListener);
        List<String> categories = new ArrayList<>();
        // Starts with an empty category list, so the tab strip starts hidden.
        setFaceCategories(categories);
    }

    public void setFaceCategories(List<String> category) {
        faceAdapter.refreshData(category);
        mPagerFaceCagetory.setAdapter(faceAdapter);
        mFaceTabs.setViewPager(mPagerFaceCagetory);
        // The tabs show only when at least one category is given. With 0 categories, 0 + 1 = 1 < 2
        // and the tabs are hidden; with 1 category, 2 is not < 2 and they are visible.
        if (category.size() + 1 < 2) {
            mFaceTabs.setVisibility(View.GONE);
        } else {
            mFaceTabs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Exceptions from the superclass are caught so that the cleanup below still runs.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ends the ChatEvent subscription that the constructor opened.
        if (groupSubscription != null && !groupSubscription.isUnsubscribed()) {
            groupSubscription.unsubscribe();
        }
        // A recording still held down is stopped here without writing a wav file or sending
        // anything.
        if (recording) {
            recording = false;
            voiceRecorder.stopRecording();
        }
        // Stops the voice timer loop; otherwise updateVoiceTimer could fire after destruction.
        handler.removeCallbacks(voiceTimerRunnable);
    }

    private boolean viewReady;

    /**
     * Nulls the field after unsubscribing so a later subscribeChatEvents starts fresh.
     */
    public void unsubscribeChatEvents() {
        if (chatSubscription != null && !chatSubscription.isUnsubscribed()) {
            chatSubscription.unsubscribe();
            chatSubscription = null;
        }
    }

    /**
     * Not called inside this fragment, so the owner decides when media events are handled. Value
     * 18 starts a voice send (type 2), value 26 starts an image send (type 1), and any other value
     * is ignored.
     */
    public void subscribeChatEvents() {
        if (chatSubscription != null && !chatSubscription.isUnsubscribed()) {
            chatSubscription.unsubscribe();
        }
        chatSubscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent event) {
                if (event.value == 18) {
                    String mediaJson = event.text;
                    fetchMessage(mediaJson, 2);
                } else if (event.value == 26) {
                    String mediaJson = event.text;
                    fetchMessage(mediaJson, 1);
                }
            }
        });
    }

    // endregion:


    // region: Event bus messages

    private final Action1<ChatEvent> messageSubscriber = new Action1<ChatEvent>() {
        @Override
        public void call(ChatEvent event) {
            handleEvent(event);
        }
    };

    /**
     * In RxJava an onError ends the stream. The handler logs the error, clears the field and
     * subscribes again, so that later ChatEvents still arrive.
     */
    private final Action1<Throwable> errorSubscriber = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Logger.logLong("Throwable throwable rxSubscriptionMessage = " + throwable);

            groupSubscription = null;
            subscribeMessages();
        }
    };

    /**
     * Dispatches on groupId. 25 appends a non-null message, 257 stores the image path and starts
     * its upload, 64 applies a send result, and every other value is dropped.
     */
    private void handleEvent(ChatEvent event) {
        switch (event.groupId) {
            case 25:
                if (event.message == null) {
                    break;
                }
                appendMessage(event.message);
                break;

            case 257:
                targetId = event.text;
                // Type 2 in uploadVoice uploads the image at targetId, not a voice file.
                sendVoiceMessage(2);
                break;
            case 64:
                handleSendResult(event);
                break;

            default:
        }
    }

    private void handleSendResult(final ChatEvent event) {
        // Posted through handler so the views are changed on the thread that owns the handler's
        // looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SystemUtils.dismissLoadingDialog();
                // The text field is cleared only when the result carries a message. The list
                // scrolls only when addMessage reports true.
                if (event.message != null && messageAdapter != null) {
                    editText.setText("");
                    if (messageAdapter.addMessage(event.message)) {
                        recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    private void appendMessage(final ChatGroupMessageBean message) {
        if (getActivity() != null) {
            // Skipped when the fragment is detached, since getActivity() is then null and there is
            // no UI thread to post to.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (messageAdapter != null && messageAdapter.addMessage(message)) {
                        recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                    }
                }
            });
        }
    }

    // endregion:

    // region: UI Listener

    @OnFocusChange(R.id.fragment_mall_list_edit)
    void editFocusChange(boolean focus) {
        if (focus) {
            // Gaining focus posts state 33 with 1; losing focus posts nothing.
            EventBus.getInstance().post(new ChatStateEvent(33, 1));
            scrollToLatest();
        }
    }

    @OnTextChanged(R.id.fragment_mall_list_edit)
    void editChanged(CharSequence edit) {
        // The plus button and the send button swap places: an empty field shows the plus button,
        // and any text shows the send button.
        if (TextUtils.isEmpty(edit)) {
            addImage.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        } else {
            addImage.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        }
    }

    // show text and hide voice button
    @OnClick(R.id.fragment_mall_list_input)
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

        faceVisible = false;
        faceRelayout.setVisibility(View.GONE);
        photoLayoutVisible = false;
        frameLayout.setVisibility(View.GONE);


        // Called after requestFocus so the keyboard attaches to the now-focused field.
        inputMethodManager.showSoftInput(editText, 0);

        EventBus.getInstance().post(new ChatStateEvent(33, 1));
        scrollToLatest();
    }

    @OnTouch(R.id.fragment_mall_list_message)
    boolean hindInput(MotionEvent event) {
        inputLayout.setVisibility(View.GONE);
        showImage.setVisibility(View.VISIBLE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        EventBus.getInstance().post(new ChatStateEvent(33, 0));

        // Returning false leaves the touch unconsumed, so the message area still handles it, for
        // example to scroll.
        return false;
    }

    @OnClick(R.id.fragment_mall_list_send_button)
    void sendMessage() {
        final String content = editText.getText().toString();
        // Empty text does nothing. The field is not cleared here; it is cleared in
        // handleSendResult once a groupId 64 event brings the sent message back.
        if (!TextUtils.isEmpty(content)) {
            ChatMessageSender.sendDefaultTextMessage(content);
            inputLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            EventBus.getInstance().post(new ChatStateEvent(33, 0));
        }
    }

    // toggle text keyboard with voice button
    @OnClick(R.id.fragment_mall_list_voice)
    void clickVoice() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        EventBus.getInstance().post(new ChatStateEvent(33, 0));

        if (!voiceMode) {
            // If the permission is missing on API 23 and up, a request is shown, but the switch to
            // voice mode below still happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int checkPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, recordPermissionRequestCode);
                }
            }
            // currently keyboard mode, switch to voice mode
            voiceImage.setImageResource(R.drawable.message_inputfield_keyboard_selector);
            voiceBtn.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        } else {
            // currently voice mode, switch to keyboard mode
            voiceImage.setImageResource(R.drawable.message_inputfield_voice_selector);
            voiceBtn.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        }

        voiceMode = !voiceMode;

        // hide emoji & plus button
        faceVisible = false;
        // The flag clears at once but the panel hides after 50 ms, while the keyboard closes in
        // the same pass.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceRelayout.setVisibility(View.GONE);
            }
        }, 50);
        photoLayoutVisible = false;
        frameLayout.setVisibility(View.GONE);
    }

    @OnTouch(R.id.fragment_mall_list_voice_btn)
    boolean recordVoice(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without the permission, the case breaks before recording is set. A later
                // ACTION_UP then finds recording false and does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, recordPermissionRequestCode);
                        break;
                    }
                }

                recording = true;
                statusLayout.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.message_sendvoice_animate03);
                voiceHint.setBackgroundResource(R.color.transparent);
                voiceHint.setText(R.string.str_voice_record_cancel_content);

                cancelVoice = false;
                voiceRecorder = VoiceRecorder.getInstance();
                voiceRecorder.startRecording();
                voiceRecorder.startRecordingThread();

                // Both the 60-second limit and the sent duration are measured from this time.
                recordStartTime = System.currentTimeMillis();
                updateVoiceTimer();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Falls through into ACTION_UP on purpose: the recorder is still stopped and the
                // file written, but cancelVoice stops the send.
                cancelVoice = true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    statusLayout.setVisibility(View.GONE);
                    voiceRecorder.stopRecording();
                    // A fresh timestamp name is used for each stop, so files never overwrite one
                    // another. Only the latest name is remembered.
                    voiceFileName = System.currentTimeMillis() + ".wav";
                    voiceRecorder.writeWavFile(voiceFileName);
                    if (!cancelVoice) {
                        finishRecording();
                    }
                    recording = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the button's top edge, so a finger above the button gives
                // negative values. Moving back below -150 pixels un-cancels the recording.
                float upY = event.getY();
                // sliding up far enough marks the recording as cancelled
                if (upY < -150) {
                    statusImage.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.VISIBLE);
                    voiceHint.setBackgroundResource(R.drawable.bg_red_5);
                    voiceHint.setText(R.string.str_voice_record_delete_content);
                    cancelVoice = true;
                } else {
                    statusImage.setVisibility(View.VISIBLE);
                    deleteImage.setVisibility(View.GONE);
                    voiceHint.setBackgroundResource(R.color.transparent);
                    voiceHint.setText(R.string.str_voice_record_cancel_content);
                    cancelVoice = false;
                }
                break;
            default:
                break;
        }
        // Returning false lets the button still receive its normal touch handling.
        return false;
    }

    /**
     * Timer period in milliseconds between display updates.
     */
    private final int voiceTimerInterval = 500;

    /**
     * First called on ACTION_DOWN, then every 500 ms through voiceTimerRunnable while recording
     * stays true.
     */
    private void updateVoiceTimer() {
        if (voiceRecorder == null) {
            return;
        }
        // Despite its name, this value is in milliseconds. Once it passes 60,000 ms (60 s), the
        // recording is stopped, saved and, unless cancelled, sent without waiting for the finger to lift.
        long seconds = System.currentTimeMillis() - recordStartTime;
        if (seconds > 60 * 1000) {
            statusLayout.setVisibility(View.GONE);
            voiceRecorder.stopRecording();
            voiceFileName = System.currentTimeMillis() + ".wav";
            voiceRecorder.writeWavFile(voiceFileName);
            recording = false;
            if (!cancelVoice) {
                finishRecording();
            }
            return;
        }

        // The cast applies to the millisecond difference before the division: 65,400 ms becomes 65
        // seconds before formatting.
        voiceTime.setText(DateUtils.formatMinutes((int) (System.currentTimeMillis() - recordStartTime) / 1000));

        // The animation resource is set again on each tick, and its AnimationDrawable is
        // restarted.
        statusImage.setImageResource(R.drawable.message_sendvoice_animate);
        AnimationDrawable drawable = (AnimationDrawable) statusImage.getDrawable();
        drawable.start();

        handler.postDelayed(voiceTimerRunnable, voiceTimerInterval);
    }

    /**
     * Uses the same truncation as the timer: a 3,999 ms hold gives a voiceDuration of 3.
     */
    private void finishRecording() {
        voiceDuration = (int) (System.currentTimeMillis() - recordStartTime) / 1000;
        sendVoiceMessage(3);
    }

    /**
     * Asks ApiClient for an upload token and hands the reply to uploadVoice together with the
     * type: 3 for the recorded wav, 2 for the image at targetId.
     */
    private void sendVoiceMessage(final int type) {
        ApiClient.getInstance().getQiniuToken(new Action1<Message>() {
            @Override
            public void call(Message message) {
                uploadVoice(message, type);
            }
        });
    }

    /**
     * Shared by both upload types. Any upload that starts within 700 ms of the last one is skipped
     * without notice.
     */
    long lastSendTime = 0;

    private void uploadVoice(Message message, int type) {
        // The callback can come back after the screen has closed, so it stops when there is no
        // live activity.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), message);
        if (response == null) {
            return;
        }
        try {
            // Despite the variable name, this holds the upload token from the response.
            String domain = response.getData().getUploadTokenResult().getToken();
            if (type == 3) {
                // Reads the wav file named by the current voiceFileName from the app's external
                // Downloads directory. The bytes are uploaded with the arguments 18 and 3.
                File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), voiceFileName);
                if (System.currentTimeMillis() - lastSendTime > 700) {
                    lastSendTime = System.currentTimeMillis();
                    QiniuUploader.getInstance().upload(domain, FileEncoder.readFileBytes(file), 18, 3);
                }
            } else if (type == 2) {
                if (System.currentTimeMillis() - lastSendTime > 700) {
                    lastSendTime = System.currentTimeMillis();
                    // Decodes the image at targetId and compresses it with 400 before upload. The
                    // argument 26 equals the BusEvent value that subscribeChatEvents maps to an
                    // image send.
                    QiniuUploader.getInstance().upload(domain, ImageUtils.compress(BitmapUtils.decodeFile(targetId), 400), 26, 4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * Empty data is ignored. Otherwise ApiClient.uploadChatMedia posts the data with the type, and
     * the reply goes to sendFileMessage.
     */
    private void fetchMessage(String data, final int type) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ApiClient.getInstance().uploadChatMedia(data, type, new Action1<Message>() {
            @Override
            public void call(Message message) {
                sendFileMessage(message, type);
            }
        });
    }

    private void sendFileMessage(Message message, int type) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), message);
        if (response == null) {
            return;
        }
        try {
            // The media URL returned by uploadChatMedia becomes the remote address of the message.
            String domain = response.getData().getMediaUpload().getUrl();
            if (type == 2) {
                // The local path and voiceDuration come from the most recent recording, so they
                // must still describe the file this event refers to.
                String path = new File(MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), voiceFileName).getAbsolutePath();
                ChatMessageSender.sendGroupVoice(MainApplication.getInstance().getUserInfo().getUserId() + "", path, voiceDuration, domain);
            } else if (type == 1) {
                // The sender id is the current user id turned into a string, and targetId is
                // passed as the local image path.
                ChatMessageSender.sendGroupImage(MainApplication.getInstance().getUserInfo().getUserId() + "", targetId, domain);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == recordPermissionRequestCode) {
            // Granting the permission does not start anything here; the next press of the voice
            // button records.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.fragment_mall_list_emoji)
    void clickFace() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        // Toggles the emoji panel. Its visibility is applied after 100 ms, while the keyboard
        // closes at once.
        faceVisible = !faceVisible;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceRelayout.setVisibility(faceVisible ? View.VISIBLE : View.GONE);
            }
        }, 100);
        // Opening emojis always returns the input to keyboard mode and closes the attachment
        // panel.
        voiceImage.setImageResource(R.drawable.message_inputfield_voice_selector);
        voiceBtn.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        voiceMode = false;

        photoLayoutVisible = false;
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * A touch on the field closes both panels and asks for the keyboard. Returning false lets the
     * field still place the cursor.
     */
    @OnTouch(R.id.fragment_mall_list_edit)
    boolean focusChangeEdit(MotionEvent event) {
        faceVisible = false;
        faceRelayout.setVisibility(View.GONE);
        photoLayoutVisible = false;
        frameLayout.setVisibility(View.GONE);

        inputMethodManager.showSoftInput(editText, 0);

        EventBus.getInstance().post(new ChatStateEvent(33, 1));
        scrollToLatest();

        return false;
    }

    private void scrollToLatest() {
        // Runs 100 ms later on handler. The count check keeps an empty list from scrolling to -1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }
        }, 100);
    }

    private void initRefresh() {
        // A pull-down loads the next older page and does not scroll. Load-more from the bottom is
        // turned off.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                loadHistoryMessages(false);
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    public void loadHistoryMessages(boolean scrollToEnd) {
        // The current size is the query offset: with 20 messages held, the next page starts after
        // those 20. The page is reversed and placed at index 0, so older messages come before
        // newer ones.
        List<ChatGroupMessageBean> list = ChatDbHelper.getGroupHistoryMessage(groupMessages.size());
        Collections.reverse(list);
        groupMessages.addAll(0, list);
        // The refresh indicator is ended even when the query returns nothing.
        refreshLayout.finishRefresh();

        // Hands the whole list to the adapter each time, not just the new page.
        messageAdapter.setMessages(groupMessages);

        if (scrollToEnd) {
            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    @OnClick(R.id.fragment_mall_list_local)
    void showPhotoLayout() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        faceVisible = false;
        faceRelayout.setVisibility(View.GONE);
        // Toggles the attachment panel, and the emoji panel is always closed along with it.
        photoLayoutVisible = !photoLayoutVisible;
        frameLayout.setVisibility(photoLayoutVisible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.fragment_mall_list_capture)
    void clickPhoto() {
        PictureSelectorHelper.openCameraSingle(getActivity());
    }

    @OnClick(R.id.fragment_mall_list_picture)
    void clickLocal() {
        PictureSelectorHelper.openGallerySingle(getActivity());
    }

    @OnClick(R.id.fragment_mall_list_red)
    void clickRed() {
        Intent intent = new Intent(getActivity(), SendRedPackageActivity.class);
        // The new activity receives source id 4 through the "sourceId" extra.
        intent.putExtra("sourceId", 4);
        startActivity(intent);
    }

    // endregion:

    OnOperationListener faceListener = new OnOperationListener() {

        @Override
        public void selectedFace(org.kymjs.chat.bean.Faceicon file) {
            //自已贴图
        }

        @Override
        public void selectedEmoji(org.kymjs.chat.bean.Emojicon emoji) {

            //小表情点击文本框输入
            editText.append(emoji.getValue());
        }

        @Override
        public void send(String emoji) {
        }

        @Override
        public void selectedBackSpace(org.kymjs.chat.bean.Emojicon emoji) {
            //表情删除
            org.kymjs.chat.emoji.DisplayRules.backspace(editText);
        }

        @Override
        public void selectedFunction(int position) {
        }
    };

    // region: Handler for timers

    private final Handler handler = new Handler();

    private Runnable voiceTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The check ends the timer loop on the first tick after ACTION_UP, a cancel or the
            // 60-second cut-off.
            if (recording) {
                updateVoiceTimer();
            }
        }
    };

    // endregion:
}
