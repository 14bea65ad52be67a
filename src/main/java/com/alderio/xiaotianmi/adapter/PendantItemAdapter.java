/*
 * Shows a grid of purchasable pendants, highlights the tapped one and runs the buy flow for a
 * pendant. Each bound cell and its buy label carry their list position as view id, and the
 * listeners read that id back to find the PendantBean. Tapping the buy label opens a confirmation
 * dialog. Confirming sends the purchase request, and its reply toasts the result, refreshes the
 * stored user wealth and posts a state event. selectedPendant and dialog are shared between the
 * buy and dialog listeners, so the dialog acts on the pendant from the most recent buy tap.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.ApiResponse;
import com.chat.proto.model.ChatProto.PendantBean;
import com.chat.proto.model.ChatProto.UserInfo2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.ChatStateEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.OptionDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Vip礼物Adapter
 */

public class PendantItemAdapter extends RecyclerView.Adapter<PendantItemAdapter.ListViewHolder> {
    private List<PendantBean> pendants = new ArrayList<>();
    /**
     * Position of the highlighted cell; -1 means no cell is highlighted, which holds until the
     * first tap.
     */
    private int selectedPosition = -1;
    private Activity activity;
    RequestOptions requestOptions;
    private View.OnClickListener itemClickListener;
    private OptionDialog dialog;
    private View.OnClickListener buyClickListener;
    private View.OnClickListener dialogClickListener;
    /**
     * Set by the buy listener and read when the dialog is confirmed; it is not cleared after the
     * purchase.
     */
    private PendantBean selectedPendant;

    public PendantItemAdapter(Activity activity, FragmentManager fm) {
        this.activity = activity;
        this.requestOptions = ImageOptions.getDefaultPicOptions();
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBindViewHolder set the view id to the adapter position, so the id doubles as
                // the index into pendants.
                int position = v.getId();
                selectedPosition = position;
                // A full refresh rebinds every cell, so the previously highlighted cell goes back
                // to the normal background.
                notifyDataSetChanged();
                PendantBean pb = pendants.get(position);
                EventBus.getInstance().postIntText(144, pb.getImageUrl());
            }
        };
        this.buyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = v.getId();
                selectedPendant = pendants.get(position);
                // The price reads as a gem amount unless priceType is 2, in which case the
                // gold-amount string replaces it.
                String gemNum = String.format(PendantItemAdapter.this.activity.getString(R.string.str_gem_num), selectedPendant.getPrice());
                if (selectedPendant.getPriceType() == 2) {
                    gemNum = String.format(PendantItemAdapter.this.activity.getString(R.string.str_gold_num), selectedPendant.getPrice());
                }
                String tip = String.format(PendantItemAdapter.this.activity.getString(R.string.str_buy_pendant_tips), gemNum, selectedPendant.getName());
                // dialogClickListener is read from the field at tap time, after the constructor
                // has assigned it, so the dialog gets a non-null listener even though that
                // listener is created further down.
                dialog = new OptionDialog(PendantItemAdapter.this.activity).showTitleMsg(PendantItemAdapter.this.activity.getString(R.string.str_dialog_title), tip, dialogClickListener);
                dialog.show();
            }
        };
        this.dialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok_cancel:
                        // Both buttons close the dialog first; the check avoids dismissing a
                        // dialog that is already closed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.ok_sure:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // Nothing is requested unless a pendant was chosen through a buy label.
                        if (selectedPendant != null) {
                            // Each operatePendant call passes the pendant id together with two constant
                            // arguments of 1.
                            ApiClient.getInstance().operatePendant(1, 1, selectedPendant.getId(), new Action1<Message>() {
                                @Override
                                public void call(Message msg) {
                                    handlePurchase(msg);
                                }
                            });
                        }
                        break;

                }
            }
        };
    }

    /**
     * 购买响应
     */
    private void handlePurchase(Message msg) {
        // The reply can arrive after the activity has gone away; returning early avoids toasts and
        // further requests for a dead screen.
        if (PendantItemAdapter.this.activity.isDestroyed() || PendantItemAdapter.this.activity.isFinishing()) {
            return;
        }
        ApiResponse response = ApiClient.getInstance().parseResult(PendantItemAdapter.this.activity, msg);
        if (response == null) {
            return;
        }
        // Any exception while reading the reply, refreshing or posting is caught and shown as a
        // decode-error toast instead of crashing.
        try {
            //提示购买成功
            SystemUtils.showToast(PendantItemAdapter.this.activity, response.getResult().getMessage());
            //重新获取用户数据
            requestUserInfo();
            EventBus.getInstance().post(new ChatStateEvent(145, 0));
        } catch (Exception ex) {
            ex.printStackTrace();
            SystemUtils.showToast(PendantItemAdapter.this.activity, PendantItemAdapter.this.activity.getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // Fetches the current user's info by the id stored in MainApplication; handleUserInfo gets
        // the reply.
        ApiClient.getInstance().getUserInfo(MainApplication.getInstance().getUserInfo().getUserId(), 1, new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleUserInfo(msg);
            }
        });
    }

    /**
     * 获取用户信息响应
     */
    private void handleUserInfo(Message msg) {
        ApiResponse response = ApiClient.getInstance().parseResult(MainApplication.getInstance(), msg);
        if (response == null) {
            return;
        }
        try {
            // Only the wealth part of the reply is used; the stored user info is rebuilt from its
            // current value with just the wealth replaced.
            UserInfo2 userInfo2 = response.getData().getUserInfoResult().getUserInfo().getWealth();
            MainApplication.getInstance().setUserInfo(MainApplication.getInstance().getUserInfo().toBuilder().setWealth(userInfo2).build());
        } catch (Exception ex) {
            ex.printStackTrace();
            SystemUtils.showToast(MainApplication.getInstance(), activity.getString(R.string.str_msg_decode_error));
        }
    }

    @Override
    @NonNull
    public PendantItemAdapter.ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(activity).inflate(R.layout.item_pendant_gridview, parent, false);
        PendantItemAdapter.ListViewHolder viewHolder = new PendantItemAdapter.ListViewHolder(cell);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // The id is rewritten on every bind, so a recycled view reports its current position to
        // itemClickListener.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(itemClickListener);

        PendantBean pendantBean = pendants.get(position);
        holder.priceText.setText(pendantBean.getName());
        if (selectedPosition == position) {
            holder.pendantLayout.setBackgroundResource(R.drawable.vip_gift_pre);
        } else {
            holder.pendantLayout.setBackgroundResource(R.drawable.vip_gift_nor);
        }
        //购买
        holder.text02.setText(R.string.str_pendant_buy);
        // The buy label gets the same position id, so buyClickListener finds the pendant
        // separately from the cell click.
        holder.text02.setId(position);
        holder.text02.setOnClickListener(buyClickListener);

        Glide.with(MainApplication.getInstance()).load(pendantBean.getImageUrl()).apply(requestOptions).into(holder.pendantImage);
    }

    @Override
    public int getItemCount() {
        return getPendantCount();
    }

    public int getPendantCount() {
        // setPendants accepts null, which makes the count 0 instead of throwing.
        return pendants != null ? pendants.size() : 0;
    }

    /**
     * Keeps the caller's list by reference and redraws all cells; selectedPosition is not reset,
     * so the same index stays highlighted in the new list.
     */
    public void setPendants(List<PendantBean> pendants) {
        this.pendants = pendants;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_pendant_layout)
        ConstraintLayout pendantLayout;
        @BindView(R.id.item_pendant_image)
        ImageView pendantImage;
        @BindView(R.id.item_pendant_price)
        TextView priceText;
        @BindView(R.id.item_pendant_text02)
        TextView text02;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
