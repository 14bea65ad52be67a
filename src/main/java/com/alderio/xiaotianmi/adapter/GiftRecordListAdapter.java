/*
 * Shows ChatProto.GiftRecord entries as a grid of square gift images, loaded with Glide from each
 * record's nested gift info. setItems replaces the list and redraws. onCreateViewHolder sizes each
 * image to a fifth of the screen width after a 30 dp margin is subtracted. onBindViewHolder stores
 * the position as the image's id and attaches the shared itemClickListener to it.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordListAdapter extends RecyclerView.Adapter<GiftRecordListAdapter.ListViewHolder> {

    private Activity activity;
    /**
     * Empty until setItems is called; a null list passed later counts as zero rows.
     */
    private List<ChatProto.GiftRecord> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    /**
     * Default picture options, set once in the constructor and applied to every image load.
     */
    RequestOptions requestOptions;

    public GiftRecordListAdapter(Activity activity) {
        this.activity = activity;
        requestOptions = ImageOptions.getDefaultPicOptions();
        itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    public int countItems() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_photo, parent, false);
        ListViewHolder holder = new ListViewHolder(view);
        // For example, a 1080 px screen at density 3 gives (1080 - 90) / 5 = 198 px per side;
        // integer division drops any remainder.
        int size = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 30)) / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        // Square, centered params replace those the layout gave the image.
        holder.albumImage.setLayoutParams(params);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // The image, not the whole row, carries the position id and the click listener.
        holder.albumImage.setId(position);
        holder.albumImage.setOnClickListener(itemClickListener);
        ChatProto.GiftRecord record = items.get(position);
        Glide.with(MainApplication.getInstance())
                .load(record.getGiftInfo().getImageUrl())
                .apply(requestOptions)
                .into(holder.albumImage);
    }

    public void setItems(List<ChatProto.GiftRecord> items) {
        // Keeps the caller's list as is; notifyDataSetChanged redraws every cell.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Holds the one image view of a cell, filled by ButterKnife.bind from the item view.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_photo_iv)
        ImageView albumImage;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
