/*
 * Feeds a RecyclerView with family members, showing each member's avatar and nickname, and opens a
 * user-info dialog when an avatar is tapped. setItems replaces the list and redraws every row,
 * onCreateViewHolder inflates a row and binds its views, and onBindViewHolder fills the row from
 * the member at that position. One click listener serves all rows: binding stores the row position
 * as the avatar view's id, and the listener reads that id back to pick the member from the current
 * list.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.FamilyMember;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.fragment.MainUserInfoFragment;
import com.alderio.xiaotianmi.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class FamilyGroupPeopleAllAdapter extends RecyclerView.Adapter {

    private View.OnClickListener clickListener;

    RequestOptions requestOptions;
    private RequestBuilder<Drawable> thumbnailRequest;

    private List<FamilyMember> items = new ArrayList<>();
    private Activity activity;


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    public FamilyGroupPeopleAllAdapter(Activity activity, final FragmentManager fragmentManager) {
        this.activity = activity;
        this.requestOptions = ImageOptions.getAvatarOptions();

        // Built once and reused as the thumbnail of every avatar load, so the default head image
        // shows while the real avatar downloads.
        this.thumbnailRequest = Glide.with(this.activity).load(Integer.valueOf(R.drawable.headimage_default));

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the clicked view's id holds the item position
                int position = v.getId();
                // The member is looked up at click time, so the stored id must still be a valid
                // index into items.
                MainUserInfoFragment.newInstance(items.get(position).getUser()).show(fragmentManager, MainUserInfoFragment.class.getName());
            }
        };
    }

    @Override
    public int getItemCount() {
        return getListSize();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindListViewHolder((ListViewHolder) holder, position);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_group_people_image)
        ImageView albumImage;
        @BindView(R.id.item_group_people_name)
        TextView tvName;

        public ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public int getListSize() {
        // A null list passed to setItems counts as an empty list here instead of throwing.
        return items != null ? items.size() : 0;
    }

    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_group_people_view_all, parent, false);
        return new ListViewHolder(view);
    }

    public void bindListViewHolder(@NonNull ListViewHolder viewHolder, int position) {
        // The view id is overwritten with the row position, and the click listener depends on it;
        // it is reset on every bind because holders are recycled across positions.
        viewHolder.albumImage.setId(position);
        viewHolder.albumImage.setOnClickListener(clickListener);

        FamilyMember member = items.get(position);

        // Appends a fixed resize query with width and height 200 to the avatar URL, and applies
        // the shared avatar options.
        Glide.with(MainApplication.getInstance()).load(member.getUser().getAvatarUrl() + "?imageView2/1/w/200/h/200").thumbnail(thumbnailRequest).apply(requestOptions).into(viewHolder.albumImage);

        viewHolder.tvName.setText(member.getUser().getNickname());
    }

    public void setItems(List<FamilyMember> items) {
        // The caller's list object is kept, not copied, so later changes to it appear only after
        // another notify call.
        this.items = items;
        this.notifyDataSetChanged();
    }

}
