/*
 * Lists ChatProto.FulushouRecord entries in a RecyclerView, one row per record with its number,
 * time, poll amount and a state-dependent image and label. setRecords swaps in the whole list and
 * redraws, and onBindViewHolder then reads the record at each position. The record's state picks
 * one of three image, text and color sets; any other state hides the image and shows the not-open
 * text.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;

import java.util.ArrayList;
import java.util.List;

public class FulushouRecordListAdapter extends RecyclerView.Adapter<FulushouRecordListAdapter.ListViewHolder> {

    private Activity activity;
    /**
     * Empty until setRecords is called; a null list passed later counts as zero rows.
     */
    private List<ChatProto.FulushouRecord> records = new ArrayList<>();

    public FulushouRecordListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    public int countItems() {
        // Null-safe count, so a null records list gives an empty list rather than an exception.
        return records != null ? records.size() : 0;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fulushou_list, parent, false);

        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        ChatProto.FulushouRecord record = records.get(position);
        // Concatenating with an empty string makes the number into text; an int passed straight to
        // setText would be read as a string resource id.
        holder.recordNo.setText(record.getNo() + "");
        holder.recordTime.setText(record.getTime());
        // The poll amount is inserted into the gold-number format string from resources.
        holder.recordPoll.setText(String.format(activity.getString(R.string.str_gold_num), record.getPoll()));
        // Reset on every bind because the default branch hides the image, and a recycled row would
        // otherwise stay hidden.
        holder.recordImage.setVisibility(View.VISIBLE);
        // States 1, 2 and 3 each set their own drawable, text and color. For example, state 2
        // shows playcenter_smallfulushou_lu, str_lu and lucky_star_gold_color.
        switch (record.getState()) {
            case 1:
                holder.recordImage.setImageResource(R.drawable.playcenter_smallfulushou_fu);
                holder.recordGet.setText(R.string.str_fu);
                holder.recordGet.setTextColor(ContextCompat.getColor(activity, R.color.red_get_coin));
                break;
            case 2:
                holder.recordImage.setImageResource(R.drawable.playcenter_smallfulushou_lu);
                holder.recordGet.setText(R.string.str_lu);
                holder.recordGet.setTextColor(ContextCompat.getColor(activity, R.color.lucky_star_gold_color));
                break;
            case 3:
                holder.recordImage.setImageResource(R.drawable.playcenter_smallfulushou_shou);
                holder.recordGet.setText(R.string.str_shou);
                holder.recordGet.setTextColor(ContextCompat.getColor(activity, R.color.gift_bg_color));
                break;
            // Any other state, such as 0, hides the image while keeping its space (INVISIBLE) and
            // shows str_no_open.
            default:
                holder.recordImage.setVisibility(View.INVISIBLE);
                holder.recordGet.setText(R.string.str_no_open);
                break;
        }
    }

    public void setRecords(List<ChatProto.FulushouRecord> records) {
        // Keeps the caller's list rather than a copy; notifyDataSetChanged then redraws every row.
        this.records = records;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_fulushou_no)
        TextView recordNo;

        @BindView(R.id.item_fulushou_time)
        TextView recordTime;

        @BindView(R.id.item_fulushou_poll)
        TextView recordPoll;

        @BindView(R.id.item_fulushou_image)
        ImageView recordImage;

        @BindView(R.id.item_fulushou_get)
        TextView recordGet;

        public ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
