/*
 * Shows ChatProto.GiftInfo items as rows with an image, name, price, experience amount and a fixed
 * type text. onCreateViewHolder sizes the image from the screen width. onBindViewHolder fills the
 * text and loads the image with Glide. A tap on a row goes to the OnGiftClickListener given to the
 * constructor. The row's position is kept as its view id so the shared click listener can find the
 * item, and the current user's sex field decides which experience value is shown.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftInfoListAdapter extends RecyclerView.Adapter<GiftInfoListAdapter.ListViewHolder> {

    private Activity activity;
    private List<ChatProto.GiftInfo> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    /**
     * Default picture options from ImageOptions, set once and applied to each image load.
     */
    RequestOptions requestOptions;

    public GiftInfoListAdapter(Activity activity, OnGiftClickListener listener) {
        this.activity = activity;
        this.requestOptions = ImageOptions.getDefaultPicOptions();
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the view's id holds the adapter position
                int position = v.getId();
                ChatProto.GiftInfo info = items.get(position);
                // The caller receives the GiftInfo itself, not its position. A null listener given
                // to the constructor throws NullPointerException on the first tap.
                listener.onGiftClick(info);
            }
        };
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    private int countItems() {
        // Null-safe, so a null list from setItems gives zero rows.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_gift_info, parent, false);

        ListViewHolder holder = new ListViewHolder(view);
        // The image side is one third of the screen width after 108 dp is subtracted. For example,
        // a 1080 px screen at density 3 gives (1080 - 324) / 3 = 252 px; integer division drops
        // any remainder.
        int size = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 108)) / 3;
        // These square, centered params with a 10 dp top margin replace the params the layout gave
        // the image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        params.topMargin = DisplayUtils.dpToPx(activity, 10);
        holder.giftImage.setLayoutParams(params);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(itemClickListener);
        ChatProto.GiftInfo info = items.get(position);
        holder.giftName.setText(info.getName());
        // Types 1 and 2 choose the icon drawn left of the price, gem_22 or gold_22.
        // setCompoundDrawables draws with the bounds already on the drawable, hence
        // getDrawableWithBounds.
        if (info.getType() == 1) {
            holder.giftPrice.setCompoundDrawables(SystemUtils.getDrawableWithBounds(activity, R.drawable.gem_22)
                    , null, null, null);
            holder.giftPrice.setText(info.getPrice() + "");
        } else if (info.getType() == 2) {
            holder.giftPrice.setCompoundDrawables(SystemUtils.getDrawableWithBounds(activity, R.drawable.gold_22)
                    , null, null, null);
            holder.giftPrice.setText(info.getPrice() + "");
        }
        // Sex 0 shows getVipExperience and any other value shows getExperience, both through the
        // same experience format string.
        if (MainApplication.getInstance().getUserInfo().getSex() == 0) {
            holder.giftExperience.setText(String.format(activity.getString(R.string.str_experience_num),
                    info.getVipExperience()));
        } else {
            holder.giftExperience.setText(String.format(activity.getString(R.string.str_experience_num),
                    info.getExperience()));
        }
        // Every gift shows the same str_jingyan text.
        holder.giftType.setText(R.string.str_jingyan);
        // Glide gets the application rather than the activity as its context, so the load is not
        // tied to the activity's lifecycle.
        Glide.with(MainApplication.getInstance())
                .load(info.getImageUrl())
                .apply(requestOptions)
                .into(holder.giftImage);
    }

    public void setItems(List<ChatProto.GiftInfo> items) {
        // Stores the caller's list itself and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Callback passed to the constructor. It runs on the UI thread, from the row click, with the
     * tapped gift.
     */
    public interface OnGiftClickListener {
        void onGiftClick(ChatProto.GiftInfo giftInfo);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_gift_info_iv)
        ImageView giftImage;

        @BindView(R.id.item_gift_info_name)
        TextView giftName;

        @BindView(R.id.item_gift_info_price)
        TextView giftPrice;

        @BindView(R.id.item_gift_info_type)
        TextView giftType;

        @BindView(R.id.item_gift_info_experience)
        TextView giftExperience;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
