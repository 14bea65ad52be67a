/*
 * Lists sent thunder history entries as RecyclerView rows built from ThunderSendHistoryItem: poll
 * amount, step count, end number, jielong count, id and time. setItems installs the list and
 * refreshes all rows. onCreateViewHolder inflates item_red_thunder_send_history into a
 * ListViewHolder, and onBindViewHolder fills it from the item at that position, using format
 * strings read from the activity.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.ThunderSendHistoryItem;
import com.alderio.xiaotianmi.R;

import java.util.ArrayList;
import java.util.List;

public class RedThunderHistorySendAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<ThunderSendHistoryItem> items = new ArrayList<>();

    public RedThunderHistorySendAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    public int getDataSize() {
        // setItems accepts null, which yields zero rows, so bindHolder is never called on an empty
        // list.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ListViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_red_thunder_send_history, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always returns a ListViewHolder.
        bindHolder((ListViewHolder) holder, position);
    }

    public void bindHolder(@NonNull ListViewHolder holder, int position) {
        ThunderSendHistoryItem item = items.get(position);
        // Only the poll amount depends on the currency: type 1 uses the gem format and any other
        // value uses the gold format.
        if (item.getCurrencyType() == 1) {
            holder.pollTv.setText(String.format(activity.getString(R.string.str_gem_num), item.getPollCount()));
        } else {
            holder.pollTv.setText(String.format(activity.getString(R.string.str_gold_num), item.getPollCount()));
        }
        // These labels do not depend on the currency; each formats one item value into its own
        // string resource using the default locale.
        holder.personsTv.setText(String.format(activity.getString(R.string.str_red_history_step_num), item.getStepNum()));
        holder.thunderTv.setText(String.format(activity.getString(R.string.str_red_end_num_set), item.getEndNum()));
        holder.jielongTv.setText(String.format(activity.getString(R.string.str_red_history_jielong_num), item.getJielongNum()));
        holder.idTv.setText(String.format(activity.getString(R.string.str_red_history_id), item.getId()));
        holder.timeTv.setText(item.getTime());
    }

    public void setItems(List<ThunderSendHistoryItem> items) {
        // Stores the caller's list itself rather than a copy, then rebinds all rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_red_thunder_history_persons)
        TextView personsTv;
        @BindView(R.id.item_red_thunder_history_poll)
        TextView pollTv;
        @BindView(R.id.item_red_thunder_history_thunder)
        TextView thunderTv;
        @BindView(R.id.item_red_thunder_history_jielong)
        TextView jielongTv;
        @BindView(R.id.item_red_thunder_history_id)
        TextView idTv;
        @BindView(R.id.item_red_thunder_history_time)
        TextView timeTv;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
