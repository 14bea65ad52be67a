/*
 * Shows a list of gifts in a RecyclerView, one row each, with a price text chosen by price type,
 * an image loaded through Glide, and a background that marks the selected gift. One click listener
 * serves every row: it recovers the row from the view id that bindViewHolder sets to the position,
 * and posts a MessageEvent2 carrying that gift on the shared EventBus. Tapping does not change the
 * highlight by itself; the highlight follows setSelectedGift. setGifts and setSelectedGift both
 * replace state and redraw every row.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.event.MessageEvent2;
import com.alderio.xiaotianmi.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GiftRecyclerViewAdapter extends RecyclerView.Adapter {

    private List<ChatProto.GiftInfo> gifts = new ArrayList<ChatProto.GiftInfo>();
    /**
     * Matched against rows by gift id, not by instance, so any object with the same id highlights
     * that row; null highlights none.
     */
    ChatProto.GiftInfo selectedGift = null;

    private View.OnClickListener clickListener;

    private Activity activity;

    RequestOptions requestOptions;

    /**
     * Build a new instance.
     *
     * @param activity The hosting activity.
     */
    public GiftRecyclerViewAdapter(Activity activity) {
        this.activity = activity;
        requestOptions = ImageOptions.getDefaultPicOptions();

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item views carry their adapter position as id.
                int id = view.getId();
                // The id is the position written in bindViewHolder, so this indexes the list the
                // row was bound from.
                ChatProto.GiftInfo gift = gifts.get(id);
                // Posts a MessageEvent2 built from the code 128 and the tapped gift; the adapter
                // does not read the result.
                EventBus.getInstance().post(new MessageEvent2(128, gift));
            }
        };
    }

    @Override
    public int getItemCount() {
        return getGiftCount();
    }

    private int getGiftCount(){
        // setGifts may store null, so a null list counts as zero rows instead of throwing.
        return (gifts != null) ? gifts.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ListViewHolder) holder, position);
    }

    /**
     * Get the view holder.
     *
     * @param container The parent containter.
     * @param viewType  The type of view holder to retrieve.
     * @return A new view holder instance.
     */
    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup container, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_mall_gift_info, container,
                false);

        return new ListViewHolder(view);
    }

    /**
     * Bind a view holder.
     *
     * @param holder   The holder to for binding.
     * @param position The position of the element.
     */
    public void bindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Storing the position as the view id lets the single shared listener tell rows apart
        // without a listener per row.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(clickListener);

        ChatProto.GiftInfo gift = gifts.get(position);
        // Type 1 formats the price with the gem string and type 2 with the gold string; any other
        // type leaves the text view as it was.
        if (gift.getPriceType() == 1){
            holder.giftPrice.setText(String.format(activity.getString(R.string.str_gem_num),gift.getPrice()));
        }else if (gift.getPriceType() == 2){
            holder.giftPrice.setText(String.format(activity.getString(R.string.str_gold_num),gift.getPrice()));
        }


        // Loading through the application context ties the request to the application's lifetime
        // rather than to the hosting activity.
        Glide.with(MainApplication.getAppContext()).load(gift.getImageUrl())
                .apply(requestOptions)
                .into(holder.giftImage);
        // For example, if the selected gift has id 7, only rows whose gift id is 7 get the pressed
        // background and every other row gets the normal one. Both branches set a background, so a
        // recycled row never keeps an old highlight.
        if (selectedGift != null && selectedGift.getId() == gift.getId()){
            holder.giftBg.setBackgroundResource(R.drawable.vip_gift_pre);
        }else {
            holder.giftBg.setBackgroundResource(R.drawable.vip_gift_nor);
        }
    }

    public void setGifts(List<ChatProto.GiftInfo> data) {
        // The caller's list is kept by reference, not copied, and every row is rebound at once.
        this.gifts = data;
        notifyDataSetChanged();

    }

    public void setSelectedGift(ChatProto.GiftInfo gift) {
        this.selectedGift = gift;
        // A full redraw is needed because the old and new highlighted rows are not tracked by
        // position.
        notifyDataSetChanged();
    }

    /**
     * ViewHolder.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_gift_info_iv)
        ImageView giftImage;
        @BindView(R.id.item_gift_info_experience)
        TextView giftPrice;
        @BindView(R.id.item_gift_info_bg)
        LinearLayout giftBg;
        /**
         * Construct a new view holder.
         *
         * @param itemView The view to hold.
         */
        public ListViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields by looking up each id inside this row's view.
            ButterKnife.bind(this, itemView);
        }
    }
}
