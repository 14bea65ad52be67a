/*
 * Shows the gifts a user has received in a vertical list, fetched in a single request for the user
 * id passed in the intent extra uid. loadGifts sends that request at start and again on each
 * pull-to-refresh. handleGiftsResponse gives the parsed records to the adapter, then switches
 * between the list and an empty-text view depending on the adapter's item count. Load-more is
 * turned off, so no paging state is kept.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.MineGiftRecordListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.functions.Action1;

/**
 * 收到的礼物
 */
public class GetGiftsListActivity extends BaseActivity {

    @BindView(R.id.get_gifts_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.get_gifts_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.get_gifts_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view_empty)
    TextView emptyTv;

    MineGiftRecordListAdapter adapter;

    private int uid;//用户id

    @Override
    public int getLayoutId() {
        return R.layout.activity_get_gift_list;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);

        // Falls back to 0 when the extra is missing, and that 0 is then sent as the user id.
        uid = getIntent().getIntExtra("uid", 0);


        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        adapter = new MineGiftRecordListAdapter(this, 1);
        recyclerView.setAdapter(adapter);

        initRefreshLayout();

        // The refresh listener is attached before the first load, so a pull during the initial
        // request already triggers a reload.
        loadGifts();
    }

    /**
     * 加载用户收到的礼物列表
     */
    private void loadGifts() {
        // The same fixed arguments are used on every call, so each refresh asks for the same data
        // again.
        ApiClient.getInstance().getGiftRecordList(uid,1,200,0, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleGiftsResponse(message);
            }
        });
    }

    /**
     * 处理加载用户收到的礼物列表
     */
    private void handleGiftsResponse(Message message) {
        SystemUtils.dismissLoadingDialog();

        if (isDestroyed() || isFinishing()) {
            return;
        }

        // Stops the refresh indicator before parsing, so it ends even on an error reply.
        refreshLayout.closeHeaderOrFooter();

        ChatProto.ApiResponse baseResponse = ApiClient.getInstance().parseResult(this, message);
        if (baseResponse != null) {
            try {
                ChatProto.GiftRecordPage giftRecord = baseResponse.getData().getGiftRecordPage();
                adapter.setData(giftRecord.getItemsList());
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
        // Runs after every reply that reaches a live screen, including a rejected or undecodable
        // one. In that case setData was not called, so the choice is made on the items the adapter
        // already had.
        if (adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化RefreshLayout
     */
    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadGifts();
            }
        });
        // With load-more off, pull-to-refresh is the only way to reload.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }
}
