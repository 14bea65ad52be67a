/*
 * Shows consume records in a RecyclerView, one row per record with its remark, time and number.
 * setRecords replaces the list and triggers a full rebind. RecyclerView then asks getItemCount for
 * the size, onCreateViewHolder inflates a row, and onBindViewHolder fills it from the record at
 * that position. The public createHolder and bindHolder do the work; the overridden callbacks only
 * delegate to them.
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

import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto.ConsumeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录列表
 */
public class ConsumeRecordListAdapter extends RecyclerView.Adapter {
    
    private Activity activity;
    /**
     * Starts empty, so the count is 0 before setRecords is first called.
     */
    private List<ConsumeRecord> records = new ArrayList<>();

    public ConsumeRecordListAdapter( Activity activity ) {
        this.activity = activity ;
    }


    @Override
    public int getItemCount() {
        return getRecordCount();
    }

    public int getRecordCount() {
        // A null list passed to setRecords counts as empty instead of throwing.
        return records != null ? records.size() : 0;
    }

    @NonNull
    public ConsumeRecordListAdapter.ListViewHolder createHolder(@NonNull ViewGroup parent , int viewType) {
        View view = LayoutInflater.from( activity ).inflate( R.layout.item_consume_list , parent , false ) ;
        return new ListViewHolder( view ) ;
    }

    public void bindHolder(@NonNull ConsumeRecordListAdapter.ListViewHolder holder , int position) {
        // RecyclerView only asks for positions below getItemCount, so the list is non-null and the
        // index is in range here.
        ConsumeRecord record = records.get(position) ;
        holder.recordRemark.setText(record.getRemark());
        holder.recordTime.setText(record.getTime());
        // Concatenating with an empty string turns the number into text; passing the int straight
        // to setText would be read as a string resource id.
        holder.recordNum.setText(""+record.getNum());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ListViewHolder.
        bindHolder( (ListViewHolder) holder , position ) ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder( parent , viewType ) ;
    }

    public  class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_consume_remark) TextView recordRemark ;
        @BindView(R.id.item_consume_time) TextView recordTime ;
        @BindView(R.id.item_consume_num) TextView recordNum ;


        public ListViewHolder( View itemView ) {
            super( itemView );
            // Fills the three annotated fields through the matching view binding class.
            ButterKnife.bind(this , itemView) ;
        }
    }

    public void setRecords(List<ConsumeRecord> records) {
        // The list is stored by reference, not copied, so later changes to it appear only after
        // another notifyDataSetChanged.
        this.records = records ;
        notifyDataSetChanged() ;
    }


}
