/*
 * Shows the gift catalogue in a three-column grid along with the current user's gold and gem coin
 * balances. Tapping a gift opens a dialog to give it to the user described in the intent. initView
 * reads the intent extras, shows the balances cached in MainApplication, then requests fresh
 * wealth data and the gift list. The wealth reply writes back into the shared user info in
 * MainApplication and updates the two labels. While the screen is in the foreground, bus event
 * value 21 also redraws the labels from MainApplication, and recharging is handed to
 * WebViewActivity.
 */
package com.alderio.xiaotianmi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.GiftInfoListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.GiveGiftDialog;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 礼物列表
 */
public class GiftInfoListActivity extends BaseActivity implements GiftInfoListAdapter.OnGiftClickListener {

    @BindView(R.id.gift_info_list_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.gift_info_list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.gift_info_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.gift_info_list_gem_coin)
    TextView gemCoin;
    @BindView(R.id.gift_info_list_gold_coin)
    TextView goldCoin;
    @BindView(R.id.recycler_view_empty)
    TextView emptyTv;

    GiftInfoListAdapter adapter;

    /**
     * Recipient for a given gift, parsed from the userInfo byte extra.
     */
    private ChatProto.UserInfo userInfo;
    private int uid;
    /**
     * Passed unchanged to GiveGiftDialog; it defaults to 2 when the extra is absent.
     */
    private int flag;

    /**
     * Set in onResume and cleared in onStop; null means a new subscription is needed on the next
     * onResume.
     */
    private Subscription coinSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_giftsinfo_list;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);

        uid = getIntent().getIntExtra("uid", 0);
        flag = getIntent().getIntExtra("flag", 2);
        byte[] data = getIntent().getByteArrayExtra("userInfo");
        try {
            // A decode failure is only logged and leaves userInfo null.
            userInfo = ChatProto.UserInfo.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Three gifts per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GiftInfoListAdapter(this, this);
        recyclerView.setAdapter(adapter);

        loadUserInfo();
        loadGiftList();

        // Shows the balances already cached in MainApplication, so the labels are filled before
        // the wealth reply arrives.
        goldCoin.setText("" + MainApplication.getInstance().getUserInfo().getWealth().getGoldCoin());
        gemCoin.setText("" + MainApplication.getInstance().getUserInfo().getWealth().getGemCoin());

        initRefreshLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on every return to the foreground, and the null check keeps a single
        // subscription alive at a time.
        if (coinSubscription == null) {
            coinSubscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
                @Override
                public void call(BusEvent event) {
                    // Only value 21 is acted on. The labels are read from MainApplication, so they
                    // show whatever the sender of the event stored there.
                    if (event.value == 21) {
                        goldCoin.setText("" + MainApplication.getInstance().getUserInfo().getWealth().getGoldCoin());
                        gemCoin.setText("" + MainApplication.getInstance().getUserInfo().getWealth().getGemCoin());
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!coinSubscription.isUnsubscribed()) {
            // Nulling the field after unsubscribing lets the next onResume subscribe again.
            coinSubscription.unsubscribe();
            coinSubscription = null;
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * 调用接口获取用户最新信息
     */
    private void loadUserInfo() {
        // This dialog is dismissed by handleGiftListResponse rather than by the wealth reply, so
        // it stays up until the gift list has arrived.
        SystemUtils.showLoadingDialog(this, true);
        ApiClient.getInstance().getUserPropertyInfo(MainApplication.getInstance().getUserInfo().getUserId(), new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleUserInfoResponse(message);
            }
        });
    }

    /**
     * 处理加载用户最新信息响应
     */
    @SuppressLint("SetTextI18n")
    private void handleUserInfoResponse(Message message) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        ChatProto.ApiResponse baseResponse = ApiClient.getInstance().parseResult(this, message);
        if (baseResponse == null) {
            return;
        }

        try {
            ChatProto.UserInfo2 info = baseResponse.getData().getUserWealth().getWealth();
            // Protobuf messages are immutable, so the cached user info is rebuilt with the new
            // wealth and stored back. Later readers of MainApplication, including the event-21
            // handler, then see the fresh balances.
            MainApplication.getInstance().setUserInfo(MainApplication.getInstance().getUserInfo().toBuilder().setWealth(info).build());

            goldCoin.setText("" + info.getGoldCoin());
            gemCoin.setText("" + info.getGemCoin());
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * 加载礼物列表
     */
    private void loadGiftList() {
        ApiClient.getInstance().getGiftList(1, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleGiftListResponse(message);
            }
        });
    }

    /**
     * 处理加载礼物列表响应
     */
    private void handleGiftListResponse(Message message) {
        SystemUtils.dismissLoadingDialog();
        // Only this reply stops the refresh indicator, since pull-to-refresh reloads just the gift
        // list and not the wealth data.
        refreshLayout.finishRefresh();

        if (isDestroyed() || isFinishing()) {
            if (adapter.getItemCount() == 0) {
                emptyTv.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                emptyTv.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        ChatProto.ApiResponse baseResponse = ApiClient.getInstance().parseResult(this, message);
        if (baseResponse != null) {
            try {
                ChatProto.GiftList response = baseResponse.getData().getGiftList();
                List<ChatProto.GiftInfo> giftInfoList = response.getGiftsList();
                adapter.setItems(giftInfoList);
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }

        // Decided after every reply that gets past the lifecycle check. When the reply is rejected
        // or undecodable the adapter keeps what it had, so a previously filled grid stays visible.
        if (adapter.getItemCount() == 0) {
            emptyTv.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyTv.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGiftClick(ChatProto.GiftInfo info) {
        // The flag and userInfo from the intent go into the dialog together with the tapped gift.
        new GiveGiftDialog(this, info, userInfo, flag).showDialog();
    }

    /**
     * 充值按钮
     */
    @OnClick(R.id.gift_info_list_recharge_btn)
    void toRecharge() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("flag", 1);
        // The recharge page is given as a relative URL, and flag 1 is passed unchanged to
        // WebViewActivity.
        intent.putExtra("webview_url", "?r=user/recharge");
        startActivity(intent);
    }

    /**
     * 初始化RefreshLayout
     */
    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadGiftList();
            }
        });

        // The grid has no paging, so only pull-to-refresh reloads it.
        refreshLayout.setEnableLoadMore(false);
    }
}
