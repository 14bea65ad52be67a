/*
 * Shows one of several server-backed record lists in a RecyclerView inside a SmartRefreshLayout.
 * listFlag and listType come from newInstance arguments: listFlag picks the adapter, the request
 * and the backing list, and listType is passed on to requests and some adapters. Each load calls
 * ApiClient with a callback, and the matching on*Loaded method parses the response, appends the
 * page, stores the shared cursor and hasMore, and switches between the list and the empty text.
 * refresh resets the cursor and the current list before loading again. onCreate must run before
 * onCreateView, because the flag it reads decides which adapter field gets set.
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
import com.chat.proto.model.ChatProto.ApiResponse;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.AttentionListAdapter;
import com.alderio.xiaotianmi.adapter.BlackListAdapter;
import com.alderio.xiaotianmi.adapter.ConsumeRecordListAdapter;
import com.alderio.xiaotianmi.adapter.FulushouRecordListAdapter;
import com.alderio.xiaotianmi.adapter.LuckyBetRecordAdapter;
import com.alderio.xiaotianmi.adapter.MineGiftRecordListAdapter;
import com.alderio.xiaotianmi.adapter.PointRecordsAdapter;
import com.alderio.xiaotianmi.adapter.PointRecordsExcAdapter;
import com.alderio.xiaotianmi.adapter.UserTaskListAdapter;
import com.alderio.xiaotianmi.adapter.VisitorListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent3;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Subscription;

/**
 * Loading starts on one of two paths, at view creation or when the page becomes visible, and the
 * flag decides which. viewCreated and visibleToUser gate these paths so a list is requested only
 * once its view and adapter exist.
 */
public class RecyclerViewListFragment extends Fragment {


    @BindView(R.id.fragment_list_recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.fragment_list_refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recycler_view_empty)
    TextView emptyTv;

    /**
     * Set to true at the end of onCreateView, once the bindings and adapter exist. refresh and
     * setUserVisibleHint do nothing while it is false, so calls that arrive before the view is
     * built touch no null views.
     */
    private boolean viewCreated;

    /**
     * Subscription to BusEvent3 events. It is replaced each time a view is created and released in
     * onDestroy, which reads it without a null check and so expects onCreateView to have set it.
     */
    private Subscription busSubscription;

    /**
     * Selects the list by adapter: 0 and 8 attention, 1 visitors, 2 blacklist, 3 gift records, 4
     * user tasks, 5 consume records, 6 fulushou records, 7 lucky bet records, and 9 point records.
     * It stays 0 when the fragment has no arguments.
     */
    private int listFlag = 0;

    /**
     * Sent unchanged with every request and given to some adapter constructors. For flag 9 it also
     * chooses point records (1) or point exchange records (2); any other value leaves flag 9 with
     * no adapter and no request.
     */
    private int listType = 1;

    /**
     * Has-more value from the last response, shared by all lists. The load-more listener requests
     * another page only while it is true. It starts false, so pulling up before any response only
     * shows the no-more toast.
     */
    private boolean hasMore;

    /**
     * Sent as the page size by the attention, visitor, blacklist and fulushou requests.
     */
    private final int pageSize = 20;

    /**
     * Last value passed to setUserVisibleHint. onCreateView reads it to load flags 0, 3, 4 and 9
     * at once if the page became visible before its view existed.
     */
    private boolean visibleToUser;

    /**
     * Paging position sent with the next request for point, point exchange, fulushou, consume,
     * blacklist, attention and visitor lists. It is 0 for the first page, each response replaces
     * it with the page's cursor, and refresh sets it back to 0.
     */
    private long cursor = 0;

    /**
     * onCreateView creates only the adapter for the current flag and leaves the rest null, so each
     * on*Loaded callback may run only for its own flag.
     */
    AttentionListAdapter attentionAdapter;
    VisitorListAdapter visitorAdapter;
    BlackListAdapter blackListAdapter;
    MineGiftRecordListAdapter mineGiftAdapter;
    UserTaskListAdapter userTaskAdapter;


    // 消费记录
    ConsumeRecordListAdapter consumeRecordAdapter;
    FulushouRecordListAdapter fulushouRecordAdapter;
    /**
     * Starts at 1, is reset to 1 by refresh for flag 7, and grows by one per lucky bet response.
     * It is not sent with any request in this class.
     */
    private int page = 1;
    LuckyBetRecordAdapter luckyBetAdapter;
    PointRecordsAdapter pointRecordsAdapter;
    PointRecordsExcAdapter pointRecordsExcAdapter;

    /**
     * Each list collects the pages for one flag: a response appends its items and then gives the
     * whole list to the adapter. refresh clears only the current flag's list. Gift records (flag
     * 3) keep no list here.
     */
    List<ChatProto.BlackItem> blackList = new ArrayList<>();
    List<ChatProto.AttentionItem> attentionList = new ArrayList<>();
    List<ChatProto.VisitorInfo> visitorList = new ArrayList<>();
    List<ChatProto.UserTask> userTaskList = new ArrayList<>();

    // 消费记录
    List<ChatProto.ConsumeRecord> consumeRecordList = new ArrayList<>();
    List<ChatProto.FulushouRecord> fulushouRecordList = new ArrayList<>();
    List<ChatProto.LuckyBetRecord> luckyBetRecordList = new ArrayList<>();

    List<ChatProto.PointRecordBean> pointRecordList = new ArrayList<>();

    List<ChatProto.PointExchangeRecordBean> pointRecordExcList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);

        // Fills recyclerView, refreshLayout and emptyTv and wires emptyTv's click before anything
        // below uses them.
        ButterKnife.bind(this, view);

        // 收到事件码146时刷新列表
        if (busSubscription != null) {
            // Drops the subscription left by an earlier view, so a recreated view does not leave
            // two listeners that each call refresh for code 146.
            busSubscription.unsubscribe();
        }
        busSubscription = EventBus.getInstance().observe(BusEvent3.class)
                .subscribe(new Action1<BusEvent3>() {
                    @Override
                    public void call(BusEvent3 busEvent3) {
                        // Any other event code is ignored.
                        if (busEvent3.x == 146) {
                            refresh();
                        }
                    }
                });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each case creates only its own adapter. Cases 0, 3, 4, 8 and 9 do not load here and rely
        // on the visibility check below, setUserVisibleHint or onResume.
        switch (listFlag) {

            case 0:
                attentionAdapter = new AttentionListAdapter(getActivity(), listFlag, listType);
                recyclerView.setAdapter(attentionAdapter);
                break;

            case 1:
                visitorAdapter = new VisitorListAdapter(getActivity());
                recyclerView.setAdapter(visitorAdapter);
                // Flags 1, 2, 5, 6 and 7 start loading as soon as the view is built. The check
                // below skips them, so a visible page does not load them a second time.
                SystemUtils.showLoadingDialog(getActivity(), true);
                loadData();
                break;

            case 2:
                blackListAdapter = new BlackListAdapter(getActivity());
                recyclerView.setAdapter(blackListAdapter);
                SystemUtils.showLoadingDialog(getActivity(), true);
                loadData();
                break;

            case 3:
                mineGiftAdapter = new MineGiftRecordListAdapter(getActivity(), listType);
                recyclerView.setAdapter(mineGiftAdapter);
                break;

            case 4:
                userTaskAdapter = new UserTaskListAdapter(getActivity(), listType);
                recyclerView.setAdapter(userTaskAdapter);
                break;
            case 5:  // 消费记录
                consumeRecordAdapter = new ConsumeRecordListAdapter(getActivity());
                recyclerView.setAdapter(consumeRecordAdapter);
                SystemUtils.showLoadingDialog(getActivity(), true);
                loadData();
                break;
            case 6:  // 福禄兽记录
                fulushouRecordAdapter = new FulushouRecordListAdapter(getActivity());
                recyclerView.setAdapter(fulushouRecordAdapter);
                SystemUtils.showLoadingDialog(getActivity(), true);
                loadData();
                break;
            case 7:  // 福禄兽下注记录
                luckyBetAdapter = new LuckyBetRecordAdapter(getActivity());
                recyclerView.setAdapter(luckyBetAdapter);
                SystemUtils.showLoadingDialog(getActivity(), true);
                loadData();
                break;
            // Uses the same adapter class as flag 0 but passes listFlag 8 into it. Loading for
            // this flag happens in onResume, which runs after onCreateView.
            case 8:
                attentionAdapter = new AttentionListAdapter(getActivity(), listFlag, listType);
                recyclerView.setAdapter(attentionAdapter);
                break;
            case 9:
                // When listType is neither 1 nor 2, no adapter is set, and loadData and refresh do
                // nothing for this flag.
                if (listType == 1) {
                    pointRecordsAdapter = new PointRecordsAdapter(getActivity());
                    recyclerView.setAdapter(pointRecordsAdapter);
                } else if (listType == 2) {
                    pointRecordsExcAdapter = new PointRecordsExcAdapter(getActivity());
                    recyclerView.setAdapter(pointRecordsExcAdapter);
                }

                break;
        }

        // For example, flag 4 on a page that is already visible calls loadData here, which shows
        // the loading dialog and requests the tasks. Flag 8 is also left out because onResume
        // loads it.
        if (visibleToUser && listFlag != 1 && listFlag != 2 && listFlag != 5 && listFlag != 6
                && listFlag != 7 && listFlag != 8) {
            loadData();
        }

        // Set only after the adapter exists, so earlier setUserVisibleHint or refresh calls do
        // nothing rather than reach a null adapter.
        viewCreated = true;
        // The pull-down and load-more listeners call refresh and loadData, so they are attached
        // only once the adapter for the flag exists.
        setupRefresh();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag 8 starts over on every resume, including the first one right after view creation:
        // refresh clears attentionList and requests the first page.
        if (listFlag == 8) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery so that event 146 no longer calls refresh on a destroyed fragment.
        if (!busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the check below so that onCreateView can use it when the view is not built
        // yet.
        visibleToUser = isVisibleToUser;
        // Loads only when the page is visible, the view exists and the current flag's data is
        // empty. For example, flag 5 with 40 records already in consumeRecordList does not reload
        // on return, but with 0 it does. Flag 3 checks the adapter count because it keeps no list.
        // A flag with no branch, or flag 9 with another listType, counts as empty.
        if (visibleToUser && viewCreated && (listFlag == 0 || listFlag == 8 ? attentionList.size() <= 0
                : listFlag == 1 ? visitorList.size() <= 0
                : listFlag == 2 ? blackList.size() <= 0
                : listFlag == 3 ? mineGiftAdapter.getItemCount() <= 0
                : listFlag == 4 ? userTaskList.size() <= 0
                : listFlag == 5 ? consumeRecordList.size() <= 0
                : listFlag == 6 ? fulushouRecordList.size() <= 0
                : listFlag == 7 ? luckyBetRecordList.size() <= 0
                : listFlag == 9 ? (listType == 1 ? pointRecordList.size() <= 0 : (listType == 2 ? pointRecordExcList.size() <= 0 : true)) : true)) {

            loadData();
        }
    }

    public void refresh() {
        if (viewCreated) {
            // A zero cursor makes the next request ask for the first page. Clearing the list first
            // keeps the new first page from being appended after old rows.
            cursor = 0;
            if (listFlag == 0 || listFlag == 8) {
                attentionList.clear();
            } else if (listFlag == 1) {
                visitorList.clear();
            } else if (listFlag == 2) {
                blackList.clear();
            } else if (listFlag == 4) {
                userTaskList.clear();
            } else if (listFlag == 5) {
                consumeRecordList.clear();
            } else if (listFlag == 6) {
                fulushouRecordList.clear();
            } else if (listFlag == 7) {
                // Flag 7 restarts its response counter instead of a cursor, since its request
                // sends no cursor.
                page = 1;
                luckyBetRecordList.clear();
            } else if (listFlag == 9) {
                if (listType == 1) {
                    pointRecordList.clear();
                } else if (listType == 2) {
                    pointRecordExcList.clear();
                }

            }
            loadData();
        }
    }

    /**
     * Puts "type" and "flag" into the argument bundle, which onCreate reads back as listType and
     * listFlag. Arguments are kept when the system recreates the fragment.
     */
    public static RecyclerViewListFragment newInstance(int type, int listFlag) {
        RecyclerViewListFragment fragment = new RecyclerViewListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("flag", listFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "type" gives listType
            // 0, not the field's default of 1.
            listType = args.getInt("type");
            listFlag = args.getInt("flag");
        }
    }

    /**
     * Sends the request for the current flag. Only flag 4 shows the loading dialog here, because
     * onCreateView does not show it for that flag. Other flags rely on their callers for the
     * dialog, and pull-down or load-more show none.
     */
    private void loadData() {
        if (listFlag == 0 || listFlag == 8) {
            loadAttention();
        } else if (listFlag == 1) {
            loadVisitor();
        } else if (listFlag == 2) {
            loadBlackList();
        } else if (listFlag == 3) {
            loadMineGift();
        } else if (listFlag == 4) {
            SystemUtils.showLoadingDialog(getActivity(), true);
            loadUserTask();
        } else if (listFlag == 5) {
            loadConsumeRecord();
        } else if (listFlag == 6) {
            loadFulushou();
        } else if (listFlag == 7) {
            loadLuckyBet();
        } else if (listFlag == 9) {
            if (listType == 1) {
                loadPointRecords();
            } else if (listType == 2) {
                loadPointRecordsExc();
            }

        }
    }

    // 加载积分兑换记录
    private void loadPointRecordsExc() {
        // Requests the page after the current cursor; the cursor is 0 for the first page.
        ApiClient.getInstance().getPointExchangeRecord(cursor, listType, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onPointExcLoaded(message);
            }
        });
    }

    /**
     * The dialog is dismissed first, even if the activity is gone. The rest runs only while the
     * activity is alive, because it touches views, strings and toasts. If parsing gives null, the
     * list is left as it was and only the empty-state switch runs.
     */
    private void onPointExcLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            // Ends whichever header or footer animation started this load, on success and on
            // failure alike.
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.PointExchangeRecordPage pointExcPage = response.getData().getPointExchangeRecordPage();

                    hasMore = pointExcPage.getHasMore();

                    if (!hasMore) {
                        // Marks the footer as having no more data, so further pull-ups do not
                        // start a load animation.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    // The cursor from this page is sent with the next request for this list.
                    cursor = pointExcPage.getCursor();

                    pointRecordExcList.addAll(pointExcPage.getItemsList());
                    pointRecordsExcAdapter.setRecords(pointRecordExcList);
                } catch (Exception e) {
                    // Any exception while reading the page shows the decode-error toast, and the
                    // items already loaded stay in place.
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            // Shows the empty text instead of the list when the adapter has no items. A tap on
            // that text calls clickFresh to try again.
            if (pointRecordsExcAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    // 加载积分记录
    private void loadPointRecords() {
        ApiClient.getInstance().getPointLog(cursor, listType, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onPointRecordsLoaded(message);
            }
        });
    }

    /**
     * Follows the same steps as onPointExcLoaded but reads PointRecordPage and
     * pointRecordsAdapter, which exists only when listType is 1.
     */
    private void onPointRecordsLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.PointRecordPage pointRecordPage = response.getData().getPointRecordPage();

                    hasMore = pointRecordPage.getHasMore();

                    if (!hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    cursor = pointRecordPage.getCursor();

                    pointRecordList.addAll(pointRecordPage.getItemsList());
                    pointRecordsAdapter.setRecords(pointRecordList);

                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            if (pointRecordsAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    private void loadLuckyBet() {
        // Lucky bet records are requested for the user and listType; the request has no page slot.
        ApiClient.getInstance().getFuLuShouBetRecord(MainApplication.getInstance().getUserInfo().getUserId(), listType, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onLuckyBetLoaded(message);
            }
        });
    }

    /**
     * Lucky bet pages store no cursor; page only counts responses. For example, after refresh and
     * one response it goes from 1 to 2.
     */
    private void onLuckyBetLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.LuckyBetPage luckyBetPage = response.getData().getLuckyBetPage();

                    page += 1;
                    hasMore = luckyBetPage.getHasMore();

                    if (!hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    luckyBetRecordList.addAll(luckyBetPage.getItemsList());
                    luckyBetAdapter.setRecords(luckyBetRecordList);
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            if (luckyBetAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    private void loadFulushou() {
        ApiClient.getInstance().getFuLuShouRecord(cursor, pageSize, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onFulushouLoaded(message);
            }
        });
    }

    /**
     * Same steps as the other paged callbacks, using FulushouPage. The cursor it stores is sent
     * with the pageSize of 20 on the next load-more.
     */
    private void onFulushouLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.FulushouPage fulushouPage = response.getData().getFulushouPage();

                    hasMore = fulushouPage.getHasMore();

                    if (!hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    cursor = fulushouPage.getCursor();
                    fulushouRecordList.addAll(fulushouPage.getItemsList());
                    fulushouRecordAdapter.setRecords(fulushouRecordList);
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            if (fulushouRecordAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    // 加载消费记录
    private void loadConsumeRecord() {
        // listType is the record type (1 gems, 2 silver); no consume type is picked (0).
        ApiClient.getInstance().getConsumeLog(listType, 0, cursor, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onConsumeRecordLoaded(message);
            }
        });
    }

    /**
     * Same steps as the other paged callbacks, using ConsumeRecordPage. The stored cursor is the
     * third argument of the next getConsumeLog call.
     */
    private void onConsumeRecordLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.ConsumeRecordPage consumePage = response.getData().getConsumeRecordPage();

                    hasMore = consumePage.getHasMore();

                    if (!hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    cursor = consumePage.getCursor();

                    consumeRecordList.addAll(consumePage.getItemsList());
                    consumeRecordAdapter.setRecords(consumeRecordList);
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            if (consumeRecordAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The task request sends only listType, with no cursor or page size, so each call asks for the
     * same whole task list.
     */
    private void loadUserTask() {
        ApiClient.getInstance().getUserTaskList(listType, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onUserTaskLoaded(message);
            }
        });
    }

    /**
     * Task responses carry no cursor or has-more value here, and setupRefresh turns off load-more
     * for flag 4, so only pull-down or refresh reloads this list.
     */
    private void onUserTaskLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.UserTaskPage userTaskPage = response.getData().getUserTaskPage();

                    // Items are appended, so a second load without a refresh in between would list
                    // each task twice. refresh clears userTaskList, and setUserVisibleHint loads
                    // only when it is empty.
                    userTaskList.addAll(userTaskPage.getItemsList());
                    userTaskAdapter.setTasks(userTaskList);
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            if (userTaskAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for the gift records of the logged-in user's id from MainApplication together with
     * listType. No cursor is sent, so every load asks for the same records.
     */
    private void loadMineGift() {
        ApiClient.getInstance().getGiftRecordList(MainApplication.getInstance().getUserInfo().getUserId(), listType, 200, 0, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onMineGiftLoaded(message);
            }
        });
    }

    private void onMineGiftLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.GiftRecordPage giftPage = response.getData().getGiftRecordPage();

                    hasMore = giftPage.getHasMore();

                    if (!hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    cursor = giftPage.getCursor();

                    // The page's items go straight to the adapter because no list is kept for flag
                    // 3, so refresh has nothing to clear here.
                    mineGiftAdapter.setData(giftPage.getItemsList());
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            if (mineGiftAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    private void loadBlackList() {
        ApiClient.getInstance().getUserBlackList(listType, cursor, pageSize, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onBlackListLoaded(message);
            }
        });
    }

    /**
     * Same steps as the other paged callbacks, using BlackListPage, with the items added to
     * blackList.
     */
    private void onBlackListLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.BlackListPage blackPage = response.getData().getBlackListPage();

                    hasMore = blackPage.getHasMore();

                    if (!hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    cursor = blackPage.getCursor();

                    blackList.addAll(blackPage.getItemsList());
                    blackListAdapter.setItems(blackList);
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            if (blackListAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    private void loadAttention() {
        // The paged lists (lucky-star records, blacklist, attention, visitors) send the pageSize
        // field, 20.
        ApiClient.getInstance().getAttentionList(listType, cursor, pageSize, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onAttentionLoaded(message);
            }
        });
    }

    /**
     * Serves both flag 0 and flag 8, since both share attentionList and attentionAdapter.
     */
    private void onAttentionLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.AttentionPage attentionPage = response.getData().getAttentionPage();

                    hasMore = attentionPage.getHasMore();

                    if (!hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    cursor = (int) attentionPage.getCursor();

                    attentionList.addAll(attentionPage.getItemsList());
                    attentionAdapter.setItems(attentionList);
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            if (attentionAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the visitor page after the current cursor, with pageSize and listType.
     */
    private void loadVisitor() {
        ApiClient.getInstance().getVisitorList(listType, cursor, pageSize, new Action1<Message>() {
            @Override
            public void call(Message message) {
                onVisitorLoaded(message);
            }
        });
    }

    private void onVisitorLoaded(Message msg) {
        SystemUtils.dismissLoadingDialog();
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            refreshLayout.closeHeaderOrFooter();
            ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
            if (response != null) {
                try {
                    ChatProto.VisitorPage visitorPage = response.getData().getVisitorPage();

                    hasMore = visitorPage.getHasMore();

                    if (!hasMore) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    cursor = (int) visitorPage.getCursor();

                    visitorList.addAll(visitorPage.getItemsList());
                    visitorAdapter.setItems(visitorList);
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
            if (visitorAdapter.getItemCount() == 0) {
                refreshLayout.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pull-down always calls refresh. For flag 4, load-more is turned off because task responses
     * never set hasMore or cursor. Other flags get a load-more listener.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        if (listFlag == 4) {
            refreshLayout.setEnableLoadMore(false);
        } else {

            refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // For example, when the last response had hasMore false, pulling up ends the
                    // footer animation at once and shows the no-more toast instead of sending a
                    // request.
                    if (hasMore && listFlag != 4) {
                        loadData();
                    } else {
                        refreshLayout.finishLoadMore();
                        SystemUtils.showToast(getActivity(), getString(R.string.str_not_more_info));
                    }
                }
            });
        }
    }

    /**
     * The empty text is visible only when the list is empty. The click shows the loading dialog
     * itself because refresh does not, and the on*Loaded callback later dismisses it.
     */
    @OnClick(R.id.recycler_view_empty)
    void clickFresh() {
        SystemUtils.showLoadingDialog(getActivity(), true);
        refresh();
    }
}
