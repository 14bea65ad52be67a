/*
 * Shows blocked users in a RecyclerView and lets the user unblock one after confirming in a
 * dialog. Binding stores each row's position in its operate button id. The shared unblock listener
 * reads that id back, saves the user id in targetUid and opens an OptionDialog. The dialog's
 * button listener dismisses it and, for the ok button only, calls unblock, which sends the request
 * for the saved id. The reply shows the server's message and posts event 20. setItems swaps in a
 * whole new list.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.OptionDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class BlackListAdapter extends RecyclerView.Adapter {

    private List<ChatProto.BlackItem> items = new ArrayList<>();
    private Activity activity;

    private RequestOptions headOptions; // 头像
    private RequestBuilder<Drawable> headRequest; // 缩略图
    /**
     * Both are built once in the constructor. confirmClickListener is handed to every new dialog.
     */
    private View.OnClickListener unblockClickListener, confirmClickListener;
    /**
     * State shared between the unblock tap and the dialog confirm. It is written in
     * unblockClickListener and read by confirmClickListener and unblock, so a newer tap overwrites
     * the previous user.
     */
    private OptionDialog confirmDialog;
    private int targetUid;

    public BlackListAdapter(Activity activity) {
        this.activity = activity;
        this.headOptions = ImageOptions.getAvatarOptions();
        headRequest = Glide.with(activity).load(R.drawable.headimage_default);

        // 解除黑名单
        unblockClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = v.getId();
                ChatProto.UserInfo userInfo = items.get(position).getUserInfo();
                targetUid = userInfo.getUserId();

                // confirmClickListener is assigned later in the constructor. This code runs only
                // on a tap, after construction has finished, so the field is set by then.
                confirmDialog = new OptionDialog(activity).showTitleMsg("解除拉黑", "是否解除拉黑" + SystemUtils.getRemarkOrDefault(userInfo.getUserId(), userInfo.getNickname()) + "？", confirmClickListener);
                confirmDialog.show();
            }
        };

        // 解除黑名单对话框按钮
        confirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any dialog button closes the dialog first. Only ok_sure goes on to unblock.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }

                switch (v.getId()) {
                    case R.id.ok_sure: // 确定
                        unblock();
                        break;

                    default:
                        break;
                }

            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindListViewHolder((ListViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    private void unblock() {

        // Uses targetUid as it stands at call time, which is the user from the latest unblock tap.
        // Operation code 3 is passed unchanged.
        ApiClient.getInstance().operateUserBlack(targetUid, 3, new Action1<Message>() {
            @Override
            public void call(Message message) {
                // The reply is ignored once the activity is finishing or destroyed.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    // 处理服务器返回结果
                    ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(activity, message);

                    if (apiResponse != null) {
                        try {
                            // Any exception from showing the message or posting the event is
                            // caught and reported with the decode-error toast.
                            SystemUtils.showToast(activity, apiResponse.getResult().getMessage());

                            // Posts the plain integer 20. The row stays in items until setItems is
                            // called again.
                            EventBus.getInstance().post(20);

                        } catch (Exception e) {
                            e.printStackTrace();
                            SystemUtils.showToast(activity, activity.getString(R.string.str_msg_decode_error));
                        }
                    }

                }
            }
        });
    }

    private int getCount() {
        // Zero rows when setItems was given null.
        return items != null ? items.size() : 0;
    }

    @NonNull
    public BlackListAdapter.ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_black_list, parent, false);
        return new ListViewHolder(view);
    }

    public void bindListViewHolder(@NonNull BlackListAdapter.ListViewHolder viewHolder, int position) {
        // 用 id 记录位置，点击时据此取数据
        viewHolder.timeTv.setId(position);
        viewHolder.timeTv.setOnClickListener(unblockClickListener);

        ChatProto.UserInfo userInfo = items.get(position).getUserInfo();

        viewHolder.nameTv.setText(SystemUtils.getRemarkOrDefault(userInfo.getUserId(), userInfo.getNickname()));
        // Sex 0 gets the female icon. Every other value gets the male icon.
        if(userInfo.getSex() == 0){
            viewHolder.sexIv.setImageResource(R.drawable.message_symbol_female);
        } else {
            viewHolder.sexIv.setImageResource(R.drawable.message_symbol_male);
        }

        // 头像
        Glide.with(MainApplication.getAppContext()).load(userInfo.getAvatarUrl() + "?imageView2/1/w/200/h/200").apply(headOptions).thumbnail(headRequest).into(viewHolder.headImage);
    }

    public void setItems(List<ChatProto.BlackItem> items) {
        // Keeps the given list reference itself and redraws all rows. Passing null shows an empty
        // list.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_black_head)
        ImageView headImage; // 头像

        @BindView(R.id.item_black_name)
        TextView nameTv; // 昵称

        @BindView(R.id.item_black_sex_iv)
        ImageView sexIv; // 性别

        @BindView(R.id.item_black_operate)
        TextView timeTv; // 解除拉黑

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
