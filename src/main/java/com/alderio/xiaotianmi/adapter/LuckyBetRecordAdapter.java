/*
 * Lists lucky-bet records in a RecyclerView. Each row shows the record number, the money, the
 * bought and opened index (values 1 to 3 map to an image, label and colour), and the status text,
 * with a pink background when the status equals one fixed value. Tapping a row opens
 * LuckyOpenInfoActivity for that record's number. The shared click listener finds the record
 * through the view id, which bindViewHolder sets to the position. setRecords replaces the list and
 * redraws every row.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.LuckyOpenInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class LuckyBetRecordAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so the list shows no rows before setRecords is called.
     */
    private List<ChatProto.LuckyBetRecord> records = new ArrayList<>();


    private View.OnClickListener clickListener;

    private Activity activity;

    /**
     * Build a new instance.
     *
     * @param activity The hosting activity.
     */
    public LuckyBetRecordAdapter(Activity activity) {
        this.activity = activity;


        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item views carry their adapter position as id.
                int id = view.getId();
                // The id holds the position set in bindViewHolder, so it indexes the current
                // records list directly.
                ChatProto.LuckyBetRecord record = records.get(id);
                Intent intent = new Intent(activity, LuckyOpenInfoActivity.class);
                // Only the record number is passed on, under the key "num"; the opened screen gets
                // nothing else from the record.
                intent.putExtra("num", record.getNum());
                activity.startActivity(intent);
            }
        };
    }

    @Override
    public int getItemCount() {
        return getRecordCount();
    }

    public int getRecordCount(){
        // setRecords may store null, so this yields zero rows instead of a NullPointerException.
        return (records != null) ? records.size() : 0;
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
        View view = LayoutInflater.from(activity).inflate(R.layout.item_lucky_buy_record, container,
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
        // One listener instance handles all rows, and this id is how it knows which record was
        // tapped.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(clickListener);

        ChatProto.LuckyBetRecord record = records.get(position);
        // The number is inserted into the format of the lucky-number string resource.
        holder.luckyNum.setText(String.format(activity.getString(R.string.str_luck_num), record.getNum()));
        // Appending an empty string turns the value into text, e.g. 200 becomes "200"; an int
        // passed directly to setText would be read as a string resource id.
        holder.moneyText.setText(record.getMoney() + "");

        // Indexes 1 to 3 map to a matching image, label and colour; any other value clears the
        // image and label left by a previously bound record.
        switch (record.getOpenIndex()){
            case 1:
                holder.openImage.setImageResource(R.drawable.playcenter_smallfulushou_fu);
                holder.openIndex.setText(R.string.str_fu);
                holder.openIndex.setTextColor(ContextCompat.getColor(activity, R.color.red_get_coin));
                break;
            case 2:
                holder.openImage.setImageResource(R.drawable.playcenter_smallfulushou_lu);
                holder.openIndex.setText(R.string.str_lu);
                holder.openIndex.setTextColor(ContextCompat.getColor(activity, R.color.lucky_star_gold_color));
                break;
            case 3:
                holder.openImage.setImageResource(R.drawable.playcenter_smallfulushou_shou);
                holder.openIndex.setText(R.string.str_shou);
                holder.openIndex.setTextColor(ContextCompat.getColor(activity, R.color.gift_bg_color));
                break;
            default:
                holder.openImage.setImageDrawable(null);
                holder.openIndex.setText("");
                break;
        }
        // This switch has no default branch, so a bought index outside 1 to 3 leaves the image,
        // label and colour from whatever record last used this holder.
        switch (record.getBuyIndex()){
            case 1:
                holder.buyImage.setImageResource(R.drawable.playcenter_smallfulushou_fu);
                holder.buyIndex.setText(R.string.str_fu);
                holder.buyIndex.setTextColor(ContextCompat.getColor(activity, R.color.red_get_coin));
                break;
            case 2:
                holder.buyImage.setImageResource(R.drawable.playcenter_smallfulushou_lu);
                holder.buyIndex.setText(R.string.str_lu);
                holder.buyIndex.setTextColor(ContextCompat.getColor(activity, R.color.lucky_star_gold_color));
                break;
            case 3:
                holder.buyImage.setImageResource(R.drawable.playcenter_smallfulushou_shou);
                holder.buyIndex.setText(R.string.str_shou);
                holder.buyIndex.setTextColor(ContextCompat.getColor(activity, R.color.gift_bg_color));
                break;
        }
        // The status text is shown as received, and the comparison below uses that same text.
        holder.openStatus.setText(record.getOpenStatus());

        // Only an exact match of the fixed status text gives the pink background, and all other
        // statuses get gray. Both branches set a colour, so recycled rows are always repainted.
        if (record.getOpenStatus().equals("已中奖")){
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.lucky_bg_item_pink));
        }else {
            holder.linearLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_item_bg_gray));
        }
    }



    public void setRecords(List<ChatProto.LuckyBetRecord> data) {
        // Keeps the caller's list by reference, and notifyDataSetChanged rebinds all visible rows
        // because no positions are tracked.
        this.records = data;
        notifyDataSetChanged();

    }



    /**
     * ViewHolder.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_lucky_num)
        TextView luckyNum;
        @BindView(R.id.item_lucky_buy_index)
        TextView buyIndex;
        @BindView(R.id.item_lucky_buy_index_image)
        ImageView buyImage;
        @BindView(R.id.item_lucky_open_index)
        TextView openIndex;
        @BindView(R.id.item_lucky_open_index_image)
        ImageView openImage;
        @BindView(R.id.item_lucky_buy_money)
        TextView moneyText;
        @BindView(R.id.item_lucky_open_status)
        TextView openStatus;
        @BindView(R.id.item_lucky_layout)
        LinearLayout linearLayout;
        /**
         * Construct a new view holder.
         *
         * @param itemView The view to hold.
         */
        public ListViewHolder(View itemView) {
            super(itemView);
            // Resolves all eight annotated fields from this row's view, in one step when the
            // holder is created.
            ButterKnife.bind(this, itemView);
        }
    }
}
