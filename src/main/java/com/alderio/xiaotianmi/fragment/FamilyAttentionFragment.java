/*
 * Shows a paged list of attention items for the type given to newInstance, with pull to refresh
 * and load more. A request is sent only once the page is both visible and has its view:
 * setUserVisibleHint stores visibility in userVisible, and onCreateView loads if that was already
 * true. Each request sends the current cursor and pageSize, and the reply's cursor is stored for
 * the next load-more. A reply to a request made with cursor 0 replaces the list instead of
 * extending it. After every reply, either the list or the empty text is shown, depending on the
 * adapter's item count.
 */
package com.alderio.xiaotianmi.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.AttentionPage;
import com.chat.proto.model.ChatProto.AttentionItem;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.FamilyAttentionListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class FamilyAttentionFragment extends Fragment {
    @BindView(R.id.fragment_list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view_empty)
    TextView emptyTv;

    FamilyAttentionListAdapter adapter;
    private boolean hasMore;
    private final int pageSize = 20;
    /**
     * 0 means start from the first page; otherwise this holds the cursor returned by the last
     * successful reply.
     */
    private long cursor = 0;
    private boolean userVisible;
    private boolean viewCreated;

    private int type;

    /**
     * Accumulates all pages loaded since the last reset and is handed to the adapter after each
     * reply.
     */
    List<AttentionItem> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FamilyAttentionListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        if (userVisible) {
            loadData();
        }
        viewCreated = true;
        initRefresh();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser && viewCreated) {
            loadData();
        }
    }

    public static FamilyAttentionFragment newInstance(int type) {
        FamilyAttentionFragment fragment = new FamilyAttentionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor makes the next reply clear items instead of appending to
                // them.
                cursor = 0;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
    }

    private void loadData() {
        ApiClient.getInstance().getAttentionList(type, cursor, pageSize, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onListResult(message);
            }
        });
    }

    private void onListResult(Message result) {
        // The loading dialog is closed before the activity check, so it is dismissed even when the
        // rest is skipped.
        SystemUtils.dismissLoadingDialog();
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        // Ends any running refresh or load-more animation, whether or not the reply parses.
        refreshLayout.closeHeaderOrFooter();
        ApiResponse response;
        response = ApiClient.getInstance().parseResult(getActivity(), result);
        if (response != null) {
            try {
                AttentionPage page = response.getData().getAttentionPage();
                hasMore = page.getHasMore();
                if (!hasMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // Checked before cursor is overwritten below, so it still reflects the request
                // that produced this reply. For example, after a refresh, a reply with 20 items
                // and cursor 57 clears the old list, adds 20 items and makes the next load-more
                // send 57.
                if (cursor == 0) {
                    items.clear();
                }
                items.addAll(page.getItemsList());
                cursor = page.getCursor();
                adapter.setItems(items);

            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }
        // Runs even when parseResult returned null or decoding failed, using whatever the adapter
        // already holds.
        if (adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * adapter is created in onCreateView, so this must be called only after the view exists.
     */
    public void setItemIds(ArrayList<Integer> ids){
        adapter.setCheckedIds(ids);
    }

}
