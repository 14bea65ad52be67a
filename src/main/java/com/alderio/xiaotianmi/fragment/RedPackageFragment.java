/*
 * Shows a red-packet chat room: the account balance at the top, a list of room messages, and a
 * button that opens the send screen. Work starts only when the view exists and both visibility
 * flags are true. Then the balance is fetched and refreshed every minute through refreshHandler,
 * the chat room is joined, and a bus subscription appends live messages. Joining loads the newest
 * page of history, and pulling down fetches older pages using nextPageId as the cursor. A second
 * bus subscription lives from construction until onDestroy; it adds pushed messages not already in
 * messages and updates packet states.
 */
package com.alderio.xiaotianmi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.RedPackageSendActivity;
import com.alderio.xiaotianmi.adapter.MallMessageListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.ChatMessageEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.chat.XTMChatMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.chat.proto.model.ChatProto;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 功能：红包聊天室消息列表与账户余额
 */
public class RedPackageFragment extends Fragment {
    @BindView(R.id.fragment_mall_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.fragment_red_list_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_red_list_diamond_image)
    ImageView diamondImage;
    @BindView(R.id.fragment_red_list_coin)
    TextView coinTv;

    /**
     * Messages shown so far, oldest first. Older pages are inserted at the front and pushed
     * messages are appended, and the adapter is given this list again after each change.
     */
    private List<ChatProto.ChatMessage> messages = new ArrayList<>();
    /**
     * Cursor for the next older page, taken from the last response's lastTime and sent by a
     * pull-down refresh; it stays 0 until the first page arrives.
     */
    private long nextPageId;
    MallMessageListAdapter adapter;

    /**
     * Set when a join starts and cleared if it fails, so a failed join is retried on the next
     * visibility change.
     */
    private boolean joinedChatRoom;
    /**
     * Null whenever no live listening is active; joinChatRoom uses null to decide whether to
     * subscribe again, so every unsubscribe also sets it to null.
     */
    private Subscription redPacketSubscription;//订阅聊天室消息

    /**
     * Drives the periodic balance refresh: message 0x30 fetches the balance and posts itself again
     * 60 * 1000 = 60000 ms later, so the loop runs once a minute until a caller removes 0x30.
     */
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x30://定时刷新余额
                    loadCoinInfo();
                    refreshHandler.sendEmptyMessageDelayed(0x30, 60 * 1000);
                    break;

                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views, sets up the list, and starts the visible-only work if both flags were
        // already true before the view existed.
        View rootView = inflater.inflate(R.layout.fragment_red_fragment, container, false);
        ButterKnife.bind(this, rootView);

        //设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MallMessageListAdapter(getActivity(), getChildFragmentManager());
        recyclerView.setAdapter(adapter);

        //首次展开页面
        if (userVisible && fragmentVisible) {
            loadCoinInfo();
            refreshHandler.sendEmptyMessageDelayed(0x30, 60 * 1000);
            joinChatRoom();
        }

        // Set after the start-up check, so the visibility callbacks skip all view work until the
        // bindings exist.
        viewCreated = true;
        setupRefresh();

        return rootView;
    }

    /**
     * 外部通知页面可见性变化
     */
    public void onVisibilityChanged(boolean visible) {
        fragmentVisible = visible;
        refreshHandler.removeMessages(0x30);
        if (viewCreated) {
            if (visible && userVisible) {
                loadCoinInfo();
                refreshHandler.sendEmptyMessageDelayed(0x30, 60 * 1000);
                joinChatRoom();
            } else {
                // Only the live message subscription is dropped; the chat room is not left and
                // joinedChatRoom stays set.
                stopRedPacketListening();
            }
        }
    }

    /**
     * viewCreated guards view access, userVisible mirrors setUserVisibleHint and fragmentVisible
     * mirrors onVisibilityChanged; onCreateView needs both visibility flags true to start work.
     */
    private boolean viewCreated;
    private boolean userVisible;
    private boolean fragmentVisible;

    @Override
    public void onDestroy() {
        // Removes the queued 0x30 so loadCoinInfo does not run after destruction.
        refreshHandler.removeMessages(0x30);
        // An exception from super.onDestroy is only printed, so the unsubscribes below still run.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //取消订阅聊天室消息
        if (redPacketSubscription != null && !redPacketSubscription.isUnsubscribed()) {
            redPacketSubscription.unsubscribe();
            redPacketSubscription = null;
        }

        //取消订阅事件
        if (chatEventSubscription != null && !chatEventSubscription.isUnsubscribed()) {
            chatEventSubscription.unsubscribe();
            chatEventSubscription = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        refreshHandler.removeMessages(0x30);
        userVisible = isVisibleToUser;

        if (viewCreated) {
            if (isVisibleToUser) {
                loadCoinInfo();
                refreshHandler.sendEmptyMessageDelayed(0x30, 60 * 1000);
                joinChatRoom();
            } else {
                stopRedPacketListening();
            }
        }
    }

    /**
     * Unsubscribes the live message subscription and sets it to null, so the next joinChatRoom
     * creates a fresh one; a repeated call does nothing.
     */
    private void stopRedPacketListening() {
        if (redPacketSubscription != null && !redPacketSubscription.isUnsubscribed()) {
            redPacketSubscription.unsubscribe();
            redPacketSubscription = null;
        }
    }

    /**
     * Joins the room once and loads the newest history page on success, then makes sure a live
     * message subscription exists. The flag is set before the asynchronous callback, which keeps
     * overlapping calls from issuing a second join while one is in flight.
     */
    private void joinChatRoom() {
        if (!joinedChatRoom) {
            joinedChatRoom = true;
            RongIMClient.getInstance().joinChatRoom("redthunder_chat_room", -1, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    RedPackageFragment.this.joinedChatRoom = true;
                    // Start id 0 with refresh false asks for the newest page and scrolls to the
                    // bottom once it is shown.
                    loadMessages(0, false);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    RedPackageFragment.this.joinedChatRoom = false;
                }
            });
        }

        // Subscribed independently of the join, so live messages are appended even while a join is
        // pending or after it failed.
        if (redPacketSubscription == null) {
            redPacketSubscription = EventBus.getInstance().observe(BusEvent2.class).subscribe(new Action1<BusEvent2>() {
                @Override
                public void call(BusEvent2 event) {
                    switch (event.target) {
                        // Target 32 carries a received message. Only MessageExt content is cast to
                        // XTMChatMessage and its embedded proto appended; other messages are
                        // ignored.
                        case 32: { //接收到消息
                            if (event.imMessage.getObjectName().equals("MessageExt")) {
                                XTMChatMessage chatMessage = (XTMChatMessage) event.imMessage.getContent();
                                ChatProto.ChatMessage message = chatMessage.messageExt;
                                appendMessage(message);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 追加消息并滚动至最下方
     */
    private void appendMessage(final ChatProto.ChatMessage message) {
        if (getActivity() == null) {
            return;
        }

        //将接收到的消息添加进adapter
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addMessage(message);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    /**
     * 加载聊天室消息记录
     */
    private void loadMessages(long startId, final boolean refresh) {
        ApiClient.getInstance().getBroadcastList(7, startId, new Action1<Message>() {
            @Override
            public void call(Message response) {
                showMessages(response, refresh);
            }
        });
    }

    /**
     * 展示消息列表
     */
    private void showMessages(Message response, boolean refresh) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        // Any failure to read the page, including a null result here, is caught below and reported
        // as a decode-error toast.
        ChatProto.ApiResponse responseData = ApiClient.getInstance().parseResult((getActivity()), response);

        refreshLayout.finishRefresh();
        try {
            messages.addAll(0, responseData.getData().getBroadcastList().getMessagesList());
            nextPageId = responseData.getData().getBroadcastList().getLastTime();
            adapter.setMessages(messages);

            // A pull-down load does not scroll, so the user stays among the older messages just
            // inserted; the first load jumps to the newest message.
            if (!refresh) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * 加载用户账户数据
     */
    private void loadCoinInfo() {
        ApiClient.getInstance().getUserPropertyInfo(MainApplication.getInstance().getUserInfo().getUserId(), new Action1<Message>() {
            @Override
            public void call(Message response) {
                showCoinInfo(response);
            }
        });
    }

    /**
     * 展示账户余额
     */
    private void showCoinInfo(Message response) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        ChatProto.ApiResponse responseData = ApiClient.getInstance().parseResult((getActivity()), response);
        if (responseData != null) {
            try {
                ChatProto.CoinAccount coinInfo = responseData.getData().getCoinAccount();

                if (coinInfo.getCoinType() == 1) {
                    diamondImage.setImageResource(R.drawable.personal_account_gemdiamond);
                    coinTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_gold_color));
                } else {
                    diamondImage.setImageResource(R.drawable.personal_account_golddiamond);
                    coinTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_silver_color));
                }

                // String concatenation turns the numeric amount into its text.
                coinTv.setText(coinInfo.getAmount() + "");

            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }
    }

    //--------------------------------------------  事 件 响 应 -----------------------------------------------

    /**
     * 进入发红包页面
     */
    @OnClick(R.id.fragment_red_list_send)
    void clickSendRed() {
        startActivity(new Intent(getActivity(), RedPackageSendActivity.class));
    }

    /**
     * 事件响应
     */
    private Subscription chatEventSubscription = EventBus.getInstance().observe(ChatMessageEvent.class).subscribe(new Action1<ChatMessageEvent>() {
        @Override
        public void call(final ChatMessageEvent event) {
            switch (event.type) {
                case 36: {
                    try {
                        if (event.message == null) {
                            return;
                        }

                        if (event.message.getObjectName().equals("MessageExt")) {
                            XTMChatMessage chatMsg = (XTMChatMessage) event.message.getContent();
                            ChatProto.ChatMessage msg = chatMsg.messageExt;

                            //已存在的消息不再添加
                            if (messages != null && messages.size() > 0) {
                                boolean contains = false;
                                for (ChatProto.ChatMessage cm : messages) {
                                    if (cm.getMessageId() == msg.getMessageId()) {
                                        contains = true;
                                        break;
                                    }
                                }

                                if (contains) {
                                    break;
                                }
                            }

                            // New messages go after the oldest-first history, and the whole list
                            // is handed to the adapter again.
                            messages.add(msg);

                            adapter.setMessages(messages);
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }

                //更新红包状态
                case 42: {
                    // Skipped when there is no activity or adapter yet.
                    if (getActivity() == null || adapter == null) {
                        break;
                    }
                    // The status change is applied on the UI thread and matched by redId inside
                    // the adapter.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.updateRedStatus(event.redStatus, event.redId);
                        }
                    });

                    break;
                }

                default:
                    break;
            }
        }
    });

    /**
     * Pull-down loads the next older page from nextPageId with refresh true. Load-more is off, so
     * the list grows upward only by paging and downward only through the bus subscriptions.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadMessages(nextPageId, true);
            }
        });

        refreshLayout.setEnableLoadMore(false);
    }
}
