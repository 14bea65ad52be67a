/*
 * Shows family members in a RecyclerView, followed by one extra "more" cell. getItemCount adds
 * extraItemCount to the member count, and getItemViewType marks every position past the members as
 * type 1. bindHolder fills member cells with avatar, name and role badge, or gives the last cell
 * the more icon, and writes the position into the image's id. The shared click listener reads that
 * id back: the more cell posts an event with code 256, and a member cell shows
 * MainUserInfoFragment for that member.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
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
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.fragment.MainUserInfoFragment;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.chat.proto.model.ChatProto.FamilyMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表适配器，末项为更多入口
 */
public class FamilyGroupPeopleAdapter extends RecyclerView.Adapter {

    private Activity activity ;
    private List<FamilyMember> members = new ArrayList<>();
    /**
     * Number of cells added after the members; the single more cell sits at position
     * members.size().
     */
    private int extraItemCount = 1 ;
    /**
     * Default head image, used as the thumbnail while an avatar loads.
     */
    private RequestBuilder<Drawable> requestBuilder ;
    /**
     * Avatar options applied to each member image load.
     */
    RequestOptions requestManager ;

    /**
     * Shared by all image views; the position it needs comes from the view id set in bindHolder.
     */
    private View.OnClickListener clickListener ;

    /**
     * The click listener captures fragmentManager and uses it later, so it must stay usable for as
     * long as the list can be tapped.
     */
    public FamilyGroupPeopleAdapter(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.requestManager = ImageOptions.getAvatarOptions() ;
        this.requestBuilder = Glide.with(activity)
                .load(Integer.valueOf(R.drawable.headimage_default)) ;
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = view.getId() ;
                // With 3 members, ids 0 to 2 are members and id 3 is the more cell, which posts
                // the int pair 256, 0 instead of indexing members.
                if( getItemViewType(position) == 1 ) {
                    EventBus.getInstance().postIntPair( 256 , 0 );
                } else {
                    FamilyMember member = members.get(position) ;
                    // The fragment's class name is used as the tag.
                    MainUserInfoFragment.newInstance( member.getUser() ).show( fragmentManager , MainUserInfoFragment.class.getName());
                }
            }
        } ;
    }

    @Override
    public int getItemCount() {
        // getMemberCount treats a null list as 0, so the count is at least 1 and the more cell
        // always appears.
        return getMemberCount() + extraItemCount ;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads members directly, so members must not be null here; any position at or past
        // members.size() is the extra cell.
        return position < members.size() ? 0 : 1;
    }

    public int getMemberCount() {
        return this.members != null ? this.members.size() : 0;
    }

    @NonNull
    public ListViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use this one layout; only the binding differs.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_group_people_view, parent, false) ;
        return new ListViewHolder(view);
    }

    public void bindHolder(@NonNull ListViewHolder holder, int position) {

        // The position is stored on the image view, not the row, so only taps on the image reach
        // the listener.
        holder.albumImage.setId(position);
        holder.albumImage.setOnClickListener(clickListener);

        if( getItemViewType(position) == 1) {
            holder.albumImage.setImageResource(R.drawable.family_more_icon);
        } else {
            FamilyMember member = members.get(position) ;
            Glide.with(MainApplication.getAppContext())
                    .load(member.getUser().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                    .thumbnail(requestBuilder).apply(requestManager).into(holder.albumImage);
            holder.tvName.setText(member.getUser().getNickname());
            // Roles 2, 3 and 4 each get their own label text and background color, and the badge
            // becomes visible; any other role hides it, so a recycled row does not keep an old
            // badge.
            if( member.getRole()  == 2 ) {
                holder.tvLevel.setText( R.string.str_group_level_2 );
                holder.tvLevel.setBackgroundColor( ContextCompat.getColor(activity,R.color.color_role_2) );
                holder.tvLevel.setVisibility(View.VISIBLE);
            } else if( member.getRole() == 3 ) {
                holder.tvLevel.setText( R.string.str_group_level_3 );
                holder.tvLevel.setBackgroundColor( ContextCompat.getColor(activity,R.color.color_role_3) );
                holder.tvLevel.setVisibility(View.VISIBLE);
            } else if( member.getRole() == 4 ){
                holder.tvLevel.setText( R.string.str_group_level_4 );
                holder.tvLevel.setBackgroundColor( ContextCompat.getColor(activity,R.color.color_role_4) );
                holder.tvLevel.setVisibility(View.VISIBLE);
            } else {
                holder.tvLevel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds ListViewHolder.
        bindHolder((ListViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setMembers(List<FamilyMember> members) {
        // Stored by reference; after the rebind the more cell moves to the new list size.
        this.members = members;
        notifyDataSetChanged() ;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_group_people_image) ImageView albumImage ;
        @BindView(R.id.item_group_people_name) TextView tvName ;
        @BindView(R.id.item_group_people_level) TextView tvLevel ;

        public ListViewHolder( View itemView ) {
            super( itemView );
            // Fills the three annotated views through the matching view binding class.
            ButterKnife.bind(this , itemView);
        }
    }

}
