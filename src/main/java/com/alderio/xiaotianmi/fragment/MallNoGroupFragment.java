/*
 * Shows a list of recommended families, with a button that opens family creation and a button that
 * requests another page. onCreateView inflates the layout, binds the views and sets a vertical
 * list with its adapter, then requests page 1. Each reply arrives in an Action1 callback and is
 * parsed in showRecommendList. The families it yields are passed to the adapter. The create button
 * compares a stored required level with the user's current level before opening
 * CreateFamilyActivity.
 */
package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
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
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.CreateFamilyActivity;
import com.alderio.xiaotianmi.adapter.FamilyRecommendAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.List;

import rx.functions.Action1;

public class MallNoGroupFragment extends Fragment {

    /**
     * Assigned directly by the generated binding class, which is why they are package-private.
     */
    @BindView(R.id.fragment_mall_group_recycle_view) RecyclerView recyclerView;
    @BindView(R.id.fragment_mall_group_new) Button groupNew;

    /**
     * Created in onCreateView before the first request, so showRecommendList has an adapter to
     * hand items to.
     */
    private FamilyRecommendAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_group_null, container, false);
        // Binding must come before recyclerView is used, since the field is null until then.
        ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FamilyRecommendAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        requestPage(1);

        return view;
    }

    @OnClick(R.id.fragment_mall_group_new)
    void groupNew() {
        // The required level comes from the "xtm" preferences and defaults to 0 when never stored.
        // For example, a stored 5 against user level 3 gives 5 > 3 and shows the toast, while user
        // level 5 is not less and opens creation.
        int createLevel = SharedPrefs.getInstance(getActivity(), "xtm").getInt("create_level", 0);
        if (createLevel > MainApplication.getInstance().getUserInfo().getLevelInfo().getLevel()) {
            SystemUtils.showToast(getActivity(),"您的等级不足，无法创建家族");
        } else {
            Intent intent = new Intent(getActivity(), CreateFamilyActivity.class);
            startActivity(intent);
        }
    }

    private void requestPage(final int page) {
        ApiClient.getInstance().getFamilyRecommend(page, new Action1<Message>() {
            @Override
            public void call(Message response) {
                showRecommendList(response);
            }
        });
    }

    private void showRecommendList(final Message msg) {
        // A null parse result leaves the adapter's current items unchanged.
        ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(MainApplication.getInstance(), msg);
        // Any exception while reading the nested response data or setting items is logged and
        // reported as a decode-error toast instead of crashing.
        try {
            if (apiResponse != null) {
                List<ChatProto.FamilyInfo> list = apiResponse.getData().getFamilyRecommend().getFamiliesList();
                adapter.setItems(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(MainApplication.getInstance(), getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * Uses the same request and display path as the first load, but with page argument 2.
     */
    @OnClick(R.id.fragment_mall_group_change)
    void changeList() {
        // Type 2: the server answers the batch after the one it last showed this user.
        requestPage(2);
    }
}
