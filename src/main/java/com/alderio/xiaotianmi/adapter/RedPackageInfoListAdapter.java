/*
 * Lists the people who took a red package, one RecyclerView row each, showing avatar, name with
 * suffix, coin count and a best-lucky badge. setItems installs a RedPackageItem list and refreshes
 * every row. RecyclerView then calls onCreateViewHolder, which inflates item_red_info_list into a
 * ListViewHolder, and onBindViewHolder, which fills that holder from the item at the same
 * position. Avatars load through Glide, with the default head image as a thumbnail built once in
 * the constructor.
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

import com.chat.proto.model.ChatProto.RedPackageItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class RedPackageInfoListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<RedPackageItem> items = new ArrayList<>();
    RequestOptions glideOptions;
    /**
     * Request for the default head image, reused as the thumbnail of every avatar load so the row
     * shows it until the remote avatar arrives.
     */
    private RequestBuilder<Drawable> glideRequest;

    public RedPackageInfoListAdapter(Activity activity) {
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
        // setItems accepts null, in which case the count is zero and bindHolder is never asked for
        // a position.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ListViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_red_info_list, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders here.
        bindHolder((ListViewHolder) holder, position);
    }

    public void bindHolder(@NonNull ListViewHolder holder, int position) {
        // The row position is written into the avatar's view id, and the one shared clickListener
        // is attached to every row.
        holder.headImage.setId(position);
        holder.headImage.setOnClickListener(clickListener);
        RedPackageItem item = items.get(position);
        holder.nameTv.setText(SystemUtils.nameWithSuffix(item.getNickName(), item.getNickSuffix()));
        // Turns the count into text, so setText does not receive a bare number that its int
        // overload would take as a string resource id.
        holder.coinTv.setText("" + item.getCoinCount());
        // Holders are recycled, so the badge is hidden explicitly for other items, or a reused row
        // would keep an earlier badge.
        if (item.getBestLucky()) {
            holder.typeTv.setVisibility(View.VISIBLE);
            holder.typeTv.setBackgroundResource(R.drawable.bg_gold_50);
            holder.typeTv.setText(R.string.str_red_best_lucky);
        } else {
            holder.typeTv.setVisibility(View.GONE);
        }
        // Loads through the application context, so the request is not tied to the activity; a
        // fixed query naming width and height 200 is appended to the avatar URL.
        Glide.with(MainApplication.getAppContext())
                .load(item.getAvatarUrl() + "?imageView2/1/w/200/h/200")
                .apply(glideOptions)
                .thumbnail(glideRequest)
                .into(holder.headImage);
    }

    public void setItems(List<RedPackageItem> items) {
        // The list is kept by reference, not copied, and every visible row is rebound.
        this.items = items;
        notifyDataSetChanged();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_red_info_header)
        ImageView headImage;
        @BindView(R.id.item_red_info_name)
        TextView nameTv;
        @BindView(R.id.item_red_info_type)
        TextView typeTv;
        @BindView(R.id.item_red_info_coin)
        TextView coinTv;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
