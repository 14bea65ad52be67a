/*
 * Shows a paged home list of users, plus banners, in a RecyclerView with pull-to-refresh and
 * load-more. onCreateView binds the views, restores the saved sex filter and starts the first user
 * and banner requests. Replies come back through Action1 callbacks into handleUsers and
 * handleMessages, which do nothing once the activity is gone. Paging follows the lastId cursor: a
 * filter change or a refresh resets it to 0 and sets needReload, so the next reply replaces the
 * list. Load-more appends the next page until the server sets noMore.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.MainUsersInfoAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MainFragment extends Fragment implements SimpleTitleBar.TitleBarListener {

  @BindView(R.id.fragment_main_titleBar) SimpleTitleBar titleBar;
  @BindView(R.id.fragment_main_recyclerview) RecyclerView recyclerView;
  @BindView(R.id.fragment_main_refreshLayout) SmartRefreshLayout refreshLayout;
  MainUsersInfoAdapter adapter;
  /**
   * Holds every page received so far; the same list object is handed to the adapter after each
   * reply.
   */
  private ArrayList<ChatProto.UserInfo> userList = new ArrayList<>();
  // true once the server reports there are no further pages
  private boolean noMore;
  /**
   * Paging cursor taken from the last reply; 0 asks for the first page.
   */
  private long lastId;
  // -1: all, 1: male, 0: female
  private int sexFilter = -1;
  private OptionDialog filterDialog;
  /**
   * Set when a reload starts; the next user reply clears userList before it appends.
   */
  boolean needReload = false;

  @Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_main, container, false);
    ButterKnife.bind(this, view);
    // Falls back to -1 (all users) when no choice has been saved.
    sexFilter = SharedPrefs.getInstance(getActivity(), "xtm").getInt("select_sex", -1);
    titleBar.setOnItemClickListener(this);
    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(manager);
    adapter = new MainUsersInfoAdapter(getActivity());
    recyclerView.setAdapter(adapter);
    // The matching dismiss happens at the top of handleUsers, whatever the reply holds.
    SystemUtils.showLoadingDialog(getActivity(), true);
    requestUsers();
    requestMessages();
    initRefreshLayout();
    return view;
  }

  private void requestMessages() {
    ApiClient.getInstance().getAppBanner(1, new Action1<Message>() {
      @Override public void call(Message message) {
        handleMessages(message);
      }
    });
  }

  private void handleMessages(Message message) {
    // A banner reply that arrives after the activity is destroyed or finishing is dropped.
    if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
      return;
    }
    ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(getActivity(), message);
    if (apiResponse != null) {
      try {
        List<ChatProto.BannerData> datas = apiResponse.getData().getHomeBanner().getBannerList();
        adapter.setBanners(datas);
      } catch (Exception e) {
        e.printStackTrace();
        SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
      }
    }
  }

  private void requestUsers() {
    // Asks for 20 users after the current lastId under the current sexFilter.
    ApiClient.getInstance().getHomeUsers(sexFilter, lastId, 20, new Action1<Message>() {
      @Override public void call(Message message) {
        handleUsers(message);
      }
    });
  }

  private void handleUsers(Message message) {
    // Dismissing the dialog and closing the header or footer come before the activity check, so
    // the spinners stop even when the reply is discarded.
    SystemUtils.dismissLoadingDialog();
    refreshLayout.closeHeaderOrFooter();
    if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
      return;
    }
    ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(getActivity(), message);
    if (apiResponse != null) {
      try {
        ChatProto.UserPage userPage = apiResponse.getData().getUserPage();
        // The cursor and the end flag come from this reply before any user is filtered out.
        noMore = userPage.getNoMore();
        lastId = userPage.getLastId();
        // The clear is deferred until the first reload page arrives, so the old list stays on
        // screen until then.
        if (needReload) {
          userList.clear();
          needReload = false;
        }
        List<ChatProto.UserInfo> users = userPage.getUserList();
        for (ChatProto.UserInfo info: users) {
          // skip the logged-in user
          if(info.getUserId() != MainApplication.getInstance().getUserInfo().getUserId()) {
            userList.add(info);
          }
        }
        // The adapter always gets the whole accumulated list, not just this page.
        adapter.setUsers(userList);
      } catch (Exception e) {
        e.printStackTrace();
        SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
      }
    }
  }

  @Override public void onLeftClick(View view) {

  }

  @Override public void onRightClick(View view) {
    // Created on first use and then reused, so the same dialog instance is shown each time.
    if (filterDialog == null) {
      filterDialog = new OptionDialog(getActivity()).showUserSelect(getActivity(), filterClickListener);
    }
    filterDialog.show();
  }

  View.OnClickListener filterClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // The dialog closes on any option click, even when the choice is unchanged.
      if (filterDialog != null && filterDialog.isShowing()) {
        filterDialog.dismiss();
      }
      switch (v.getId()) {
        case R.id.user_select_rb_all:
          // Picking the filter already in force returns early, with no saved change and no
          // request.
          if (sexFilter == -1) {
            return;
          }
          sexFilter = -1;
          SharedPrefs.getInstance(getActivity(), "xtm").putInt("select_sex", -1);
          break;
        case R.id.user_select_rb_nan:
          if (sexFilter == 1) {
            return;
          }
          sexFilter = 1;
          SharedPrefs.getInstance(getActivity(), "xtm").putInt("select_sex", 1);
          break;
        case R.id.user_select_rb_nv:
          if (sexFilter == 0) {
            return;
          }
          sexFilter = 0;
          SharedPrefs.getInstance(getActivity(), "xtm").putInt("select_sex", 0);
          break;
      }
      // An id that matches no case leaves sexFilter as it is but still reaches this point and
      // reloads.
      lastId = 0;
      needReload = true;
      SystemUtils.showLoadingDialog(getActivity(), true);
      requestUsers();
    }
  };

  private void initRefreshLayout() {
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-to-refresh restarts paging and refreshes banners at the same time.
        lastId = 0;
        needReload = true;
        requestUsers();
        requestMessages();
      }
    });
    refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
      @Override public void onLoadMore(RefreshLayout refreshlayout) {
        // Once the server has set noMore, the footer is closed at once and no request is sent.
        if (noMore) {
          refreshlayout.finishLoadMore();
          SystemUtils.showToast(getActivity(), getString(R.string.str_not_more_info));
        } else {
          // Keeps the current lastId, so the reply is appended after the existing users.
          requestUsers();
        }
      }
    });
  }
}
