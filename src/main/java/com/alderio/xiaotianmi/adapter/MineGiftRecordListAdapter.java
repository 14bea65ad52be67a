/*
 * Lists gift records in a RecyclerView, one row per ChatProto.GiftRecord, showing the gift name
 * and count, the other party, the time and the gift image. A recordType fixed at construction
 * chooses whether rows name the sender (1) or the recipient (any other value). Data enters only
 * through setData, which replaces the list and redraws all rows.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class MineGiftRecordListAdapter extends RecyclerView.Adapter {

    private View.OnClickListener itemClickListener;
    private Activity context;
    RequestOptions headOptions;

    private List<ChatProto.GiftRecord> items = new ArrayList<>();

    /**
     * Read on every bind: 1 selects the "from" wording with the sender's uid and name, and
     * anything else selects the "to" wording with the recipient's.
     */
    private int recordType;

    public MineGiftRecordListAdapter(Activity context, int recordType) {
        this.context = context;
        headOptions = ImageOptions.getDefaultPicOptions();
        this.recordType = recordType;
        itemClickListener = new View.OnClickListener() {
            public void onClick(View view) {}
        };
    }

    /**
     * A null list, which setData accepts, counts as empty, so getItemCount returns 0.
     */
    public int getDataSize() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_gift_record_list, parent, false);
        return new ListViewHolder(itemView);
    }

    public void bindListViewHolder(@NonNull final ListViewHolder holder, int position) {
        holder.headImage.setId(position);
        holder.headImage.setOnClickListener(itemClickListener);

        ChatProto.GiftRecord giftRecord = items.get(position);
        // The format string receives two arguments: the gift name, then the count.
        holder.recordName.setText(String.format(context.getString(R.string.str_gift_record_name), giftRecord.getGiftInfo().getName(), giftRecord.getGiftCount()));

        if (recordType == 1) {
            // The remark lookup takes the uid together with the record's own name, which is the
            // default passed along.
            holder.recordFrom.setText(String.format(context.getString(R.string.str_gift_record_from), SystemUtils.getRemarkOrDefault(giftRecord.getFromUid(), giftRecord.getFromName())));
        } else {
            holder.recordFrom.setText(String.format(context.getString(R.string.str_gift_record_to), SystemUtils.getRemarkOrDefault(giftRecord.getToUid(), giftRecord.getToName())));
        }

        // Scales the stored time by 1000 before formatting. The long literal keeps the
        // multiplication in long arithmetic, so a value such as 2,000,000,000 becomes
        // 2,000,000,000,000 instead of wrapping as an int product would.
        holder.recordTime.setText(DateUtils.formatDateTime(giftRecord.getTime() * 1000L));

        // Loads with the application context, putting the gift image into the head view with the
        // default picture options.
        Glide.with(MainApplication.getAppContext())
                .load(giftRecord.getGiftInfo().getImageUrl())
                .apply(headOptions)
                .into(holder.headImage);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_gift_record_head)
        ImageView headImage;
        @BindView(R.id.item_gift_record_name)
        TextView recordName;
        @BindView(R.id.item_gift_record_time)
        TextView recordTime;
        @BindView(R.id.item_gift_record_from)
        TextView recordFrom;

        public ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindListViewHolder((ListViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    /**
     * Replaces the backing list by reference, so later changes to the caller's list show up only
     * after another notify call.
     */
    public void setData(List<ChatProto.GiftRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

}
