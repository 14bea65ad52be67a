/*
 * Shows recommended families in a RecyclerView, one row per ChatProto.FamilyInfo with avatar,
 * name, member count, value and first label. setItems replaces the backing list and redraws, and
 * getItemCount and onBindViewHolder both read that list. Tapping a row opens GroupInfoActivity
 * with the family's id. Tapping the join view sends an operaFamily request through ApiClient, and
 * showMessage turns the reply into a toast. Both click listeners are built once in the constructor
 * and shared by all rows; each finds its item from the position that onBindViewHolder stores as
 * the tapped view's id.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.GroupInfoActivity;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyRecommendAdapter extends RecyclerView.Adapter<FamilyRecommendAdapter.ListViewHolder> {

    private Activity activity;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener joinClickListener;
    /**
     * Starts empty so the count works before setItems; a null list passed later counts as zero
     * rows.
     */
    private List<ChatProto.FamilyInfo> items = new ArrayList<>();
    /**
     * Avatar options built once in the constructor and applied to every row's Glide load.
     */
    RequestOptions requestOptions;

    public FamilyRecommendAdapter(Activity activity) {
        this.activity = activity;
        requestOptions = ImageOptions.getAvatarOptions();
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the view's id holds the adapter position
                int position = v.getId();
                // Relies on onBindViewHolder having stored a current index of items as this view's
                // id.
                ChatProto.FamilyInfo info = items.get(position);
                Intent intent = new Intent(FamilyRecommendAdapter.this.activity, GroupInfoActivity.class);
                intent.putExtra("familyInfoId", info.getId());
                FamilyRecommendAdapter.this.activity.startActivity(intent);
            }
        };

        joinClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = view.getId();
                ChatProto.FamilyInfo familyInfo = items.get(position);
                // Sends operaFamily with the arguments 2 and 0 for the tapped family; the reply
                // arrives later as a Message in the callback and goes to showMessage.
                ApiClient.getInstance().operaFamily(2, 0, familyInfo, new rx.functions.Action1<Message>() {
                    @Override
                    public void call(Message msg) {
                        showMessage(msg);
                    }
                });
            }
        };
    }

    private void showMessage(Message msg) {
        // The reply comes back through a callback and may arrive after the screen has closed, so
        // nothing is shown when the activity is null, destroyed or finishing.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // A null result from parseResult means no toast is shown at all.
        ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(activity, msg);
        if (apiResponse != null) {
            // An exception while reading the result message is logged and replaced by the
            // decode-error string, so the user still gets a toast.
            try {
                SystemUtils.showToast(activity, apiResponse.getResult().getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(activity, activity.getString(R.string.str_msg_decode_error));
            }
        }
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    public int countItems() {
        // Null-safe, so a null list from setItems shows as zero rows.
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout params are kept and
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_family_recommend, parent, false);

        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // The row's id is overwritten on every bind, so a recycled row always carries its current
        // position for itemClickListener.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(itemClickListener);
        ChatProto.FamilyInfo familyInfo = items.get(position);
        Glide.with(MainApplication.getInstance())
                .load(familyInfo.getAvatar())
                .apply(requestOptions)
                .into(holder.familyImage);
        holder.tvName.setText(familyInfo.getName());
        holder.tvNum.setText(String.format(activity.getString(R.string.str_group_people_num), familyInfo.getMemberCount()));
        holder.tvValue.setText(String.format(activity.getString(R.string.str_group_value_num), familyInfo.getValue()));
        // Shows the first label, or an empty label when the family has none.
        holder.tvLabel.setText(familyInfo.getLabelCount() > 0 ? familyInfo.getLabel(0) : "");
        // The label background comes from SystemUtils.getRandomLabelBg on each bind, not from the
        // family data.
        holder.tvLabel.setBackgroundResource(SystemUtils.getRandomLabelBg());

        // The join view gets the same position id, so joinClickListener can find the family
        // without the row's listener.
        holder.tvJoin.setId(position);
        holder.tvJoin.setOnClickListener(joinClickListener);
    }

    public void setItems(List<ChatProto.FamilyInfo> items) {
        // Keeps the caller's list itself; later changes to it appear only after another notify
        // call.
        this.items = items;
        // Redraws every row, because no finer change range is known.
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_family_image)
        ImageView familyImage;

        @BindView(R.id.item_family_name)
        TextView tvName;

        @BindView(R.id.item_family_num)
        TextView tvNum;

        @BindView(R.id.item_family_value)
        TextView tvValue;

        @BindView(R.id.item_family_label)
        TextView tvLabel;

        @BindView(R.id.item_family_join)
        TextView tvJoin;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
