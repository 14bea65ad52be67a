/*
 * Lists the people who answered a thunder red package, one RecyclerView row per PollAnswerItem:
 * avatar, name with suffix, coin count, a status badge and a thunder label. setItems installs the
 * list and refreshes all rows. onCreateViewHolder inflates item_red_info_list into a
 * ListViewHolder, and onBindViewHolder fills it from the item at that position. Avatars load
 * through Glide, with the default head image as a thumbnail request built once in the constructor.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.PollAnswerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class RedThunderInfoListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<PollAnswerItem> items = new ArrayList<>();
    RequestOptions glideOptions;
    /**
     * Default head image request, reused as the thumbnail of each avatar load so the row shows it
     * until the remote image arrives.
     */
    private RequestBuilder<Drawable> glideRequest;

    public RedThunderInfoListAdapter(Activity activity) {
        this.activity = activity;
        glideOptions = ImageOptions.getAvatarOptions();
        glideRequest = Glide.with(this.activity)
                .load(R.drawable.headimage_default);
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    public int getDataSize() {
        // A null list from setItems gives zero rows, so bindHolder is never reached for it.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ListViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the same item_red_info_list layout as RedPackageInfoListAdapter; this holder
        // also binds item_red_info_thunder, so that view must exist in the layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_red_info_list, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ListViewHolder) holder, position);
    }

    public void bindHolder(@NonNull ListViewHolder holder, int position) {
        PollAnswerItem item = items.get(position);
        holder.nameTv.setText(SystemUtils.nameWithSuffix(item.getNickName(), item.getNickSuffix()));
        // Turns the count into text so setText does not receive a bare number that its int
        // overload would read as a resource id.
        holder.coinTv.setText("" + item.getCoinCount());
        // Status 1 shows a gold badge, status -1 shows a gray badge, and any other value hides it;
        // the explicit GONE matters because recycled rows keep their last state.
        if (item.getStatus() == 1) {
            holder.typeTv.setVisibility(View.VISIBLE);
            holder.typeTv.setBackgroundResource(R.drawable.bg_gold_50);
            holder.typeTv.setText(R.string.str_red_status_nick_1);
        } else if (item.getStatus() == -1) {
            holder.typeTv.setVisibility(View.VISIBLE);
            holder.typeTv.setBackgroundResource(R.drawable.bg_gray_50);
            holder.typeTv.setText(R.string.str_red_status_nick_2);
        } else {
            holder.typeTv.setVisibility(View.GONE);
        }
        // Thunder type 1 and type 2 each show their own label; any other value hides the view so a
        // reused row does not keep an old label.
        if (item.getThunderType() == 1) {
            holder.thunderTv.setVisibility(View.VISIBLE);
            holder.thunderTv.setText(R.string.str_thunder_shep);
        } else if (item.getThunderType() == 2) {
            holder.thunderTv.setVisibility(View.VISIBLE);
            holder.thunderTv.setText(R.string.str_thunder_jielong);
        } else {
            holder.thunderTv.setVisibility(View.GONE);
        }
        // Loads through the application context, so the request is not tied to the activity, and
        // appends a fixed query naming width and height 200.
        Glide.with(MainApplication.getAppContext())
                .load(item.getAvatarUrl() + "?imageView2/1/w/200/h/200")
                .apply(glideOptions)
                .thumbnail(glideRequest)
                .into(holder.headImage);
    }

    public void setItems(List<PollAnswerItem> items) {
        // The list is kept by reference, not copied, and every visible row is rebound.
        this.items = items;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_red_info_header)
        ImageView headImage;
        @BindView(R.id.item_red_info_name)
        TextView nameTv;
        @BindView(R.id.item_red_info_type)
        TextView typeTv;
        @BindView(R.id.item_red_info_coin)
        TextView coinTv;
        @BindView(R.id.item_red_info_thunder)
        TextView thunderTv;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
