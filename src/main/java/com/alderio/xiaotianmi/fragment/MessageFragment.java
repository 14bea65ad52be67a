package com.alderio.xiaotianmi.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.MessageConversationAdapter;
import com.alderio.xiaotianmi.db.ChatUserBeanDao;

/**
 * 消息 tab: the private conversations stored on this device, newest first, each with its unread
 * count, under the customer service and system head (MessageSystemFragment).
 */
public class MessageFragment extends Fragment {

    @BindView(R.id.fragment_message_recycler)
    RecyclerView recyclerView;

    private MessageConversationAdapter conversationAdapter;
    private MessageSystemFragment systemFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationAdapter = new MessageConversationAdapter(getActivity());
        recyclerView.setAdapter(conversationAdapter);

        systemFragment = new MessageSystemFragment();
        getChildFragmentManager().beginTransaction().add(R.id.fragment_message_system_container, systemFragment).commitAllowingStateLoss();

        refreshConversationList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConversationList();
    }

    /**
     * MainAppActivity calls this itself when it is destroyed, also while this tab was never shown
     * (no host yet), so an exception from super is caught and printed, as in MallFragment.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MainAppActivity shows and hides the tabs, so coming back from a chat is seen here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshConversationList();
        }
    }

    /**
     * Reads the conversations again; MainAppActivity calls it when a message arrives (event 81),
     * possibly before this tab was ever shown.
     */
    public void refreshConversationList() {
        if (conversationAdapter == null) {
            return;
        }
        // The two service accounts have their own rows in the head.
        conversationAdapter.setData(MainApplication.getInstance().daoSession.getChatUserBeanDao().queryBuilder()
                .where(ChatUserBeanDao.Properties.Uid.notIn(10000, 10001))
                .orderDesc(ChatUserBeanDao.Properties.Time)
                .list());
        systemFragment.refresh();
    }
}
