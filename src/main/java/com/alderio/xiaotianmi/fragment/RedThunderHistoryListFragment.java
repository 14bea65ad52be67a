/*
 * Shows one tab of the user's red-thunder history in a paged list with pull-to-refresh and
 * load-more: packets sent (type 0) or packets grabbed (type 1). The type comes from the "flag"
 * argument set by newInstance and read in onCreate, and it picks the adapter, the request and the
 * record list. Data loads only when the tab is visible to the user, and loads again on becoming
 * visible only while its list is empty. Each response appends a page, advances page, records
 * isLastPage, and toggles an empty view that also works as a tap-to-reload button.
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

import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.RedThunderHistoryOpenAdapter;
import com.alderio.xiaotianmi.adapter.RedThunderHistorySendAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.chat.proto.model.ChatProto;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 功能：红雷历史：抢包、发包
 */
public class RedThunderHistoryListFragment extends Fragment {
    @BindView(R.id.fragment_list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view_empty)
    TextView emptyTv;

    /**
     * 0 selects the send history and 1 the grab history; any other value leaves both adapters null
     * and makes loadData do nothing.
     */
    private int tabType = 0;

    /**
     * Pages hold 20 records. page is the 1-based page to request next and moves forward by one per
     * parsed response, and isLastPage comes from the server and stops further load-more requests.
     */
    private final int pageSize = 20;
    private int page = 1;
    private boolean isLastPage;

    /**
     * Only the list matching tabType is filled; it keeps every loaded page in order and is handed
     * whole to its adapter.
     */
    private List<ChatProto.ThunderSendHistoryItem> sendRecords = new ArrayList<>();//发包记录
    RedThunderHistorySendAdapter sendAdapter;
    private List<ChatProto.PollAnswerItem> openRecords = new ArrayList<>();//抢包记录
    RedThunderHistoryOpenAdapter openAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
        ButterKnife.bind(this, rootView);

        //设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // onCreate has already read tabType from the arguments, so the matching adapter is created
        // here and the other stays null.
        switch (tabType) {
            case 0: {//发
                sendAdapter = new RedThunderHistorySendAdapter(getActivity());
                recyclerView.setAdapter(sendAdapter);
                break;
            }

            case 1: {//抢
                openAdapter = new RedThunderHistoryOpenAdapter(getActivity());
                recyclerView.setAdapter(openAdapter);
                break;
            }

            default:
                break;
        }

        //只有选中的才加载数据，
        if (userVisible) {
            // The show method for the tab dismisses this dialog when the response comes back.
            SystemUtils.showLoadingDialog(getActivity(), true);
            loadData();
        }

        // Set after the first load decision, so setUserVisibleHint calls made earlier only record
        // the hint.
        viewCreated = true;

        setupRefreshListeners();

        return rootView;
    }

    private boolean userVisible;
    private boolean viewCreated;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        //加载数据
        if (isVisibleToUser && viewCreated) {
            boolean notLoaded;

            if (tabType == 0) {
                notLoaded = (sendRecords == null || sendRecords.size() <= 0);
            } else if (tabType == 1) {
                notLoaded = (openRecords == null || openRecords.size() <= 0);
            } else {
                notLoaded = true;
            }

            //若是没有加载值才加载数据
            if (notLoaded) {
                SystemUtils.showLoadingDialog(getActivity(), true);
                loadData();
            }
        }
    }

    /**
     * Restarts paging: page goes back to 1 and the current tab's list is cleared before the
     * request, so the response refills it from the start. isLastPage keeps its old value until
     * that response replaces it.
     */
    public void refresh() {
        page = 1;

        if (tabType == 0) {
            sendRecords.clear();
        } else if (tabType == 1) {
            openRecords.clear();
        }

        loadData();
    }

    //获取实例,type:0-发包记录,1-抢包记录
    public static RedThunderHistoryListFragment newInstance(int type) {
        RedThunderHistoryListFragment list = new RedThunderHistoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", type);
        list.setArguments(bundle);
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, tabType keeps its default 0, the send history.
        Bundle args = getArguments();
        if (args != null) {
            tabType = args.getInt("flag");
        }
    }

    /**
     * 根据标志加载数据
     */
    private void loadData() {
        if (tabType == 0) {
            loadSendHistory();
        } else if (tabType == 1) {
            loadOpenHistory();
        }
    }

    private void loadSendHistory() {
        // The request has no page field: the page number goes in send_type, the page size in limit.
        ApiClient.getInstance().getMySendRedThunderList(page, pageSize, new Action1<Message>() {
            @Override
            public void call(Message response) {
                showSendHistory(response);
            }
        });
    }

    /**
     * Dismisses the loading dialog first, so it closes even when the activity is gone and the rest
     * is skipped. It then stops the header or footer animation, appends the page and updates the
     * adapter. Example: after the first response, page goes from 1 to 2; if that page had 20
     * records and isLastPage false, a load-more asks for page 2 and the list grows to 40.
     */
    private void showSendHistory(Message response) {
        SystemUtils.dismissLoadingDialog();

        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        refreshLayout.closeHeaderOrFooter();
        ChatProto.ApiResponse responseData = ApiClient.getInstance().parseResult(getActivity(), response);

        if (responseData != null) {
            try {
                ChatProto.RedThunderSendList list = responseData.getData().getRedThunderSendList();
                page++;
                isLastPage = list.getIsLastPage();

                // Puts the footer into its no-more-data state; onLoadMore also checks isLastPage
                // on its own.
                if (isLastPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                sendRecords.addAll(list.getRecordsList());

                sendAdapter.setItems(sendRecords);
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }

        /*没有数据时显示空视图*/
        if (sendAdapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        }
    }

    private void loadOpenHistory() {
        // The request has no page field: the page number goes in fulushou_id, the page size in limit.
        ApiClient.getInstance().getMyOpenRedThunderList(page, pageSize, new Action1<Message>() {
            @Override
            public void call(Message response) {
                showOpenHistory(response);
            }
        });
    }

    /**
     * Same flow as showSendHistory for grabbed packets, using openRecords and openAdapter.
     */
    private void showOpenHistory(Message response) {
        SystemUtils.dismissLoadingDialog();

        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        refreshLayout.closeHeaderOrFooter();
        ChatProto.ApiResponse responseData = ApiClient.getInstance().parseResult(getActivity(), response);

        if (responseData != null) {
            try {
                ChatProto.RedThunderOpenList list = responseData.getData().getRedThunderOpenList();
                page++;
                isLastPage = list.getIsLastPage();

                if (isLastPage) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                openRecords.addAll(list.getRecordsList());

                openAdapter.setItems(openRecords);
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }

        /*没有数据时显示空视图*/
        if (openAdapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-down restarts from page 1. Load-more fetches the next page, unless the last one was
     * already reached; in that case it ends the footer animation and shows a no-more toast.
     */
    private void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(
                    RefreshLayout refreshlayout) {
                refresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (isLastPage) {
                    refreshlayout.finishLoadMore();
                    SystemUtils.showToast(getContext(), getString(R.string.str_not_more_info));
                } else {
                    loadData();
                }
            }
        });
    }

    //点击刷新
    @OnClick(R.id.recycler_view_empty)
    void clickFresh() {
        SystemUtils.showLoadingDialog(getActivity(), true);

        refresh();
    }
}
