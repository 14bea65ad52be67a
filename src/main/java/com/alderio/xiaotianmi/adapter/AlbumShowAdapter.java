/*
 * Feeds a RecyclerView grid of album photos with no header, so adapter position and album index
 * are the same. onBindViewHolder stores each image's position as its view id. The single shared
 * click listener reads that id back to open ImageDetailActivity at that photo, passing the full
 * list. setAlbums replaces the list and redraws all cells.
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

public class AlbumShowAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<AlbumInfoBean> albums = new ArrayList<>();
    private View.OnClickListener imageClickListener;
    RequestOptions requestOptions;

    public AlbumShowAdapter(Activity activity) {
        this.activity = activity;
        requestOptions = ImageOptions.getDefaultPicOptions();
        imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                Intent intent = new Intent(AlbumShowAdapter.this.activity, ImageDetailActivity.class);
                // No offset is subtracted because there is no header cell.
                intent.putExtra("position", id);
                intent.putExtra("extra_image", albums);
                AlbumShowAdapter.this.activity.startActivity(intent);
            }
        };
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_photo_iv)
        ImageView albumImage;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return getAlbumCount();
    }

    public int getAlbumCount() {
        // A null list gives zero cells.
        return albums != null ? albums.size() : 0;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_photo, parent, false);
        ListViewHolder listViewHolder = new ListViewHolder(v);
        // Three cells per row, each 4/3 as tall as wide: if dpToPx returns 60 on a 1080-px screen,
        // width is (1080 - 60) / 3 = 340 px and height is 340 * 4 / 3 = 453 px.
        int size = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 20)) / 3;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size*4/3);
        param.gravity= Gravity.CENTER;
        listViewHolder.albumImage.setLayoutParams(param);
        return listViewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListViewHolder viewHolder = (ListViewHolder) holder;
        // The click listener reads this position back as the album index.
        viewHolder.albumImage.setId(position);
        viewHolder.albumImage.setOnClickListener(imageClickListener);
        AlbumInfoBean albumInfoBean = albums.get(position);
        // The URL is loaded as stored, with no added query string.
        Glide.with(MainApplication.getInstance())
                .load(albumInfoBean.getUrl())
                .apply(requestOptions)
                .into(viewHolder.albumImage);
    }


    public void setAlbums(ArrayList<AlbumInfoBean> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

}
