/*
 * Shows a bottom sheet for buying a pendant for 1, 3 or 6 months. onCreate parses a PendantBean
 * from the "pendantInfo" argument bytes. If that fails or the bytes are absent, onCreateView
 * dismisses the sheet; otherwise it selects the one-month option and shows the price. The month
 * buttons share monthCount and pendantInfo with updatePrice, and the buy button sends the chosen
 * months and pendant id to the server. A successful reply shows the server's message, starts a
 * refresh of the user's wealth, dismisses the sheet and posts a ChatStateEvent on the app's
 * EventBus.
 */
package com.alderio.xiaotianmi.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.PendantBean;
import com.chat.proto.model.ChatProto.UserInfo2;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.ChatStateEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.SystemUtils;

import rx.functions.Action1;

public class BuyPendantFragment extends BottomSheetDialogFragment {
    @BindView(R.id.fragment_buy_one_month)
    TextView tvOne;
    @BindView(R.id.fragment_buy_three_month)
    TextView tvThree;
    @BindView(R.id.fragment_buy_six_month)
    TextView tvSix;
    @BindView(R.id.fragment_buy_pendant_price_num)
    TextView tvPrice;

    /**
     * Null until onCreate parses the arguments, and stays null when the bytes are missing or are
     * not a valid PendantBean.
     */
    private PendantBean pendantInfo;
    /**
     * Multiplier for the unit price. It starts at 1 to match the one-month option that
     * onCreateView marks as selected.
     */
    int monthCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            byte[] data = bundle.getByteArray("pendantInfo");
            if (null != data) {
                try {
                    pendantInfo = PendantBean.parseFrom(data);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_pendant, container, false);
        ButterKnife.bind(this, view);

        // The view is still returned after dismiss so onCreateView has a valid result. The price
        // is drawn only when pendantInfo exists, because updatePrice reads it.
        if (pendantInfo == null) {
            dismiss();
        } else {
            tvOne.setSelected(true);
            updatePrice();
        }

        return view;
    }

    /**
     * The total is the unit price times monthCount. For example, price 30 with the three-month
     * option gives 90, which is formatted with the gem or gold string and shown beside the
     * matching icon on the text's left side.
     */
    private void updatePrice() {
        if (pendantInfo.getPriceType() == 1) {  //1:钻石；其他：金币
            tvPrice.setText(String.format(getString(R.string.str_gem_num), pendantInfo.getPrice() * monthCount));
            tvPrice.setCompoundDrawables(SystemUtils.getDrawableWithBounds(getActivity(), R.drawable.gem_22),
                    null, null, null);
        } else {
            tvPrice.setText(String.format(getString(R.string.str_gold_num), pendantInfo.getPrice() * monthCount));
            tvPrice.setCompoundDrawables(SystemUtils.getDrawableWithBounds(getActivity(), R.drawable.gold_22),
                    null, null, null);
        }

    }

    /**
     * Each month option clears the other two selections so exactly one is highlighted, then stores
     * its count and redraws the price.
     */
    @OnClick(R.id.fragment_buy_one_month)
    void clickOne() {
        tvOne.setSelected(true);
        tvThree.setSelected(false);
        tvSix.setSelected(false);
        monthCount = 1;
        updatePrice();
    }

    @OnClick(R.id.fragment_buy_three_month)
    void clickThree() {
        tvOne.setSelected(false);
        tvThree.setSelected(true);
        tvSix.setSelected(false);
        monthCount = 3;
        updatePrice();
    }

    @OnClick(R.id.fragment_buy_six_month)
    void clickSix() {
        tvOne.setSelected(false);
        tvThree.setSelected(false);
        tvSix.setSelected(true);
        monthCount = 6;
        updatePrice();
    }

    @OnClick(R.id.fragment_buy_button)
    void clickBuy() {
        // The reply arrives later through the callback, so the sheet may already be gone when
        // onBuyResult runs.
        ApiClient.getInstance().operatePendant(1, monthCount, pendantInfo.getId(), new Action1<Message>() {
            @Override
            public void call(Message message) {
                onBuyResult(message);
            }
        });
    }

    private void onBuyResult(Message message) {
        // All handling is skipped once the host activity is gone, because the toast and dismiss
        // below need a live activity.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        // parseResult returns null for a reply it does not accept, and nothing more happens here
        // in that case.
        ApiResponse response = ApiClient.getInstance().parseResult(getActivity(), message);
        if (response != null) {
            try {
                SystemUtils.showToast(getActivity(), response.getResult().getMessage());
                // The wealth refresh starts before the sheet is dismissed. Its callback uses the
                // application context instead of the activity.
                requestUserInfo();
                dismiss();
                EventBus.getInstance().post(new ChatStateEvent(145, 0));
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(getActivity(), getString(R.string.str_msg_decode_error));
            }
        }
    }

    private void requestUserInfo() {
        ApiClient.getInstance().getUserPropertyInfo(
                MainApplication.getInstance().getUserInfo().getUserId(),
                new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        onUserInfoResult(message);
                    }
                });
    }

    /**
     * Replaces only the wealth part of the stored user info. It rebuilds from the current object,
     * so all other fields are kept.
     */
    private void onUserInfoResult(Message message) {
        ApiResponse response;
        response = ApiClient.getInstance().parseResult(MainApplication.getInstance(), message);
        if (response != null) {
            try {
                UserInfo2 u2 = response.getData().getUserWealth().getWealth();
                MainApplication.getInstance().setUserInfo(
                        MainApplication.getInstance().getUserInfo().toBuilder().setWealth(u2).build());
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(MainApplication.getInstance(),
                        getString(R.string.str_msg_decode_error));
            }
        }
    }

}
