/*
 * Shows the current family's members in a vertical list, loaded page by page from the server. The
 * list reloads on pull-to-refresh, extends on load-more, and reloads when event value 260 arrives
 * on the app event bus. Every request goes through loadMembers, which sends the family id and user
 * id held by MainApplication together with the current pageIndex. The reply reaches
 * handleMembersResponse, which either resets or extends the members list and then hands it to the
 * adapter. pageIndex and hasMore are shared between the request path and the listeners, so
 * anything that wants a full reload sets pageIndex to 1 before calling loadMembers.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.FamilyMemberManageAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 家族成员管理
 */
public class FamilyMemberManageActivity extends BaseActivity {

    @BindView(R.id.family_member_manage_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.family_member_manage_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.family_member_manage_refreshLayout)
    SmartRefreshLayout refreshLayout;

    private FamilyMemberManageAdapter adapter;

    /**
     * Next page to request, counted from 1. It advances only after a reply is parsed, so after
     * pages 1 and 2 have loaded it holds 3. A rejected or undecodable reply leaves it unchanged,
     * so the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;

    /**
     * Whether the last parsed reply reported further pages. It is false until the first reply
     * arrives, so a load-more before then only shows the no-more toast.
     */
    private boolean hasMore;

    /**
     * Bus subscription made in initView and released in onDestroy.
     */
    private Subscription subscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_member_manage;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new FamilyMemberManageAdapter(this, getSupportFragmentManager());
        recyclerView.setAdapter(adapter);

        // The first page is requested before the refresh listeners are attached; pageIndex is
        // still 1 here, so its reply fills the list from empty.
        loadMembers();
        initRefreshLayout();

        subscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent event) {
                // Resetting pageIndex first makes the reply replace the list rather than append to
                // it.
                if (event.value == 260) {
                    pageIndex = 1;
                    loadMembers();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus callback from starting member reloads after the activity is
        // gone.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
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
     * 家族成员
     */
    List<ChatProto.FamilyMember> members = new ArrayList<>();

    /**
     * 加载家族成员
     */
    private void loadMembers() {
        // The request is asynchronous; the callback passes the raw Message to
        // handleMembersResponse.
        ApiClient.getInstance().getFamilyMembers(MainApplication.getInstance().familyInfo.getId(), MainApplication.getInstance().getUserInfo().getUserId(), pageIndex, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleMembersResponse(message);
            }
        });
    }

    /**
     * 处理请求家族成员响应
     */
    private void handleMembersResponse(Message message) {
        // The reply can arrive after the user has left the screen, and then no view is touched.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // Closed before parsing so the refresh or load-more indicator stops even when the reply is
        // an error or cannot be decoded.
        refreshLayout.closeHeaderOrFooter();

        ChatProto.ApiResponse baseResponse = ApiClient.getInstance().parseResult(this, message);
        // parseResult returns null for a reply it rejects, and then nothing else changes,
        // including pageIndex and hasMore.
        if (baseResponse == null) {
            return;
        }

        try {
            ChatProto.FamilyMemberList response = baseResponse.getData().getFamilyMemberList();
            hasMore = response.getHasMore();

            // Page 1 means a fresh load, so earlier members are dropped before the new ones are
            // added; on later pages the new members are appended after the existing ones.
            if (pageIndex == 1) {
                members.clear();
            }

            members.addAll(response.getMembersList());

            adapter.setItems(members);

            pageIndex++;
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * 初始化RefreshLayout
     */
    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1, so the reply clears and refills the list
                // instead of appending to it.
                pageIndex = 1;
                loadMembers();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is requested only when hasMore is true; otherwise the load-more
                // indicator is stopped and a toast is shown instead.
                if (!hasMore) {
                    refreshLayout.finishLoadMore();
                    SystemUtils.showToast(FamilyMemberManageActivity.this, getString(R.string.str_not_more_info));
                } else {
                    loadMembers();
                }
            }
        });
    }

}
