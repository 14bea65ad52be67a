/*
 * A centred dialog for sending a gift to another user. It shows the gift's name, image and price,
 * with a currency icon and colour chosen by price type, plus two bonus values. The user can step
 * the quantity between 1 and 9999 and then confirm, which sends a give-gift request through
 * ApiClient. The response handler hides the loading dialog and, for a parsed result, shows its
 * message, updates the cached user's wealth, posts an event, closes the dialog and sends the
 * returned chat text to the recipient. Views and click handlers are wired by ButterKnife.bind
 * through GiveGiftDialog_ViewBinding during onCreate.
 */
package com.alderio.xiaotianmi.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.api.ChatMessageSender;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;

import rx.functions.Action1;

public class GiveGiftDialog extends Dialog {
    public Activity activity;
    private ChatProto.GiftInfo giftInfo;
    private ChatProto.UserInfo targetUser;
    /**
     * giftId is the id sent in the request; giftInfo supplies the display values and is also
     * passed along with it.
     */
    private int giftId;

    @BindView(R.id.dialog_gift_name)
    TextView giftName;
    @BindView(R.id.dialog_gift_image)
    ImageView giftImage;
    @BindView(R.id.dialog_gift_price)
    TextView giftPrice;
    @BindView(R.id.dialog_gift_profit1)
    TextView giftProfit1;
    @BindView(R.id.dialog_gift_profit2)
    TextView giftProfit2;
    @BindView(R.id.dialog_gift_num_delete)
    ImageView giftDelete;
    @BindView(R.id.dialog_gift_num_add)
    ImageView giftAdd;
    @BindView(R.id.dialog_gift_edit)
    EditText giftNum;
    @BindView(R.id.dialog_gift_cb)
    CheckBox giftCb;
    @BindView(R.id.dialog_gift_sure)
    Button giftSuer;

    public GiveGiftDialog(Activity context, ChatProto.GiftInfo giftInfo, ChatProto.UserInfo targetUser,
                          int giftId) {
        super(context, R.style.Dialog_gift);
        this.activity = context;
        this.giftInfo = giftInfo;
        this.targetUser = targetUser;
        this.giftId = giftId;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of the setup sits in one try block, so an exception is printed and every step after
        // the failing one is skipped, leaving the dialog partly filled in.
        try {
            View inflate = View.inflate(activity, R.layout.dialog_give_gift, null);
            setContentView(inflate);
            ButterKnife.bind(this, inflate);
            RequestOptions options = ImageOptions.getDefaultPicOptions();
            giftName.setText(giftInfo.getName());
            // Price type 1 shows the gem_22 icon in app_gold_color, and type 2 shows the gold_22
            // icon in app_silver_color; any other type leaves the price view as the layout defines
            // it.
            if (giftInfo.getPriceType() == 1) {
                giftPrice.setCompoundDrawables(SystemUtils.getDrawableWithBounds(activity, R.drawable.gem_22), null, null,
                        null);
                giftPrice.setText("" + giftInfo.getPrice());
                giftPrice.setTextColor(ContextCompat.getColor(activity, R.color.app_gold_color));
            } else if (giftInfo.getPriceType() == 2) {
                giftPrice.setCompoundDrawables(SystemUtils.getDrawableWithBounds(activity, R.drawable.gold_22), null, null,
                        null);
                giftPrice.setText("" + giftInfo.getPrice());
                giftPrice.setTextColor(ContextCompat.getColor(activity, R.color.app_silver_color));
            }
            // The hero and love bonus values are inserted into format strings taken from
            // resources.
            giftProfit1.setText(String.format(activity.getString(R.string.str_hero_add), giftInfo.getHeroAdd()));
            giftProfit2.setText(String.format(activity.getString(R.string.str_love_add), giftInfo.getLoveAdd()));
            // The image load is tied to the application context rather than the activity.
            Glide.with(MainApplication.getInstance()).load(giftInfo.getImageUrl()).apply(options).into(giftImage);
            // Placing the cursor at position 1 requires the quantity field to already hold at
            // least one character from the layout; otherwise it throws, and the window setup below
            // is skipped.
            giftNum.setSelection(1);

            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            //dialog的宽
            params.width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;

            //dialog的高
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //背景，取值[0,1]，0完全不变暗，1完全变黑
            params.dimAmount = 0.17f;
            //让dialog后面的背景变暗
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            //软键盘弹出时调整布局大小
            params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            //再设置dialog的位置（中间）
            params.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        try {
            // The dialog can be dismissed with back or by touching outside it; an exception from
            // show() is printed rather than thrown.
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.dialog_gift_num_delete)
    void deletNum() {
        // An empty field resets to 1. Otherwise the value is decremented and held at a minimum of
        // 1, so "5" becomes 4 and "1" stays 1. After each change the cursor moves to the end.
        if (TextUtils.isEmpty(giftNum.getText().toString())) {
            giftNum.setText("1");
            giftNum.setSelection(giftNum.getText().length());
        } else {
            int num = Integer.parseInt(giftNum.getText().toString()) - 1;
            if (num <= 0) {
                num = 1;
            }
            giftNum.setText("" + num);
            giftNum.setSelection(giftNum.getText().length());
        }
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.dialog_gift_num_add)
    void addNum() {
        if (TextUtils.isEmpty(giftNum.getText().toString())) {
            giftNum.setText("1");
            giftNum.setSelection(giftNum.getText().length());
        } else {
            // The increment is capped at 9999, so "9999" stays 9999, and a typed "12000" is pulled
            // down to 9999 on the next press.
            int num = Integer.parseInt(giftNum.getText().toString()) + 1;
            if (num > 9999) {
                num = 9999;
            }
            giftNum.setText(num + "");
            giftNum.setSelection(giftNum.getText().length());
        }
    }

    @OnClick(R.id.dialog_gift_sure)
    void giveGiftList() {
        // An empty quantity is set to 1 before parsing, so the request carries the count the field
        // shows, along with the checkbox state.
        if (TextUtils.isEmpty(giftNum.getText().toString())) {
            giftNum.setText("1");
        }
        // The loading dialog shown here is dismissed first thing in handleResponse, before any
        // other check.
        SystemUtils.showLoadingDialog(activity, true);
        ApiClient.getInstance().giveGift(targetUser.getUserId(), giftId, Integer.parseInt(giftNum.getText().toString()), giftCb.isChecked(), giftInfo, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleResponse(message);
            }
        });
    }

    private void handleResponse(Message message) {
        SystemUtils.dismissLoadingDialog();
        // If the activity has gone away, the response is dropped because the toast and the dialog
        // dismissal need a live activity.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // A null parse result skips every update and leaves this dialog open.
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(activity, message);
        if (response != null) {
            try {
                SystemUtils.showToast(activity, response.getResult().getMessage());
                // The cached user is rebuilt with only the wealth field replaced by the value from
                // the gift result; the event code 21 is then posted on the app's EventBus.
                MainApplication.getInstance().setUserInfo(MainApplication.getInstance().getUserInfo().toBuilder().setWealth(response.getData().getGiftResult()
                        .getWealth()).build());
                EventBus.getInstance().postInt(21);
                // The dialog closes before the chat message is sent, and any exception in this
                // block, including one from that send, ends in the decode-error toast.
                dismiss();

                // The recipient's user id is sent as its decimal string, with targetUser passed
                // along with it.
                ChatMessageSender.sendTextMessage("" + targetUser.getUserId(), response.getData().getGiftResult().getChatText(), targetUser);
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(activity, activity.getString(R.string.str_msg_decode_error));
            }
        }
    }
}
