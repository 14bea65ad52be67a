/*
 * Shows a family's members in a five-column grid, fetched page by page with pull-to-refresh and
 * load-more. The FamilyInfo given to newInstance travels as protobuf bytes in the fragment
 * arguments and is parsed back in onCreate. onCreateView binds the views, attaches the adapter and
 * starts the first load. Each load asks the server for page pageIndex, and the response handler
 * clears or extends the shared members list and advances pageIndex. The refresh listener resets
 * pageIndex to 1, and load-more is refused once a response reports no more pages.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.FamilyGroupPeopleAllAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class FamilyMemberFragment extends Fragment {
    @BindView(R.id.fragment_list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_list_refreshLayout)
    SmartRefreshLayout refreshLayout;

    private com.chat.proto.model.ChatProto.FamilyInfo familyInfo;
    private FamilyGroupPeopleAllAdapter adapter;
    /**
     * Set from the last response's hasMore flag, and read only by the load-more listener.
     */
    private boolean isLastPage;
    /**
     * Members per page, as the server pages them; pageIndex is 1-based.
     */
    private final int pageSize = 20;
    /**
     * Next page to request. It starts at 1, is reset to 1 by pull-to-refresh, and goes up by one
     * after each parsed response.
     */
    private int pageIndex = 1;
    /**
     * Holds every page loaded since the last page-1 load, and is handed whole to the adapter after
     * each response.
     */
    private final List<com.chat.proto.model.ChatProto.FamilyMember> members = new ArrayList<>();

    public static FamilyMemberFragment newInstance(com.chat.proto.model.ChatProto.FamilyInfo familyInfo) {
        FamilyMemberFragment fragment = new FamilyMemberFragment();
        Bundle args = new Bundle();
        // The message is stored as bytes because a protobuf message is not itself a Bundle type,
        // and onCreate parses it back.
        args.putByteArray("familyInfo", familyInfo.toByteArray());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            byte[] familyInfoBytes = getArguments().getByteArray("familyInfo");
            if (familyInfoBytes != null) {
                try {
                    familyInfo = com.chat.proto.model.ChatProto.FamilyInfo.parseFrom(familyInfoBytes);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        ButterKnife.bind(this, view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FamilyGroupPeopleAllAdapter(getActivity(), getChildFragmentManager());
        recyclerView.setAdapter(adapter);
        // Starts the request for the first page, whose result arrives through
        // handleMembersResponse.
        loadMembers();
        setupRefresh();
        return view;
    }

    private void loadMembers() {
        if (familyInfo != null) {
            ApiClient.getInstance().getFamilyMembers(familyInfo.getId(), MainApplication.getInstance().getUserInfo().getUserId(), pageIndex, new Action1<Message>() {
                @Override
                public void call(Message message) {
                    handleMembersResponse(message);
                }
            });
        }
    }

    private void handleMembersResponse(Message message) {
        // A response that arrives after the activity is gone is dropped, and pageIndex stays
        // unchanged.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            // Ends whichever refresh or load-more animation is running, even when the body below
            // fails to parse.
            refreshLayout.closeHeaderOrFooter();
            com.chat.proto.model.ChatProto.ApiResponse body = ApiClient.getInstance().parseResult(getActivity(), message);
            if (body != null) {
                try {
                    // Page 1 replaces the list; later pages append.
                    if (pageIndex == 1) {
                        members.clear();
                    }
                    // Example: the first load requests page 1, clears the list, appends its
                    // members and leaves pageIndex at 2. A load-more then requests page 2, appends
                    // its members and leaves pageIndex at 3.
                    pageIndex++;
                    com.chat.proto.model.ChatProto.FamilyMemberList memberList = body.getData().getFamilyMemberList();
                    isLastPage = !memberList.getHasMore();
                    members.addAll(memberList.getMembersList());
                    adapter.setItems(members);
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
                }
            }
        }
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The reset comes before the load so that the response handler sees page 1 and
                // replaces the list rather than appending to it.
                pageIndex = 1;
                loadMembers();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No request is made here, so the footer is closed at once because no response
                // will close it.
                if (isLastPage) {
                    refreshLayout.finishLoadMore();
                    SystemUtils.showToast(getActivity(), getString(R.string.str_not_more_info));
                } else {
                    loadMembers();
                }
            }
        });
    }
}
