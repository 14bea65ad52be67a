/*
 * Requests the detail of one red thunder as soon as the screen is built, then fills the header
 * texts and the record list from the reply. initView sets up an empty list with its adapter, shows
 * a loading dialog and calls the API. handleDetail runs with the reply, closes the dialog and
 * writes the parsed data into the views.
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
import com.alderio.xiaotianmi.adapter.RedThunderInfoListAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import rx.functions.Action1;

/**
 * 红包雷详情: the coins and the thunder number of the red thunder "packageId", and who grabbed
 * what.
 */
public class RedThunderInfoActivity extends BaseActivity {
    @BindView(R.id.red_thunder_info_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.red_thunder_info_coin)
    TextView coinTv;
    @BindView(R.id.red_thunder_info_num)
    TextView numTv;
    @BindView(R.id.red_thunder_info_recycler)
    RecyclerView recyclerView;

    private RedThunderInfoListAdapter listAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_thunder_info;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new RedThunderInfoListAdapter(this);
        recyclerView.setAdapter(listAdapter);

        SystemUtils.showLoadingDialog(this, true);
        // A missing packageId extra is sent as 0.
        ApiClient.getInstance().getRedThunderDetail(getIntent().getLongExtra("packageId", 0), new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleDetail(message);
            }
        });
    }

    private void handleDetail(Message message) {
        // The dialog is closed first, so it is dismissed even when the reply arrives after the
        // screen has closed and the rest is skipped.
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        // A null from parseResult leaves the screen unfilled.
        if (response == null) {
            return;
        }
        // Any exception while reading the reply or formatting the texts shows the decode-error
        // toast; texts set before the failure stay.
        try {
            ChatProto.ChatRoomContent redThunder = response.getData().getRedThunder();
            coinTv.setText(String.format(getString(R.string.str_red_coins_set), redThunder.getCoins()));
            numTv.setText(String.format(getString(R.string.str_red_end_num_set), redThunder.getEndNum()));
            listAdapter.setItems(redThunder.getRecordsList());
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {
    }
}
