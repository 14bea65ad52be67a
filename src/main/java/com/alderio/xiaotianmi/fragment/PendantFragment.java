/*
 * Shows a three-column grid of pendants: the full pendant list when type is 1, or the user's own
 * pendants for any other type, fetched through ApiClient. The first load happens once the view
 * exists and the page is visible, whichever of onCreateView and setUserVisibleHint comes last.
 * Pull-to-refresh and ChatStateEvent notifications load it again. Each response is parsed into the
 * matching cached list and handed to the one adapter created for the current type; every call site
 * branches on type, so the adapter left null is never reached.
 */
package com.alderio.xiaotianmi.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.PendantItemAdapter;
import com.alderio.xiaotianmi.adapter.UserPendantItemAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.ChatStateEvent;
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
 * 挂件列表，type为1时显示全部挂件，否则显示用户挂件
 */

public class PendantFragment extends Fragment {

    @BindView(R.id.fragment_list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view_empty)
    TextView emptyTv;

    /**
     * 道具和用户道具的adaprer,根据type来分别使用
     */
    PendantItemAdapter pendantAdapter;
    /**
     * Only the adapter matching type is created in onCreateView; the other stays null for the
     * fragment's lifetime.
     */
    UserPendantItemAdapter userPendantAdapter;

    /**
     * Cached results: setUserVisibleHint reloads only while the list for the current type is
     * empty, and each successful response replaces the whole content.
     */
    private List<ChatProto.PendantBean> pendants = new ArrayList<>();
    private List<ChatProto.UserPendant> userPendants = new ArrayList<>();

    /**
     * Together these two flags let the first load start from whichever of onCreateView and
     * setUserVisibleHint runs second.
     */
    private boolean userVisible;
    private boolean viewCreated;
    /**
     * Read from the arguments in onCreate; it stays 0 without arguments, which selects the user
     * pendant list.
     */
    private int type;

    /**
     * Kept so onDestroy can end the event-bus subscription made in onCreateView.
     */
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_list_view,container,false);
        ButterKnife.bind(this,view);

        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(layoutManager);

        if (type == 1) {
            pendantAdapter=new PendantItemAdapter(getActivity(), getChildFragmentManager());
            recyclerView.setAdapter(pendantAdapter);
        }
        else {
            userPendantAdapter = new UserPendantItemAdapter(getActivity(), getChildFragmentManager());
            recyclerView.setAdapter(userPendantAdapter);
        }

        // The else belongs to the inner type check, so nothing loads here while the page is not
        // visible; unlike setUserVisibleHint, this load ignores the cache.
        if (userVisible)
            if (type == 1)
                loadPendants();
            else
                loadUserPendants();
        // Set after the check above, so from here on a later visibility hint triggers the load
        // instead.
        viewCreated = true;

        setupRefresh();

        // Only events whose width field equals 145 cause a reload; every other ChatStateEvent is
        // ignored.
        subscription = EventBus.getInstance().observe(ChatStateEvent.class)
                           .subscribe(new Action1<ChatStateEvent>() {
                               @Override
                               public void call(ChatStateEvent event) {
                                   if (event.width == 145)
                                       if (type == 1)
                                           loadPendants();
                                       else
                                           loadUserPendants();
                               }
                           });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unsubscribe() is called only when a subscription exists and isUnsubscribed() returns false.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.userVisible = isVisibleToUser;
        // Reloads only when the cached list for the current type is empty, so swiping back to an
        // already filled page does not fetch again. Before the view exists, the load is left to
        // onCreateView.
        if (isVisibleToUser && viewCreated)
            if (type == 1) {
                if (pendants.size() == 0)
                    loadPendants();
            }
            else if (userPendants.size() == 0)
                loadUserPendants();
    }

    /**
     * The type travels in the arguments bundle so it is restored with the fragment; onCreate reads
     * it back before onCreateView uses it.
     */
    public static PendantFragment newInstance(int type) {
        PendantFragment fragment = new PendantFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null)
            type = arg.getInt("type");
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (type == 1)
                    loadPendants();
                else
                    loadUserPendants();
            }
        });

        // Load-more is disabled, so the list is only ever replaced whole, never appended to.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * 加载道具数据
     */
    private void loadPendants() {
        // The response reaches showPendants as a Message through this callback.
        ApiClient.getInstance().getPendantList(new Action1<Message>() {
            @Override
            public void call(Message message) {
                showPendants(message);
            }
        });
    }

    private void showPendants(Message msg) {
        // Returns before touching any view when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) return;
        // Closes the refresh indicator whether or not parsing succeeds.
        refreshLayout.closeHeaderOrFooter();
        // A null result skips the update, leaving the previous list and adapter as they were.
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
        if (response != null)
            try {
                // The body is read before clear(), so a failure here leaves the previous items in
                // place and only shows the decode-error toast.
                ChatProto.PendantListResponse body = response.getData().getPendantList();
                pendants.clear();
                pendants.addAll(body.getPendantsList());
                pendantAdapter.setPendants(pendants);

            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
    }

    /**
     * 加载用户道具数据
     */
    private void loadUserPendants() {
        ApiClient.getInstance().getUserPendantList(new Action1<Message>() {
            @Override
            public void call(Message message) {
                showUserPendants(message);
            }
        });
    }

    private void showUserPendants(Message msg) {
        // Same steps as showPendants, but for the user pendant list and its adapter.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) return;
        refreshLayout.closeHeaderOrFooter();
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), msg);
        if (response != null)
            try {
                ChatProto.UserPendantListResponse body = response.getData().getUserPendantList();
                userPendants.clear();
                userPendants.addAll(body.getUserPendantsList());
                userPendantAdapter.setPendants(userPendants);

            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
    }
}
