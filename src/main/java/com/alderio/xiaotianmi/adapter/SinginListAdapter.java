/*
 * Shows daily sign-in rewards as cells holding gem and gold amounts, the day number and a
 * background that marks the day as finished, current or not yet reached. The constructor copies
 * the reward list, appends a copy of the seventh entry as an eighth cell and stores how many days
 * are signed. Binding then sets each cell's texts, visibility and background from that state.
 */
package com.alderio.xiaotianmi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chat.proto.model.ChatProto.SignInReward;
import com.alderio.xiaotianmi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到奖励列表adapter
 */
public class SinginListAdapter extends RecyclerView.Adapter
{

    private Context context;

    private ArrayList<SignInReward> items = new ArrayList<>();

    /** RecyclerView item的监听器 */
    private View.OnClickListener itemClickListener;

    /**
     * The number of days already signed. The day numbered signedDays + 1 is treated as the current
     * one.
     */
    private int signedDays;

    /**
     * Indexed by position, not by day. The eight entries match the seven rewards plus the appended
     * copy, and the last two share the day-7 image.
     */
    int[] unsignedBgIds = {R.drawable.home_num1, R.drawable.home_num2, R.drawable.home_num3,
        R.drawable.home_num4, R.drawable.home_num5, R.drawable.home_num6, R.drawable.home_num7,
        R.drawable.home_num7};

    int[] currentBgIds = {R.drawable.home_num1_pr, R.drawable.home_num2_pr, R.drawable.home_num3_pr,
        R.drawable.home_num4_pr, R.drawable.home_num5_pr, R.drawable.home_num6_pr, R.drawable.home_num7_pr,
        R.drawable.home_num7_pr};

    int[] finishedBgIds = {R.drawable.home_num1_fin, R.drawable.home_num2_fin, R.drawable.home_num3_fin,
        R.drawable.home_num4_fin, R.drawable.home_num5_fin, R.drawable.home_num6_fin, R.drawable.home_num7_fin,
        R.drawable.home_num7_fin};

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

    public SinginListAdapter(Context context, List<SignInReward> signRewardsList, int signedDays)
    {
        this.context = context;

        this.signedDays = signedDays;

        // Copying leaves the caller's list unchanged when the extra item is added. The list needs
        // at least seven entries, or taking index 6 throws. With exactly seven it grows to eight.
        items = new ArrayList<>(signRewardsList);

        // 复制第7天的数据作为第8项
        items.add(items.get(6));

        itemClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                int tmpId = view.getId();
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
        View v = LayoutInflater.from(context).inflate(R.layout.item_singin_list, parent, false);

        ListViewHolder listViewHolder = new ListViewHolder(v);

        return listViewHolder;
    }

    public void bindListViewHolder(@NonNull ListViewHolder holder, int position)
    {
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(itemClickListener);

        SignInReward item = items.get(position);

        // A zero gem amount hides its text with INVISIBLE, which keeps the space it takes in the
        // layout. Gold below works the same way.
        if (item.getGem() == 0)
        {
            holder.singinGem.setVisibility(View.INVISIBLE);
        }
        else
        {
            // The gem string resource is formatted with the gem amount as an integer argument.
            String gem = String.format(context.getString(R.string.str_gem_num), Integer.valueOf(item.getGem()));
            holder.singinGem.setText(gem);
            holder.singinGem.setVisibility(View.VISIBLE);
        }

        if (item.getGold() == 0)
        {
            holder.singinGold.setVisibility(View.INVISIBLE);
        }
        else
        {
            String gold = String.format(context.getString(R.string.str_gold_num), Integer.valueOf(item.getGold()));
            holder.singinGold.setText(gold);
            holder.singinGold.setVisibility(View.VISIBLE);
        }

        String singinDay = String.format(context.getString(R.string.str_singin_day), Integer.valueOf(item.getDay()));
        holder.singinDay.setText(singinDay);

        // The else-if runs only after equality fails, so it matches days up to signedDays. For
        // example, with signedDays 3, day 4 is current, days 1 to 3 are finished and days 5 to 7
        // are not reached.
        if (signedDays + 1 == item.getDay())
        {
            // Position picks the image, so items must not outnumber the eight array entries. More
            // than seven rewards would run past the end.
            holder.singinBg.setBackgroundResource(currentBgIds[position]);
        }
        else if (signedDays + 1 >= item.getDay())
        {
            holder.singinBg.setBackgroundResource(finishedBgIds[position]);
        }
        else
        {
            holder.singinBg.setBackgroundResource(unsignedBgIds[position]);
        }

        // The cell at position 6 is hidden but still takes its space, while the appended copy at
        // position 7 stays visible. The else branch restores visibility for recycled views.
        if (position == 6)
        {
            holder.itemView.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * item的布局
     */
    public class ListViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.item_singin_gem)
        TextView singinGem;

        @BindView(R.id.item_singin_gold)
        TextView singinGold;

        @BindView(R.id.item_singin_bg)
        RelativeLayout singinBg;

        @BindView(R.id.item_singin_daynum)
        TextView singinDay;

        public ListViewHolder(View view)
        {
            super(view);

            ButterKnife.bind(this, view);

        }
    }
}
