/*
 * Shows a list of followed users in a RecyclerView, one row per AttentionItem, and turns taps into
 * navigation or server requests. Rows are inflated from item_attention_list and filled in
 * bindListViewHolder. That method stores the row position in each clickable view's id, so the
 * three shared click listeners built in the constructor can look the item up again in items. The
 * clickType given at construction decides what a row tap does, and listType decides whether the
 * remark and unfollow controls are wired. setItems replaces the backing list and refreshes every
 * row.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ChangeNickActivity;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.BusEvent3;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AttentionListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, empty at first and replaced as a whole by setItems. getCount also copes with
     * it being null.
     */
    private List<ChatProto.AttentionItem> items = new ArrayList<>();
    private Activity activity;

    RequestOptions headOptions; // 头像
    private RequestOptions levelOptions; // 等级
    /**
     * Loads the bundled default avatar. It is used as the thumbnail, so a placeholder shows while
     * the remote avatar loads.
     */
    private RequestBuilder<Drawable> headRequest; // 缩略图

    private int listType = 1; // 1 我的关注，其他值隐藏备注和取消关注

    /**
     * Created once in the constructor and shared by all rows. Each finds its item through the
     * clicked view's id, which bindListViewHolder sets to the row position.
     */
    private View.OnClickListener itemClickListener, remarkClickListener, cancelClickListener;
    private LinearLayout.LayoutParams levelLayoutParams;

    /**
     * clickType is captured by the row listener: 0 posts the user on the event bus and closes the
     * activity, 8 opens the user's main page, and other values do nothing. type becomes listType.
     */
    public AttentionListAdapter(Activity activity, final int clickType, int type) {
        this.activity = activity;
        this.headOptions = ImageOptions.getAvatarOptions();
        this.levelOptions = ImageOptions.getDefaultPicOptions();
        headRequest = Glide.with(activity).load(R.drawable.headimage_default);
        listType = type;

        // 条目点击
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(v, clickType);
            }
        };

        // 备注
        remarkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id holds the row position set during binding, not a layout id.
                int position = v.getId();
                ChatProto.AttentionItem item = items.get(position);

                Intent intent = new Intent(activity, ChangeNickActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("toUid", item.getUserInfo().getUserId());
                activity.startActivity(intent);
            }
        };

        // 取消关注
        cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = v.getId();
                final ChatProto.AttentionItem item = items.get(position);

                // Sends operation code 2 for the clicked user. The reply arrives later in
                // handleResponse, not here.
                ApiClient.getInstance().operateUserAttention(item.getUserInfo().getUserId(), 2, new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        handleResponse(message);
                    }
                });
            }
        };

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ListViewHolder.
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

    /**
     * Runs when the unfollow reply arrives. All work is skipped once the activity is finishing or
     * destroyed, so no toast or event is raised for a closed screen.
     */
    private void handleResponse(Message msg) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            // 处理服务器返回结果
            ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(activity, msg);

            // When parseResult gives null, nothing is posted.
            if (apiResponse != null) {
                try {
                    // Only posts BusEvent3(146, 0). This adapter's items are not touched, so the
                    // row stays until setItems is called again.
                    EventBus.getInstance().post(new BusEvent3(146, 0));

                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(activity, activity.getString(R.string.str_msg_decode_error));
                }
            }

        }

    }

    /**
     * The view id is the row position, so items.get(position) gives the tapped user. clickType 0
     * hands that user back through the event bus and finishes the activity.
     */
    private void handleItemClick(View v, int clickType) {
        int position = v.getId();
        ChatProto.UserInfo userInfo = items.get(position).getUserInfo();

        if(clickType == 0){
            EventBus.getInstance().post(new BusEvent2(34, userInfo));
            activity.finish();
        } else {
            // With clickType 8, user id 10001 is excluded and no page opens for it.
            if (clickType == 8 && userInfo.getUserId() != 10001) {
                Intent intent = new Intent(activity, UserMainPageActivity.class);
                intent.putExtra("uid", userInfo.getUserId());
                activity.startActivity(intent);
            }
        }

    }

    /**
     * Zero rows when setItems was given null.
     */
    private int getCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    public AttentionListAdapter.ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can attach the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_attention_list, parent, false);
        return new ListViewHolder(view);
    }

    public void bindListViewHolder(@NonNull AttentionListAdapter.ListViewHolder viewHolder, int position) {
        // 用 id 记录位置，点击时据此取数据
        viewHolder.itemView.setId(position);
        viewHolder.itemView.setOnClickListener(itemClickListener);

        final ChatProto.AttentionItem item = items.get(position);
        ChatProto.UserInfo userInfo = item.getUserInfo();

        viewHolder.nameTv.setText(SystemUtils.getRemarkOrDefault(userInfo.getUserId(), userInfo.getNickname()));
        // Sex 0 gets the female icon. Every other value gets the male icon.
        if(userInfo.getSex() == 0){
            viewHolder.sexIv.setImageResource(R.drawable.message_symbol_female);
        } else {
            viewHolder.sexIv.setImageResource(R.drawable.message_symbol_male);
        }

        // 时间，秒转毫秒
        viewHolder.timeTv.setText(DateUtils.formatDateTime(item.getFollowTime()*1000L));

        // 头像
        Glide.with(MainApplication.getAppContext()).load(userInfo.getAvatarUrl() + "?imageView2/1/w/200/h/200").apply(headOptions).thumbnail(headRequest).into(viewHolder.headImage);

        // 等级
        int levelIconHeight = userInfo.getLevelInfo().getIconHeight();
        // Width keeps the icon's aspect ratio at a fixed 15dp height. For example, an icon 60 wide
        // and 20 high at 3 px per dp gives 45 * 60 / 20 = 135 px. Multiplying before dividing
        // limits integer truncation. A height of 0 or less falls back to WRAP_CONTENT, which also
        // avoids dividing by zero.
        int levelWidth = levelIconHeight > 0 ? (DisplayUtils.dpToPx(activity, 15) * userInfo.getLevelInfo().getIconWidth()) / levelIconHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
        levelLayoutParams = new LinearLayout.LayoutParams(levelWidth, DisplayUtils.dpToPx(activity, 15));
        levelLayoutParams.setMarginStart(DisplayUtils.dpToPx(activity, 5));
        levelLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        viewHolder.levelImage.setLayoutParams(levelLayoutParams);


        // The level icon loads into the view just resized above.
        Glide.with(MainApplication.getAppContext()).load(userInfo.getLevelInfo().getIconUrl()).apply(levelOptions).into(viewHolder.levelImage);


        // Only listType 1 hides the follow time and gives the remark and unfollow buttons the
        // position id and their listeners. Other types hide those two buttons instead.
        if (listType == 1) {
            // 我的关注
            viewHolder.timeTv.setVisibility(View.GONE);

            // 备注
            viewHolder.remarkTv.setId(position);
            viewHolder.remarkTv.setOnClickListener(remarkClickListener);

            // 取消关注
            viewHolder.cancelAttention.setId(position);
            viewHolder.cancelAttention.setOnClickListener(cancelClickListener);
        } else {
            viewHolder.remarkTv.setVisibility(View.GONE);
            viewHolder.cancelAttention.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the given list reference itself and redraws all rows. Passing null shows an empty
     * list.
     */
    public void setItems(List<ChatProto.AttentionItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_attention_head)
        ImageView headImage; // 头像

        @BindView(R.id.item_attention_name)
        TextView nameTv; // 昵称

        @BindView(R.id.item_attention_sex_iv)
        ImageView sexIv; // 性别

        @BindView(R.id.item_attention_time)
        TextView timeTv; // 时间

        @BindView(R.id.item_attention_level)
        ImageView levelImage;

        @BindView(R.id.item_attention_remark)
        TextView remarkTv; // 备注

        @BindView(R.id.item_attention_cancel_attention)
        TextView cancelAttention; // 取消关注

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
