/*
 * Shows the draw result of one numbered round. initView reads the round number from the intent,
 * puts it into the title, and requests that round's details from ApiClient. When the reply
 * arrives, showOpenResult parses it and fills the bound views with the drawn symbol, total coins,
 * win status, money, bet and bet coins. A parse or display exception produces a decode-error toast
 * instead.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import rx.functions.Action1;

/**
 * 开奖详情
 */
public class LuckyOpenInfoActivity extends BaseActivity {

    @BindView(R.id.activity_lucky_info_titleBar)
    SimpleTitleBar titleBar;

    @BindView(R.id.activity_lucky_info_open_index)
    TextView openIndexTv;

    @BindView(R.id.activity_lucky_info_open_index_image)
    ImageView openIndexImage;

    @BindView(R.id.activity_lucky_info_all_coin)
    TextView allCoin;

    @BindView(R.id.activity_lucky_info_status)
    TextView statusTv;

    @BindView(R.id.activity_lucky_info_money)
    TextView moneyTv;

    @BindView(R.id.activity_lucky_info_bet)
    TextView betTv;

    @BindView(R.id.activity_lucky_info_coin)
    TextView betCoin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lucky_info;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        // Without a "num" extra the round is 0, and that value is used in both the title and the
        // request.
        int num = getIntent().getIntExtra("num", 0);
        // The string resource is a format pattern; for num 12 its placeholder is filled with 12.
        titleBar.setCenterTv(String.format(getString(R.string.str_open_bet_title), num));

        // The reply is delivered through this callback, so the views are filled some time after
        // initView returns.
        ApiClient.getInstance().getFuLuShouDetail(num, new Action1<Message>() {
            @Override
            public void call(Message result) {
                showOpenResult(result);
            }
        });
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * 显示开奖信息
     */
    private void showOpenResult(Message msg) {
        // The reply can come after the screen has closed, and touching its views then must be
        // avoided.
        if (isDestroyed() || isFinishing())
            return;

        // When parseResult yields null, no view is changed and the layout's defaults stay visible.
        ChatProto.ApiResponse res = ApiClient.getInstance().parseResult(this, msg);
        try {
            if (null != res) {
                ChatProto.LuckyOpenInfo info = res.getData().getLuckyOpenInfo();

                // Appending "" turns the number into a string, so setText(CharSequence) is called.
                // A bare int would be taken as a resource id, and an unknown id throws.
                allCoin.setText(info.getAllCoin() + "");

                // Only 1, 2 and 3 are handled. Any other index leaves the image and label as the
                // layout set them.
                switch (info.getOpenIndex()) {
                    case 1:
                        openIndexImage.setImageResource(R.drawable.playcenter_smallfulushou_fu);
                        openIndexTv.setText(R.string.str_fu);
                        break;
                    case 2:
                        openIndexImage.setImageResource(R.drawable.playcenter_smallfulushou_lu);
                        openIndexTv.setText(R.string.str_lu);
                        break;
                    case 3:
                        openIndexImage.setImageResource(R.drawable.playcenter_smallfulushou_shou);
                        openIndexTv.setText(R.string.str_shou);
                        break;
                }

                if (info.getIsWin()) {
                    statusTv.setText(R.string.str_is_win);
                } else {
                    statusTv.setText(R.string.str_not_win);
                }

                moneyTv.setText(info.getMoney() + "");
                betCoin.setText(info.getBetCoin() + "");
                betTv.setText(info.getBet());
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast((Context) LuckyOpenInfoActivity.this, (CharSequence) getString(R.string.str_msg_decode_error));
        }
    }
}
