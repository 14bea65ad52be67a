/*
 * Lists point records, one row per PointRecordBean showing its remark, amount and time; setRecords
 * swaps the list and redraws every row.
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

import com.chat.proto.model.ChatProto.PointRecordBean;
import com.alderio.xiaotianmi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录
 */

public class PointRecordsAdapter extends RecyclerView.Adapter<PointRecordsAdapter.ListViewHolder> {
    private List<PointRecordBean> records = new ArrayList<>();
    /**
     * Used only as the inflation context for rows.
     */
    private Activity activity;

    public PointRecordsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        PointRecordBean record = records.get(position);
        holder.remark.setText(record.getRemark());
        // The amount is turned into a String before setText, because setText with an int argument
        // looks up a string resource id instead.
        holder.numTv.setText(""+record.getNum());
        holder.timeTv.setText(record.getTime());
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(activity).inflate(R.layout.item_point_record, parent, false);
        PointRecordsAdapter.ListViewHolder viewHolder = new PointRecordsAdapter.ListViewHolder(cell);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return getRecordCount();
    }

    public int getRecordCount() {
        // setRecords accepts null; the count then drops to 0, so no row is bound.
        return records != null ? records.size() : 0;
    }

    public void setRecords(List<PointRecordBean> records) {
        // The list is kept by reference, so later changes by the caller show only after another
        // notify.
        this.records = records;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_point_record_remark)
        TextView remark;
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
