/*
 * Shows family members followed by one extra "add" cell. Positions below the member count are
 * members, and the single position after them is type 1. bindHolder writes the position into the
 * image view's id and fills in the avatar and name, or the add icon. The shared click listener
 * reads that id back and either starts FamilyAttentionListActivity or shows MainUserInfoFragment
 * for the member.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.FamilyAttentionListActivity;
import com.alderio.xiaotianmi.fragment.MainUserInfoFragment;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.chat.proto.model.ChatProto.FamilyMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表适配器，末项为添加入口
 */
public class FamilyGroupPeopleAddAdapter extends RecyclerView.Adapter {

    private Activity activity ;
    private List<FamilyMember> members = new ArrayList<>();
    /**
     * One cell after the members, used as the add entry.
     */
    private int extraItemCount = 1 ;
    private RequestBuilder<Drawable> requestBuilder ;
    RequestOptions requestManager ;

    private View.OnClickListener clickListener ;

    /**
     * The activity is the context for inflating rows and loading the default avatar, and it
     * launches FamilyAttentionListActivity from the add cell.
     */
    public FamilyGroupPeopleAddAdapter(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.requestManager = ImageOptions.getAvatarOptions() ;
        this.requestBuilder = Glide.with(activity)
                .load(Integer.valueOf(R.drawable.headimage_default)) ;
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view id holds the adapter position set in bindHolder.
                int position = view.getId() ;
                if( getItemViewType(position) == 1 ) {
                    // The qualified this reaches the adapter's activity from inside the anonymous
                    // listener.
                    FamilyGroupPeopleAddAdapter.this.activity.startActivity(new Intent(FamilyGroupPeopleAddAdapter.this.activity , FamilyAttentionListActivity.class));
                } else {
                    FamilyMember member = members.get(position) ;
                    MainUserInfoFragment.newInstance( member.getUser() ).show( fragmentManager , MainUserInfoFragment.class.getName());
                }
            }
        } ;
    }

    @Override
    public int getItemCount() {
        // A null or empty member list still gives 1, so the add cell always appears.
        return getMemberCount() + extraItemCount ;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 members, positions 0 and 1 are type 0 and position 2 is type 1; members must not
        // be null here.
        return position < members.size() ? 0 : 1;
    }

    public int getMemberCount() {
        return this.members != null ? this.members.size() : 0;
    }

    @NonNull
    public ListViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use this layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_group_people_view_all, parent, false) ;
        return new ListViewHolder(view);
    }

    public void bindHolder(@NonNull ListViewHolder holder, int position) {

        // Only the image view is clickable, and it carries the position.
        holder.albumImage.setId(position);
        holder.albumImage.setOnClickListener(clickListener);

        if( getItemViewType(position) == 1) {
            // The add cell sets only its icon and leaves tvName as it is.
            holder.albumImage.setImageResource(R.drawable.family_add_icon);
        } else {
            FamilyMember member = members.get(position) ;
            Glide.with(MainApplication.getAppContext())
                    .load(member.getUser().getAvatarUrl() + "?imageView2/1/w/200/h/200" )
                    .thumbnail(requestBuilder).apply(requestManager).into(holder.albumImage);
            holder.tvName.setText(member.getUser().getNickname());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ListViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setMembers(List<FamilyMember> members) {
        // After the rebind, the add cell moves to position members.size().
        this.members = members;
        notifyDataSetChanged() ;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_group_people_image) ImageView albumImage ;
        @BindView(R.id.item_group_people_name) TextView tvName ;

        public ListViewHolder( View itemView ) {
            super( itemView );
            // Fills the two annotated views through the matching view binding class.
            ButterKnife.bind(this , itemView);
        }
    }

}
