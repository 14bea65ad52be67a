/*
 * Shows album photos as square thumbnails and opens a full image screen when one is tapped.
 * onCreateViewHolder sizes each image to a fifth of the usable screen width. onBindViewHolder
 * loads the URL with Glide and stores the position in the image view's id, and the shared click
 * listener reads that id back to tell ImageDetailActivity which photo to start at.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.ImageDetailActivity;
import com.alderio.xiaotianmi.bean.AlbumInfoBean;
import com.alderio.xiaotianmi.util.DisplayUtils;
import com.alderio.xiaotianmi.util.ImageOptions;

import java.util.ArrayList;

/**
 * 图片浏览adapter
 */

public class PhotoShowAdapter extends RecyclerView.Adapter<PhotoShowAdapter.ListViewHolder> {
    RequestOptions requestOptions;
    private Activity activity;
    private ArrayList<AlbumInfoBean> albums = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    public PhotoShowAdapter(Activity activity) {
        this.activity = activity;
        this.requestOptions = ImageOptions.getDefaultPicOptions();
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = v.getId();
                Intent intent = new Intent(PhotoShowAdapter.this.activity, ImageDetailActivity.class);
                intent.putExtra("position", position);
                // The whole album list goes along with the start position, so the detail screen
                // receives every photo, not just the tapped one.
                intent.putExtra("extra_image", albums);
                PhotoShowAdapter.this.activity.startActivity(intent);
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // The id is rewritten on each bind, so recycled views report their current position to
        // itemClickListener.
        holder.albumImage.setId(position);
        holder.albumImage.setOnClickListener(itemClickListener);

        AlbumInfoBean albumInfoBean = albums.get(position);
        Glide.with(MainApplication.getInstance())
                .load(albumInfoBean.getUrl())
                .apply(requestOptions)
                .into(holder.albumImage);
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(activity).inflate(R.layout.item_photo, parent, false);
        PhotoShowAdapter.ListViewHolder viewHolder = new PhotoShowAdapter.ListViewHolder(cell);
        // Screen width minus 20 dp, split five ways with integer division; e.g. a 1080 px screen
        // with a 60 px margin gives (1080 - 60) / 5 = 204 px per side.
        int itemWidth = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 20)) / 5;
        // Width and height are equal, so each thumbnail is a centred square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        params.gravity = Gravity.CENTER;
        viewHolder.albumImage.setLayoutParams(params);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return getAlbumCount();
    }

    public int getAlbumCount() {
        return albums != null ? albums.size() : 0;
    }

    /**
     * Passing null is allowed; getAlbumCount then reports 0.
     */
    public void setAlbums(ArrayList<AlbumInfoBean> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_photo_iv)
        ImageView albumImage;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
