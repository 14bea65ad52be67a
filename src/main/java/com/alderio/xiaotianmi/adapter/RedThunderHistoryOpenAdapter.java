/*
 * Lists opened thunder history entries as RecyclerView rows built from PollAnswerItem: amounts,
 * nickname, end number, id and time. setItems installs the list and refreshes all rows.
 * RecyclerView calls onCreateViewHolder, which inflates item_red_thunder_open_history into a
 * ListViewHolder, then onBindViewHolder, which fills it from the item at that position. Format
 * strings come from the activity, which also supplies the inflater.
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

import com.chat.proto.model.ChatProto.PollAnswerItem;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class RedThunderHistoryOpenAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<PollAnswerItem> items = new ArrayList<>();

    public RedThunderHistoryOpenAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    public int getDataSize() {
        // A null list from setItems gives zero rows, so bindHolder never runs against it.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ListViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_red_thunder_open_history, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Safe cast: createHolder is the only source of holders and always builds a
        // ListViewHolder.
        bindHolder((ListViewHolder) holder, position);
    }

    public void bindHolder(@NonNull ListViewHolder holder, int position) {
        PollAnswerItem item = items.get(position);
        // Currency type 1 picks the gem format for all three amounts, and any other value picks
        // the gold format; for example, type 1 with a poll count of 5 formats 5 into str_gem_num.
        if (item.getCurrencyType() == 1) {
            holder.coinTv.setText(String.format(activity.getString(R.string.str_gem_num), item.getCoinCount()));
            holder.getPollTv.setText(String.format(activity.getString(R.string.str_gem_num), item.getPollGetCount()));
            holder.pollTv.setText(String.format(activity.getString(R.string.str_gem_num), item.getPollCount()));
        } else {
            holder.coinTv.setText(String.format(activity.getString(R.string.str_gold_num), item.getCoinCount()));
            holder.getPollTv.setText(String.format(activity.getString(R.string.str_gold_num), item.getPollGetCount()));
            holder.pollTv.setText(String.format(activity.getString(R.string.str_gold_num), item.getPollCount()));
        }
        holder.nickTv.setText(SystemUtils.nameWithSuffix(item.getNickName(), item.getNickSuffix()));
        // Every label is formatted with the default locale from a string resource fetched on each
        // bind.
        holder.thunderTv.setText(String.format(activity.getString(R.string.str_red_end_num_set), item.getEndNum()));
        holder.idTv.setText(String.format(activity.getString(R.string.str_red_history_id), item.getId()));
        holder.timeTv.setText(item.getTime());
    }

    public void setItems(List<PollAnswerItem> items) {
        // The list is kept by reference, not copied, and every visible row is rebound.
        this.items = items;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_red_thunder_history_coin)
        TextView coinTv;
        @BindView(R.id.item_red_thunder_open_history_user_nick)
        TextView nickTv;
        @BindView(R.id.item_red_thunder_history_poll)
        TextView pollTv;
        @BindView(R.id.item_red_thunder_history_thunder)
        TextView thunderTv;
        @BindView(R.id.item_red_thunder_history_id)
        TextView idTv;
        @BindView(R.id.item_red_thunder_history_time)
        TextView timeTv;
        @BindView(R.id.item_red_thunder_history_poll_get)
        TextView getPollTv;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
