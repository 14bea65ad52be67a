/*
 * Shows a user's photos in a three-column grid. initView reads the uid and the title from the
 * intent, sets up the adapter, shows the loading dialog and requests the first page with lastId 0.
 * Each reply goes through handleAlbumPage, which appends the decoded photos to albums and hands
 * the whole list to the adapter. While more photos remain, it requests the next page starting from
 * the last id. Replies that arrive once the activity is finishing are dropped.
 */
package com.alderio.xiaotianmi.activity;

import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.AlbumShowAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.bean.AlbumInfoBean;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * A user's whole album ("uid"), titled with the "title" extra. Pages of 20 are asked for one
 * after another until the server reports the end.
 */
public class ShowPhotoActivity extends BaseActivity {
    @BindView(R.id.show_photo_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.show_photo_recycler)
    RecyclerView recyclerView;

    private AlbumShowAdapter albumAdapter;
    /**
     * Grows across all pages; the adapter always receives this one accumulated list, not just the
     * newest page.
     */
    private ArrayList<AlbumInfoBean> albums = new ArrayList<>();
    /**
     * 0 when the intent carries no uid extra.
     */
    private int userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_photo;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        titleBar.setCenterTv(getIntent().getStringExtra("title"));
        userId = getIntent().getIntExtra("uid", 0);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        albumAdapter = new AlbumShowAdapter(this);
        recyclerView.setAdapter(albumAdapter);

        // The first reply dismisses it in handleAlbumPage.
        SystemUtils.showLoadingDialog(this, true);
        loadPage(0);
    }

    /**
     * lastId 0 asks for the first page. For later pages it is the id of the last photo received,
     * and 20 is the page size.
     */
    private void loadPage(int lastId) {
        ApiClient.getInstance().getAlbumInfoList(userId, lastId, 20, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleAlbumPage(message);
            }
        });
    }

    private void handleAlbumPage(Message message) {
        // This runs before the finishing check, so even a dropped reply removes the dialog.
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        // A null result stops paging, and the photos already shown stay.
        if (response == null) {
            return;
        }
        try {
            List<ChatProto.AlbumInfo> infos = response.getData().getAlbumPage().getAlbumList();
            for (ChatProto.AlbumInfo info : infos) {
                albums.add(new AlbumInfoBean(info));
            }
            albumAdapter.setAlbums(albums);
            // The next page starts after the id of the last photo loaded.
            if (response.getData().getAlbumPage().getHasMore() && infos.size() > 0) {
                // Requiring a non-empty page stops an empty page marked hasMore from asking for
                // the same lastId forever. For example, with 40 photos loaded, the next request
                // starts after the id of albums.get(39), cast to int.
                loadPage((int) albums.get(albums.size() - 1).getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * The left title-bar button closes the screen; the right one does nothing.
     */
    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {
    }
}
