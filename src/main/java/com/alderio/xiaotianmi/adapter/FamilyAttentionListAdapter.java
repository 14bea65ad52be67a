/*
 * Lists AttentionItem entries as selectable rows and posts the tapped row's user id on the app
 * event bus. setItems supplies the entries and setCheckedIds the user ids shown as selected; each
 * setter triggers a full rebind. bindHolder writes the row's position into the row view's id, so
 * the single shared click listener can map a tap back to items. It also loads the avatar, sizes
 * the level icon to keep its aspect ratio, and hides the time text it has just filled.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.chat.proto.model.ChatProto.AttentionItem;
import com.chat.proto.model.ChatProto.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员适配器
 */
public class FamilyAttentionListAdapter extends RecyclerView.Adapter {

    private Activity activity ;

    /**
     * Replaced wholesale by setItems; a null list gives a count of 0.
     */
    private List<AttentionItem> items = new ArrayList<>();
    /**
     * User ids whose rows show the check image as selected; bindHolder compares each one with the
     * row's user id.
     */
    private ArrayList<Integer> checkedIds = new ArrayList<>();
    /**
     * Avatar options applied to every head image load.
     */
    RequestOptions requestManager ;
    /**
     * Options applied to the level icon load.
     */
    private RequestOptions requestOptions ;
    /**
     * Loads the default head image and is used as the thumbnail request while an avatar loads.
     */
    private RequestBuilder<Drawable> requestBuilder ;
    /**
     * Reassigned on each bind, so it only holds the params of the last row bound.
     */
    private LinearLayout.LayoutParams layoutParams ;
    /**
     * One listener shared by all rows; it depends on the row id that bindHolder sets.
     */
    private View.OnClickListener itemClickListener ;

    public FamilyAttentionListAdapter(Activity activity) {
        this.activity = activity ;
        this.requestManager = ImageOptions.getAvatarOptions();
        this.requestOptions = ImageOptions.getDefaultPicOptions() ;
        this.requestBuilder = Glide.with(this.activity)
                .load(Integer.valueOf(R.drawable.headimage_default));
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        };
    }

    @Override
    public int getItemCount() {
        return getAttentionCount();
    }

    private void onItemClick(View view) {
        // The view id is the adapter position written in bindHolder, so it indexes items directly;
        // the event posted carries code 261 and that user's id.
        int id = view.getId() ;
        UserInfo userInfo = items.get(id).getUserInfo() ;
        EventBus.getInstance().post(new BusEvent(261 , userInfo.getUserId()));
    }

    private int getAttentionCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @NonNull
    public ListViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_family_attention_list, parent, false);
        return new ListViewHolder(view);
    }

    public void bindHolder(@NonNull ListViewHolder holder, int position) {
        // The row id stands in for the position in onItemClick; rebinding a recycled view
        // overwrites it.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(this.itemClickListener);
        AttentionItem item = this.items.get(position);
        UserInfo userInfo = item.getUserInfo();
        holder.nameTv.setText(SystemUtils.getRemarkOrDefault(userInfo.getUserId(), userInfo.getNickname()));
        // Sex 0 gets the female symbol; every other value gets the male one.
        if (userInfo.getSex() == 0) {
            holder.sexIv.setImageResource(R.drawable.message_symbol_female);
        } else {
            holder.sexIv.setImageResource(R.drawable.message_symbol_male);
        }
        // Multiplying by 1000L makes the product a long, so a follow time above 2,147,483 does not
        // overflow int when scaled by 1000.
        holder.timeTv.setText(DateUtils.formatDateTime(item.getFollowTime() * 1000L));

        //加载用户头像
        Glide.with(MainApplication.getAppContext())
                .load(userInfo.getAvatarUrl() + "?imageView2/1/w/200/h/200" )
                .apply(this.requestManager).thumbnail(this.requestBuilder).into(holder.headImage);

        //加载用户等级
        int iconHeight = userInfo.getLevelInfo().getIconHeight() ;
        int levelWidth = iconHeight == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT
                : DisplayUtils.dpToPx(activity, 15) * userInfo.getLevelInfo().getIconWidth() / iconHeight ;
        // The icon is 15dp tall and its width keeps the level image's aspect ratio. For a 60x20
        // image at 15dp = 45px, the width is 45*60/20 = 135px. Integer division rounds down, and a
        // height of 0 lets the width wrap the content.
        layoutParams = new LinearLayout.LayoutParams(levelWidth, DisplayUtils.dpToPx(activity,15)) ;
        // These margin and gravity values take effect only while levelImage sits inside a
        // LinearLayout.
        layoutParams.setMarginStart(DisplayUtils.dpToPx(activity,5));
        layoutParams.gravity = Gravity.CENTER_VERTICAL ;
        holder.levelImage.setLayoutParams(layoutParams);
        // The level icon uses requestOptions and no thumbnail, unlike the avatar.
        Glide.with(MainApplication.getAppContext())
                .load(userInfo.getLevelInfo().getIconUrl())
                .apply(this.requestOptions).into(holder.levelImage);

        //隐藏时间
        holder.timeTv.setVisibility(View.GONE);
        // Checks every id without stopping early; selected becomes true on any match and never
        // turns back to false. With checkedIds [7, 9] and user id 9, the second pass sets it to
        // true.
        boolean selected = false ;
        for(int intId : this.checkedIds) {
            selected = userInfo.getUserId() == intId ? true : selected ;
        }
        // Set on every bind, whether true or false, so a recycled row never keeps the previous
        // user's state.
        holder.checkImage.setSelected(selected);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ListViewHolder.
        bindHolder((ListViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<AttentionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCheckedIds(ArrayList<Integer> checkedIds) {
        // Must not be null, because bindHolder loops over it for every row.
        this.checkedIds = checkedIds;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_attention_head) ImageView headImage;
        @BindView(R.id.item_attention_name) TextView nameTv;
        @BindView(R.id.item_attention_sex_iv) ImageView sexIv ;
        @BindView(R.id.item_attention_time) TextView timeTv ;
        @BindView(R.id.item_attention_level) ImageView levelImage ;
        @BindView(R.id.item_attention_check) ImageView checkImage ;

        public ListViewHolder(View itemView) {
            super(itemView);
            // Fills the six annotated fields through the matching view binding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
