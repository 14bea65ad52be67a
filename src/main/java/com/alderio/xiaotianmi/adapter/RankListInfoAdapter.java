/*
 * Feeds a RecyclerView that shows a ranking: row 0 is a single header with up to three top entries
 * side by side, and each later row shows one more entry. setData splits each incoming page of
 * ChatProto.RankItem into topItems and listItems and refreshes the whole list. onCreateViewHolder
 * and onBindViewHolder then pick the header or list layout by view type. The view id written onto
 * each clickable view during binding is the index that the two click listeners read back to find
 * the user and open UserMainPageActivity. rankType, fixed at construction, picks the score colour
 * and icon.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.UserMainPageActivity;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.chat.proto.model.ChatProto;

import java.util.ArrayList;
import java.util.List;

public class RankListInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Number of rows ahead of the ranked entries. It is added in getItemCount and subtracted from
     * the adapter position to index listItems.
     */
    private int headCount = 1;
    /**
     * 1 selects the first score colour and icon during binding; any other value selects the
     * second.
     */
    private int rankType = 1;
    private List<ChatProto.RankItem> listItems = new ArrayList<>();
    /**
     * Entries shown in the header row. An index here equals the header slot and the id set on that
     * slot's layout.
     */
    private List<ChatProto.RankItem> topItems = new ArrayList<>();
    RequestOptions headOptions;
    RequestOptions levelOptions;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener topClickListener;
    /**
     * Rebuilt for each header slot on every bind, so it only ever holds the params of the slot set
     * last.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * One placeholder request reused as the thumbnail of every avatar load, so the default head
     * shows until the real avatar arrives.
     */
    private RequestBuilder<Drawable> defaultHeadRequest;

    @Override
    public int getItemCount() {
        // The header row is counted even when both lists are empty, so there is always at least
        // one row. For example, 10 listItems give 11 rows.
        return getListItemCount() + headCount;
    }

    public int getAllItemCount() {
        // Counts ranked entries in both lists, without the header row that getItemCount adds.
        return listItems.size() + topItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the header type and 1 the list type; onCreateViewHolder and onBindViewHolder both
        // rely on these two values.
        if (position < headCount) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getListItemCount() {
        // A null list counts as zero rows, although the field starts as an empty list.
        return listItems != null ? listItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast to HeadViewHolder holds because onCreateViewHolder builds that holder for the
        // same view type.
        if (getItemViewType(position) == 0) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // All three slots are bound on every pass, and slots past topItems.size() get
            // placeholder content. For example, two top items fill slots 0 and 1 and leave slot 2
            // as a placeholder.
            for (int i = 0; i < 3; i++) {
                if (i < topItems.size()) {
                    ChatProto.RankItem item = topItems.get(i);

                    // A fixed query suffix is appended to the avatar URL. The default head request
                    // is shown as the thumbnail while it loads.
                    Glide.with(MainApplication.getAppContext()).load(item.getUser().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                            .apply(headOptions)
                            .thumbnail(defaultHeadRequest)
                            .into(headViewHolder.headIvs[i]);

                    Glide.with(MainApplication.getAppContext()).load(item.getUser().getLevelInfo().getIconUrl()).apply(levelOptions).into(headViewHolder.levelImage[i]);
                    // Scales the level icon to 15dp high and keeps its aspect ratio. For example,
                    // with 15dp = 45px and a level size of 60x20, the width is 45*60/20 = 135px. A
                    // level height of 0 lets the width wrap the image.
                    int iconHeight = item.getUser().getLevelInfo().getIconHeight();
                    int width = iconHeight > 0 ? DisplayUtils.dpToPx(activity, 15) * item.getUser().getLevelInfo().getIconWidth() / iconHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams = new LinearLayout.LayoutParams(width, DisplayUtils.dpToPx(activity, 15));
                    layoutParams.setMargins(0, DisplayUtils.dpToPx(activity, 5), 0, 0);
                    layoutParams.gravity = Gravity.CENTER;
                    headViewHolder.levelImage[i].setLayoutParams(layoutParams);

                    // The slot index becomes the layout's id, so topClickListener can map a click
                    // back to topItems.
                    headViewHolder.layouts[i].setId(i);
                    headViewHolder.layouts[i].setOnClickListener(topClickListener);
                    headViewHolder.nameTvs[i].setText(SystemUtils.getRemarkOrDefault(item.getUser().getUserId(), item.getUser().getNickname()));
                    // Concatenating with an empty string turns the numeric score into text.
                    headViewHolder.numTvs[i].setText(item.getScore() + "");
                    //判断性别
                    if (item.getUser().getSex() == 0) {
                        headViewHolder.nameTvs[i].setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(activity, R.drawable.message_symbol_female), null);
                    } else {
                        headViewHolder.nameTvs[i].setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(activity, R.drawable.message_symbol_male), null);
                    }
                } else {
                    //占位数据
                    headViewHolder.headIvs[i].setImageResource(R.drawable.headimage_default);
                    headViewHolder.levelImage[i].setImageResource(R.drawable.grade_male);
                    headViewHolder.nameTvs[i].setText("暂无");
                    headViewHolder.numTvs[i].setText("0");
                }
                // Runs for filled and placeholder slots alike, so every slot's score takes the
                // style chosen by rankType.
                if (rankType == 1) {
                    headViewHolder.numTvs[i].setTextColor(ContextCompat.getColor(activity, R.color.app_main_page_predestination));
                    headViewHolder.numTvs[i].setCompoundDrawables(SystemUtils.getDrawableWithBounds(activity, R.drawable.rank_symbol_xin), null, null, null);
                } else {
                    headViewHolder.numTvs[i].setTextColor(ContextCompat.getColor(activity, R.color.app_gold_color));
                    headViewHolder.numTvs[i].setCompoundDrawables(SystemUtils.getDrawableWithBounds(activity, R.drawable.rank_symbol_hao), null, null, null);
                }
            }

        } else {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            // Stores the listItems index, not the adapter position, as the row id. For example,
            // position 5 with one header row gives id 4, which itemClickListener reads back.
            listViewHolder.itemView.setId(position - headCount);
            listViewHolder.itemView.setOnClickListener(itemClickListener);
            // The index stays in range because getItemCount counts exactly listItems.size() rows
            // after the header.
            ChatProto.RankItem item = listItems.get(position - headCount);

            Glide.with(MainApplication.getAppContext()).load(item.getUser().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                    .apply(headOptions)
                    .thumbnail(defaultHeadRequest)
                    .into(listViewHolder.headImage);

            Glide.with(MainApplication.getAppContext()).load(item.getUser().getLevelInfo().getIconUrl()).apply(levelOptions).into(listViewHolder.levelImage);
            // Without a pendant URL, an empty drawable replaces whatever pendant the recycled row
            // showed before.
            if (!TextUtils.isEmpty(item.getUser().getPendant().getImageUrl())) {
                Glide.with(MainApplication.getAppContext()).load(item.getUser().getPendant().getImageUrl()).apply(levelOptions).into(listViewHolder.pendantImage);
            } else {
                listViewHolder.pendantImage.setImageDrawable(new BitmapDrawable());
            }

            // Shows the rank carried by the item itself, not a number worked out from the row
            // position.
            listViewHolder.tvNum.setText(item.getRank() + "");
            listViewHolder.tvName.setText(SystemUtils.getRemarkOrDefault(item.getUser().getUserId(), item.getUser().getNickname()));
            //判断性别
            if (item.getUser().getSex() == 0) {
                listViewHolder.tvName.setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(activity, R.drawable.message_symbol_female), null);
            } else {
                listViewHolder.tvName.setCompoundDrawables(null, null, SystemUtils.getDrawableWithBounds(activity, R.drawable.message_symbol_male), null);
            }

            listViewHolder.tvPoint.setText(item.getScore() + "");
            // Same rankType choice as in the header, so list and header scores share one style.
            if (rankType == 1) {
                listViewHolder.tvPoint.setTextColor(ContextCompat.getColor(activity, R.color.app_main_page_predestination));
                listViewHolder.tvPoint.setCompoundDrawables(SystemUtils.getDrawableWithBounds(activity, R.drawable.rank_symbol_xin), null, null, null);
            } else {
                listViewHolder.tvPoint.setTextColor(ContextCompat.getColor(activity, R.color.app_gold_color));
                listViewHolder.tvPoint.setCompoundDrawables(SystemUtils.getDrawableWithBounds(activity, R.drawable.rank_symbol_hao), null, null, null);
            }

        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // viewType comes from getItemViewType: 0 inflates the header layout, and any other value
        // inflates the list row layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_rank_head, parent, false);
            viewHolder = new RankListInfoAdapter.HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_rank_list, parent, false);
            viewHolder = new RankListInfoAdapter.ListViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Views of one ranking row, filled by ButterKnife.bind in the constructor and set again on
     * every bind.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_rank_list_num)
        TextView tvNum;

        @BindView(R.id.item_rank_list_name)
        TextView tvName;

        @BindView(R.id.item_rank_list_point)
        TextView tvPoint;

        @BindView(R.id.item_rank_list_level)
        ImageView levelImage;

        @BindView(R.id.item_rank_list_pendant)
        ImageView pendantImage;

        @BindView(R.id.item_rank_list_image)
        ImageView headImage;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Views of the header row, each held as an array of three in slot order. Index i of every
     * array belongs to the same top entry.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        @BindViews({R.id.item_rank_head_1, R.id.item_rank_head_2, R.id.item_rank_head_3})
        ImageView[] headIvs;

        @BindViews({R.id.item_rank_name_1, R.id.item_rank_name_2, R.id.item_rank_name_3})
        TextView[] nameTvs;

        @BindViews({R.id.item_rank_num_1, R.id.item_rank_num_2, R.id.item_rank_num_3})
        TextView[] numTvs;

        @BindViews({R.id.item_rank_layout_1, R.id.item_rank_layout_2, R.id.item_rank_layout_3})
        LinearLayout[] layouts;

        @BindViews({R.id.item_rank_level_1, R.id.item_rank_level_2, R.id.item_rank_level_3})
        ImageView[] levelImage;

        HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public RankListInfoAdapter(Activity activity, int rankType) {
        this.activity = activity;
        // Avatar and level images get their option sets once here and reuse them on every bind.
        this.headOptions = ImageOptions.getAvatarOptions();
        this.levelOptions = ImageOptions.getDefaultPicOptions();
        // Built once against the activity and reused as the thumbnail of every avatar load.
        defaultHeadRequest = Glide.with(this.activity).load(R.drawable.headimage_default);
        this.rankType = rankType;

        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v.getId() is the listItems index set in onBindViewHolder.
                ChatProto.UserInfo user = listItems.get(v.getId()).getUser();
                // A user with id 10001 opens no page. Any other user starts UserMainPageActivity
                // with the user id under the extra key uid.
                if (user.getUserId() != 10001) {
                    Intent intent = new Intent(RankListInfoAdapter.this.activity, UserMainPageActivity.class);
                    intent.putExtra("uid", user.getUserId());
                    RankListInfoAdapter.this.activity.startActivity(intent);
                }
            }
        };

        topClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Placeholder slots have an id at or past topItems.size(), so clicks on them do
                // nothing.
                if (topItems.size() > id) {
                    ChatProto.UserInfo user = topItems.get(id).getUser();
                    if (user.getUserId() != 10001) {
                        Intent intent = new Intent(RankListInfoAdapter.this.activity, UserMainPageActivity.class);
                        intent.putExtra("uid", user.getUserId());
                        RankListInfoAdapter.this.activity.startActivity(intent);
                    }
                }
            }
        };
    }

    /**
     * firstPage clears both lists first. On later pages, topItems is filled only if it is empty,
     * and the first three of a later page go into neither list.
     */
    public void setData(List<ChatProto.RankItem> itemList, boolean firstPage) {
        // firstPage empties both lists, so a new ranking does not mix with entries already shown.
        if (firstPage) {
            topItems.clear();
            listItems.clear();
        }

        // For a page of more than three entries, the rest are appended to the list. For example, a
        // first page of 20 gives 3 top items and 17 list items.
        if (itemList.size() > 3) {
            if (topItems.size() == 0) {
                topItems.addAll(itemList.subList(0, 3));
            }
            listItems.addAll(itemList.subList(3, itemList.size()));
        } else {
            // A page of three or fewer goes entirely to the header and empties the list. For
            // example, a first page of 2 shows only the header, with slot 2 as a placeholder.
            topItems.addAll(itemList);
            listItems.clear();
        }

        // Refreshes every row, since both the header and the list may have changed.
        notifyDataSetChanged();
    }


}
