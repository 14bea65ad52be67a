/*
 * Shows red-package amount choices as a grid of square cells and tracks which one the user picked.
 * setItems supplies the list and redraws it. Each bound cell stores its position as its view id,
 * so the shared click listener can read the tapped position back, move the selection and redraw
 * only the old and new cells. getSelectedId returns that position, which starts at 0, so the first
 * cell shows as picked until a tap.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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

import com.chat.proto.model.ChatProto.RedPackageInfo;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包金额选择列表adapter
 */
public class RedpackageItemAdapter extends RecyclerView.Adapter
{

    private Activity activity;

    /** RecyclerView item的监听器 */
    private View.OnClickListener itemClickListener;

    RequestOptions options;

    private List<RedPackageInfo> items = new ArrayList<>();

    /**
     * This is a cell position, not a value from the data. setItems does not reset it when it
     * replaces the list.
     */
    private int selectedId = 0;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        bindListViewHolder((ListViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return createListViewHolder(parent, viewType);
    }

    public RedpackageItemAdapter(Activity activity)
    {

        this.activity = activity;

        options = ImageOptions.getDefaultPicOptions();
        itemClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // bindListViewHolder set the id to the adapter position, so this is the tapped
                // position.
                int tmpId = view.getId();
                // Redrawing the old position first lets it lose the red stroke. The second call
                // paints the new position as selected.
                notifyItemChanged(selectedId);
                selectedId = tmpId;
                notifyItemChanged(selectedId);
            }
        };
    }

    @Override
    public int getItemCount()
    {
        return getDataSize();
    }

    public int getDataSize()
    {
        return items != null ? items.size() : 0;
    }

    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        //layou 的布局
        View v = LayoutInflater.from(activity).inflate(R.layout.item_red_package_diamod, parent, false);

        ListViewHolder listViewHolder = new ListViewHolder(v);

        // 每行5个，减去两侧及间隔的边距
        int itemWidth = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 90)) / 5;

        LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(itemWidth, itemWidth);

        linearParams1.gravity = Gravity.CENTER;
        listViewHolder.bgLayout.setLayoutParams(linearParams1);

        return listViewHolder;
    }

    public void bindListViewHolder(@NonNull ListViewHolder holder, int position)
    {
        // The position is stored as the view id for the click listener to read back.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(itemClickListener);

        RedPackageInfo item = items.get(position);
        // Integer division drops the remainder, so an amount of 25000 shows as "2W" and any amount
        // under 10000 shows "0W".
        holder.redText.setText(item.getAmount() / 10000 + "W");
        // Type 1 gets one diamond image, and every other type value gets the other.
        if (item.getType() == 1)
        {
            holder.diamodImage.setImageResource(R.drawable.personal_account_gemdiamond);
        }
        else
        {
            holder.diamodImage.setImageResource(R.drawable.personal_account_golddiamond);
        }

        // The selected cell gets the red stroke and red text, the others the gray stroke and black
        // text. Both branches set both values, so a recycled view loses any earlier look.
        if (selectedId == position)
        {
            holder.bgLayout.setBackgroundResource(R.drawable.bg_bai_5_red_stroke);
            holder.redText.setTextColor(ContextCompat.getColor(activity, R.color.app_red_btn_color));
        }
        else
        {
            holder.bgLayout.setBackgroundResource(R.drawable.bg_bai_5_gray_stroke);
            holder.redText.setTextColor(ContextCompat.getColor(activity, R.color.app_title_black));
        }
    }

    public void setItems(List<RedPackageInfo> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedId()
    {

        return selectedId;
    }

    /**
     * item的布局
     */
    public class ListViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.item_red_package_bg)
        LinearLayout bgLayout;

        @BindView(R.id.item_red_package_image)
        ImageView diamodImage;

        @BindView(R.id.item_red_package_text)
        TextView redText;

        public ListViewHolder(View view)
        {
            super(view);

            ButterKnife.bind(this, view);

        }
    }
}
