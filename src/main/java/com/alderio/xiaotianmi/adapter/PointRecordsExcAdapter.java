/*
 * Lists point exchange records, one row per PointExchangeRecordBean showing its name, status,
 * amount and time; setRecords replaces the list and redraws all rows.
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

import com.chat.proto.model.ChatProto.PointExchangeRecordBean;
import com.alderio.xiaotianmi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录
 */

public class PointRecordsExcAdapter extends RecyclerView.Adapter<PointRecordsExcAdapter.ListViewHolder> {
    private List<PointExchangeRecordBean> records = new ArrayList<>();
    /**
     * Only used as the inflation context for rows.
     */
    private Activity activity;

    public PointRecordsExcAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        PointExchangeRecordBean record = records.get(position);
        holder.nameTv.setText(record.getName());
        holder.statusTv.setText(record.getStatus());
        // The amount is shown with a leading minus sign, e.g. a num of 50 appears as "-50"; the
        // concatenation also turns it into text for setText.
        holder.numTv.setText("-"+record.getNum());
        holder.timeTv.setText(record.getTime());
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use item_point_ext_record, which must hold the four ids that ListViewHolder binds.
        View cell = LayoutInflater.from(activity).inflate(R.layout.item_point_ext_record, parent, false);
        PointRecordsExcAdapter.ListViewHolder viewHolder = new PointRecordsExcAdapter.ListViewHolder(cell);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return getRecordCount();
    }

    public int getRecordCount() {
        // A null list from setRecords yields a count of 0 instead of an exception.
        return records != null ? records.size() : 0;
    }

    public void setRecords(List<PointExchangeRecordBean> records) {
        // The list is kept by reference and every row is rebound at once, with no per-item change
        // animations.
        this.records = records;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_point_record_name)
        TextView nameTv;
        @BindView(R.id.item_point_record_status)
        TextView statusTv;
        @BindView(R.id.item_point_record_num)
        TextView numTv;
        @BindView(R.id.item_point_record_time)
        TextView timeTv;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
