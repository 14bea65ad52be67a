/*
 * Shows a fixed set of ten number choices, 0 to 9, as square cells with the image hidden, and
 * tracks the picked one. Each bound cell stores its position as its view id. The shared click
 * listener reads that id back, redraws the old and new cells and keeps the new position, which
 * getSelectedId returns. Selection starts at 0.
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

import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;

/**
 * 红包数量选择列表adapter
 */
public class RedpackageNumItemAdapter extends RecyclerView.Adapter
{

    private Activity activity;

    /** RecyclerView item的监听器 */
    private View.OnClickListener itemClickListener;

    RequestOptions options;

    /**
     * This is the selected position, which is also the number shown in that cell, since labels
     * equal positions.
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

    public RedpackageNumItemAdapter(Activity activity)
    {
        this.activity = activity;

        options = ImageOptions.getDefaultPicOptions();
        itemClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // bindListViewHolder stored the position here. Both notify calls are needed so the
                // old cell loses its red stroke and the new one gains it.
                int tmpId = view.getId();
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
        // There are always ten cells, with no data list behind them.
        return 10;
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

        // Only the number text is shown, so the image in the shared layout is hidden once, when
        // the holder is made. Binding never shows it again.
        listViewHolder.diamodImage.setVisibility(View.GONE);

        return listViewHolder;
    }

    public void bindListViewHolder(@NonNull ListViewHolder holder, int position)
    {
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(itemClickListener);
        // The label is the position itself, so cell 3 reads "3".
        holder.redText.setText("" + position);
        // Both branches set the background and the text color, so a recycled cell never keeps a
        // stale selection look.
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
