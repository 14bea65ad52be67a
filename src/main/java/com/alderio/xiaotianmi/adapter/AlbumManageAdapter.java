/*
 * Feeds a RecyclerView grid whose first cell is an add-photo button and whose other cells show
 * album photos, each with a delete checkmark shown in edit mode. onBindViewHolder stores each
 * cell's position as the image's view id. The two shared click listeners read that id back to tell
 * the header from a photo, and they find the album index by subtracting headerCount. The header
 * opens the picture selector, limited by maxCount. A photo either toggles its delete mark in edit
 * mode or opens ImageDetailActivity. setAlbums and toggleEditMode replace the state and redraw
 * every cell.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.alderio.xiaotianmi.util.PictureSelectorHelper;
import com.alderio.xiaotianmi.util.SystemUtils;

import java.util.ArrayList;

public class AlbumManageAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Number of leading non-photo cells; positions below it are the add button, and album index is
     * position minus this value.
     */
    private int headerCount = 1;
    private ArrayList<AlbumInfoBean> albums = new ArrayList<>();
    private View.OnClickListener imageClickListener;
    private View.OnClickListener deleteClickListener;
    RequestOptions requestOptions;

    private boolean editMode;
    private int maxCount;
    /**
     * Toast text shown when maxCount is 0; setAlbums replaces it only with a non-empty hint.
     */
    private String limitHint="数量限制";

    public AlbumManageAdapter(Activity activity) {
        this.activity = activity;
        requestOptions = ImageOptions.getDefaultPicOptions();

        imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id < headerCount) {
                    if (maxCount != 0) {
                        //打开图片选择器，最多选择的数量
                        if (maxCount > 9) {
                            // At most 9 can be picked at once: maxCount 12 opens the picker with
                            // 9, and maxCount 5 opens it with 5.
                            PictureSelectorHelper.openGalleryMultiSelect(AlbumManageAdapter.this.activity, 9);
                        } else {
                            PictureSelectorHelper.openGalleryMultiSelect(AlbumManageAdapter.this.activity, maxCount);
                        }
                    } else {
                        SystemUtils.showToast(AlbumManageAdapter.this.activity, limitHint);
                    }
                } else {
                    //点击图片，编辑模式下选中编辑。非编辑模式下，浏览大图
                    if (editMode) {
                        // Flips the delete mark and rebinds only this cell so its checkmark image
                        // updates; for example, position 3 maps to album index 2.
                        AlbumInfoBean albumInfoBean = albums.get(id - AlbumManageAdapter.this.headerCount);
                        albumInfoBean.setbDelete(!albumInfoBean.isbDelete());
                        AlbumManageAdapter.this.notifyItemChanged(id);
                    } else {
                        Intent intent = new Intent(AlbumManageAdapter.this.activity, ImageDetailActivity.class);
                        // The detail screen gets the album index rather than the adapter position,
                        // plus the whole list.
                        intent.putExtra("position", id - AlbumManageAdapter.this.headerCount);
                        intent.putExtra("extra_image", albums);
                        AlbumManageAdapter.this.activity.startActivity(intent);
                    }

                }

            }
        };

        deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // The delete icon carries the same position id as its image, so tapping it acts
                // like a photo tap in edit mode.
                AlbumInfoBean albumInfoBean = albums.get(id - AlbumManageAdapter.this.headerCount);
                albumInfoBean.setbDelete(!albumInfoBean.isbDelete());
                AlbumManageAdapter.this.notifyItemChanged(id);
            }
        };
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_album_manage_iv)
        ImageView albumImage;
        @BindView(R.id.item_album_delete_iv)
        ImageView albumDelete;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one cell, so a null or empty album list still gives 1 cell.
        return getAlbumCount() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getAlbumCount() {
        return albums != null ? albums.size() : 0;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_album_manage, parent, false);
        ListViewHolder listViewHolder = new ListViewHolder(v);
        // Four square cells per row: if dpToPx returns 75 on a 1080-px screen, the side is (1080 -
        // 75) / 4 = 251 px after integer division.
        int size = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 25)) / 4;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(size, size);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        listViewHolder.albumImage.setLayoutParams(param);
        return listViewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListViewHolder viewHolder = (ListViewHolder) holder;
        // Replaces the view's resource id with the position, which the click listeners read back.
        viewHolder.albumImage.setId(position);
        viewHolder.albumImage.setOnClickListener(imageClickListener);
        if (getItemViewType(position) == 0) {
            viewHolder.albumImage.setImageResource(R.drawable.personal_msg_onloadimage_selector);
        } else {
            AlbumInfoBean albumInfoBean = albums.get(position - headerCount);
            // A fixed query string is appended to every photo URL before loading.
            Glide.with(MainApplication.getInstance())
                    .load(albumInfoBean.getUrl() + "?imageView2/1/w/200/h/200")
                    .apply(requestOptions)
                    .into(viewHolder.albumImage);
            viewHolder.albumDelete.setId(position);
            viewHolder.albumDelete.setOnClickListener(deleteClickListener);
            if (editMode) {
                viewHolder.albumDelete.setVisibility(View.VISIBLE);
                if (albumInfoBean.isbDelete()) {
                    viewHolder.albumDelete.setImageResource(R.drawable.login_register_correct_pr);
                } else {
                    viewHolder.albumDelete.setImageResource(R.drawable.login_register_correct_nor);
                }
            } else {
                viewHolder.albumDelete.setVisibility(View.GONE);
            }
        }
    }


    public void setAlbums(ArrayList<AlbumInfoBean> albums,int maxCount,String limitHint) {
        this.albums = albums;
        this.maxCount=maxCount;
        // A null or empty hint keeps the previous text.
        if(!TextUtils.isEmpty(limitHint))
        {
            this.limitHint=limitHint;
        }
        notifyDataSetChanged();
    }

    public void toggleEditMode() {
        // Rebinds every cell so delete icons appear or hide; the delete marks on the beans are
        // kept across toggles.
        editMode = !editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode()
    {
        return editMode;
    }
}
