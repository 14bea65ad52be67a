/*
 * Shows one ranking list in a vertical RecyclerView, chosen by the type and rankType pair from the
 * arguments. requestRankList asks ApiClient.getRank for data, using the current item count as the
 * offset. showRankList then replaces items with the response, feeds the adapter, and switches
 * between the list and the empty text. Loading starts from onCreateView if the page is already
 * visible, or from setUserVisibleHint once the page becomes visible while the list is empty.
 * Pull-to-refresh and a click on the empty text request again.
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
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.RankListInfoAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 排行榜界面每个tab的列表
 */
public class RankListFragment extends Fragment {

    @BindView(R.id.fragment_list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view_empty)
    TextView emptyTv;

    /**
     * Defaults to 1 only when there are no arguments; newInstance always sets both values.
     */
    private int type = 1;
    private int rankType;
    private List<ChatProto.RankItem> items = new ArrayList<>();

    private boolean viewCreated;
    private boolean userVisible;

    RankListInfoAdapter infoAdapter;
    /**
     * True from a pull-to-refresh until the next successful parse, and passed to the adapter
     * together with the new data.
     */
    boolean refreshing = false;
    private boolean hasMore;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        ButterKnife.bind(this, view);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        infoAdapter = new RankListInfoAdapter(getActivity(), rankType);
        recyclerView.setAdapter(infoAdapter);

        setupRefresh();
        // Items are cleared first so the request below sends offset 0.
        if (userVisible) {
            items.clear();
            requestRankList();
        }

        viewCreated = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Once the view is bound, refreshLayout is non-null and the request goes out without the
        // loading dialog. The dialog branch runs only if refreshLayout is null while viewCreated
        // is true.
        if (userVisible && (items == null || items.size() == 0)) {
            if (refreshLayout != null) requestRankList();
            else if (viewCreated) {
                SystemUtils.showLoadingDialog(getActivity(), true);
                requestRankList();
            }
        }
    }

    public static RankListFragment newInstance(int type, int rankType) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("rankType", rankType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            type = arg.getInt("type");
            rankType = arg.getInt("rankType");
        }
    }

    private void requestRankList() {
        // The third argument is items.size(), used as the offset: after clear() it is 0, and with
        // 20 cached items it would be 20.
        ApiClient.getInstance().getRank(rankType, type, items.size(), new Action1<Message>() {
            @Override
            public void call(Message message) {
                showRankList(message);
            }
        });
    }

    private void showRankList(Message message) {
        // The dialog is dismissed and the header or footer closed even when the activity is gone; only the
        // parsing below is skipped.
        SystemUtils.dismissLoadingDialog();
        refreshLayout.closeHeaderOrFooter();
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) return;
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), message);
        if (response != null)
            try {
                List<ChatProto.RankItem> list = response.getData().getRankData().getItemsList();
                // The response list is copied into a new ArrayList, so items always holds just the
                // latest page rather than a growing total.
                items = new ArrayList<>(list);
                hasMore = response.getData().getRankData().getHasMore();
                infoAdapter.setData(items, refreshing);
                // Reset only after a successful parse; when parsing fails it stays true for the
                // next response.
                refreshing = false;
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }

        // Runs whenever the activity is alive, even after a null or unparseable response, so the
        // empty text also appears after an error while the adapter holds nothing.
        if (infoAdapter.getAllItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        }
        else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        }
    }

    private void setupRefresh() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                items.clear();
                // Marks the next response as a refresh for setData.
                refreshing = true;
                requestRankList();
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * The empty text doubles as a retry button, showing the loading dialog during the new request.
     */
    @OnClick(R.id.recycler_view_empty)
    void clickEmpty() {
        SystemUtils.showLoadingDialog(getActivity(), true);
        requestRankList();
    }
}
