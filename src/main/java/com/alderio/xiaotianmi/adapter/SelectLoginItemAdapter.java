/*
 * Lists account titles with an avatar on each row and reports the tapped title to a listener.
 * setTitles supplies the array and redraws it. Each bound row stores its position as its view id,
 * so the click listener can map the tap back into titles. Avatars load with Glide from a URL saved
 * in shared preferences under the title, or fall back to the default head image.
 */
package com.alderio.xiaotianmi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SharedPrefs;

/**
 * 登录账号选择列表adapter
 */
public class SelectLoginItemAdapter extends RecyclerView.Adapter
{

    private OnTitleClickListener listener;

    RequestOptions options;

    private RequestBuilder<Drawable> placeholderRequest;

    /** RecyclerView item的监听器 */
    private View.OnClickListener itemClickListener;

    Context context;

    String[] titles;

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

    public SelectLoginItemAdapter(Context context, OnTitleClickListener listener)
    {
        this.context = context;
        this.listener = listener;
        options = ImageOptions.getAvatarOptions();
        // A request for the default head image, reused as the thumbnail while each real avatar
        // loads.
        placeholderRequest = Glide.with(this.context).load(Integer.valueOf(R.drawable.headimage_default));
        itemClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With a null listener, taps do nothing. Otherwise the id set during bind picks
                // the title.
                if (SelectLoginItemAdapter.this.listener != null)
                {
                    SelectLoginItemAdapter.this.listener.onTitleClick(titles[view.getId()]);
                }
            }
        };
    }

    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        //layou 的布局
        View v = LayoutInflater.from(context).inflate(R.layout.item_select_login, parent, false);

        return new ListViewHolder(v);
    }

    public void bindListViewHolder(@NonNull ListViewHolder holder, int position)
    {
        String curTitle = titles[position];
        holder.itemIitle.setText(curTitle);
        // The position is the view id that the click listener uses to index titles.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(itemClickListener);

        // The key is the title plus "_phone_url" in the "xtm_phone" store. An absent key yields
        // the empty default, which takes the else branch.
        String curUrl = SharedPrefs.getInstance(context, "xtm_phone").getString(curTitle + "_phone_url", "");
        // When there is no URL, nothing is loaded and the default head image is shown instead.
        if (!TextUtils.isEmpty(curUrl))
        {
            // A fixed query suffix is appended to the stored URL before loading with the avatar
            // options.
            Glide.with(MainApplication.getInstance()).load(curUrl + "?imageView2/1/w/200/h/200").apply(options).thumbnail(placeholderRequest).into(holder.headView);
        }
        else
        {
            // Clearing cancels any load still aimed at this recycled view, so an older avatar
            // cannot replace the default image set next.
            Glide.with(MainApplication.getInstance()).clear(holder.headView);
            holder.headView.setImageResource(R.drawable.headimage_default);
        }
    }

    @Override
    public int getItemCount()
    {
        // There are zero rows until setTitles supplies a non-null array.
        return titles != null ? titles.length : 0;
    }

    public void setTitles(String[] titles)
    {
        this.titles = titles;
        notifyDataSetChanged();
    }

    /**
     * item的布局
     */
    public class ListViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.item_select_login_title)
        TextView itemIitle;

        @BindView(R.id.item_select_login_head)
        ImageView headView;

        public ListViewHolder(View view)
        {
            super(view);

            ButterKnife.bind(this, view);

        }
    }

    /**
     * Receives the title text of the tapped row.
     */
    public interface OnTitleClickListener
    {
        void onTitleClick(String title);
    }
}
