/*
 * Shows the current user's album as a grid, pages it in from the server with pull-to-refresh and
 * load-more, uploads images picked in a picture selector, and deletes images the user marks. An
 * upload runs as a chain: onActivityResult stores the picked media, a token request follows, and
 * the first image is sent. Each upload result that arrives on the event bus then sends the next
 * image, until the batch ends and the comma-joined URLs are saved. Paging, saving and deleting all
 * change the one albumList and hand it to the adapter. Each server callback first returns early if
 * the activity is finishing or destroyed.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.AlbumManageAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.bean.AlbumInfoBean;
import com.alderio.xiaotianmi.util.BitmapUtils;
import com.alderio.xiaotianmi.util.ImageUtils;
import com.alderio.xiaotianmi.util.QiniuUploader;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;
import rx.Subscription;

/**
 * Implements View.OnClickListener so the delete confirmation dialog can report its button clicks
 * to onClick.
 */
public class AlbumManageActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.album_manage_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.album_manage_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.album_manage_refreshLayout)
    SmartRefreshLayout refreshLayout;

    AlbumManageAdapter adapter;
    /**
     * Items in display order; the adapter is handed this list by setAlbums after every page, save
     * and delete.
     */
    ArrayList<AlbumInfoBean> albumList = new ArrayList<>();

    /**
     * Total item count from the last page, save or delete response; it is passed to the adapter
     * along with the list.
     */
    private int totalCount;
    /**
     * Set from the last page response's hasMore flag; while it is true, load-more ends without a
     * request.
     */
    private boolean noMoreData;
    /**
     * Images picked in the selector, uploaded one at a time in order; mediaIndex is the position
     * of the image in flight.
     */
    private List<LocalMedia> selectedMedia;
    private int mediaIndex;
    /**
     * Token from the server, reused for every image of one batch because the bus callback needs it
     * for each later image.
     */
    private String uploadToken;
    private Subscription subscription;
    /**
     * Comma-separated URLs of the images uploaded so far in this batch; failed uploads add nothing
     * to it.
     */
    private String uploadedUrls;
    /**
     * Created on the first delete confirmation and reused after that.
     */
    private OptionDialog deleteDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_manage;
    }

    @Override
    public void initViews() {
        titleBar.setOnItemClickListener(this);
        // Four columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumManageAdapter(this);
        recyclerView.setAdapter(adapter);

        // The first page is requested with index 0, and handleAlbumPage closes this dialog when
        // the answer comes.
        SystemUtils.showLoadingDialog(this, true);//显示加载对话框
        loadPage(0);

        setRefreshListeners();//设置刷新的监听

        // Each upload result comes back as a bus event whose value is 18, the same tag passed to
        // upload; event.text holds the URL and is empty on failure.
        subscription = EventBus.getInstance().observeValueEvents()
                .subscribe(new Action1<BusEvent>() {
                    @Override
                    public void call(BusEvent event) {
                        //上传
                        if (event.value == 18){
                            //上传失败, 内容为空
                            if (TextUtils.isEmpty(event.text)){
                                // A failed image is reported but does not stop the batch, because
                                // the index still advances below.
                                SystemUtils.showToast(AlbumManageActivity.this, "上传服务器错误");
                            } else if (TextUtils.isEmpty(uploadedUrls)){
                                //上传成功, 拼接成逗号分隔
                                uploadedUrls = event.text;
                            } else {
                                // For example, after URLs a and b arrive, uploadedUrls is a,b.
                                uploadedUrls = uploadedUrls + "," + event.text;
                            }

                            //继续上传
                            mediaIndex++;
                            if (mediaIndex < selectedMedia.size()) {
                                // The next image is decoded from its path and compressed before
                                // upload, and its result re-enters this callback.
                                Bitmap imageData = BitmapUtils.decodeFile(
                                        selectedMedia.get(mediaIndex).getPath());
                                QiniuUploader.getInstance().upload(uploadToken,
                                        ImageUtils.compress(imageData, 400),
                                        18,
                                        2);
                            } else {//上传完成, 删除掉缓存
                                // After the last result the selector's cache files are removed. If
                                // no image succeeded there is nothing to save and only the dialog
                                // is closed; otherwise handleSaveResult closes it later.
                                PictureFileUtils.deleteCacheDirFile(AlbumManageActivity.this);
                                if (TextUtils.isEmpty(uploadedUrls)) {
                                    SystemUtils.dismissLoadingDialog();
                                } else {
                                    saveAlbumImages(uploadedUrls);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Pull-to-refresh reloads from index 0; load-more requests the next page from the last item's
     * id, unless the last response said there is no more.
     */
    private void setRefreshListeners() {
        //设置下拉刷新的监听
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared before the request so the fresh first page is not appended
                // after the old items.
                albumList.clear();
                loadPage(0);
            }
        });

        //设置上拉加载的监听
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Once noMoreData is set, load-more only closes the footer and shows a toast; the
                // server is not called.
                if (noMoreData){
                    AlbumManageActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                    SystemUtils.showToast(AlbumManageActivity.this, getString(R.string.str_not_more_info));
                    return;
                }

                // The next page is requested by the id of the last loaded item, not by a page
                // number; an empty list requests the first page.
                int lastIndex = albumList.isEmpty() ? 0 : (int) albumList.get(albumList.size() - 1).getId();
                loadPage(lastIndex);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching this activity after it is destroyed.
        if (!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    /**
     * The right title button switches between a normal mode labelled select and an edit mode
     * labelled delete. In edit mode it asks for confirmation if at least one item is marked, and
     * just leaves edit mode if none are.
     */
    @Override
    public void onRightClick(View view) {
        //编辑模式下点击删除要求确认删除
        if (adapter.isEditMode()){
            String selectedIds = getSelectedIds();
            if (!TextUtils.isEmpty(selectedIds)) {
                if (deleteDialog == null) {
                    // The activity is the dialog's click listener, so the confirm button lands in
                    // onClick.
                    deleteDialog = new OptionDialog(this).showTitleMsg("提示",
                            "要删除已选照片吗？", this);
                }
                deleteDialog.show();
                return;
            }

            //如果没有选择直接退出
            titleBar.setRightTv(R.string.str_select);
            adapter.toggleEditMode();
            return;
        }

        //普通模式点击选择, 切换模式
        titleBar.setRightTv(R.string.str_delete);
        adapter.toggleEditMode();
    }

    /**
     * ids is the comma-separated list from getSelectedIds, for example 12,15.
     */
    private void deleteImages(String ids){
        SystemUtils.showLoadingDialog(this, true);

        ApiClient.getInstance().deleteAlbumInfo(ids, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleDeleteResult(message);
            }
        });
    }

    private void handleDeleteResult(Message message) {
        // The dialog is closed first, so it is cleared even when the activity is gone or the
        // response is an error.
        SystemUtils.dismissLoadingDialog();

        //检查activity是否存在或是否释放
        if (isDestroyed() || isFinishing()){
            return;
        }

        //处理错误
        ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(this, message);
        // A null result ends the handling here and the list is left unchanged.
        if (apiResponse == null){
            return;
        }

        //处理数据
        try {
            // Marked items are dropped from the local list rather than reloaded; only the total
            // count comes from the response.
            removeDeletedItems();
            totalCount = apiResponse.getData().getAlbumPage().getTotalCount();
            adapter.setAlbums(albumList, totalCount, "");
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    private void uploadSelectedMedia() {
        // The loading dialog stays up through the token request and the uploads that follow.
        SystemUtils.showLoadingDialog(this, true);

        ApiClient.getInstance().getQiniuToken(new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleUploadToken(message);
            }
        });
    }

    private void handleUploadToken(Message message) {
        //检查activity是否存在或是否释放
        if (isDestroyed() || isFinishing()){
            return;
        }

        //处理错误
        ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(this, message);
        if (apiResponse == null){
            return;
        }

        //处理token, 上传图片
        try {
            uploadToken = apiResponse.getData().getUploadTokenResult().getToken();
            if (selectedMedia != null && selectedMedia.size() > 0) {
                // Only the first image is sent here; the bus callback in initViews sends the rest,
                // using mediaIndex to track progress.
                mediaIndex = 0;
                Bitmap imageData = BitmapUtils.decodeFile(
                        selectedMedia.get(mediaIndex).getPath());
                QiniuUploader.getInstance().upload(uploadToken,
                        ImageUtils.compress(imageData, 400),
                        18,
                        2);
            }
        } catch (Exception e) {
            // An exception here closes the dialog, because no upload event will come to close it.
            e.printStackTrace();
            SystemUtils.dismissLoadingDialog();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * index is 0 for the first page, or the id of the last loaded item for later pages; the answer
     * goes to handleAlbumPage.
     */
    private void loadPage(int index) {
        ApiClient.getInstance().getAlbumInfoList(MainApplication.getInstance().getUserInfo().getUserId(),
                index, 20, new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        handleAlbumPage(message);
                    }
                });
    }

    private void handleAlbumPage(Message message) {
        //检查activity是否存在或是否释放
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // The dialog and the refresh header or footer are closed before the error check, so a
        // failed request does not leave them spinning.
        SystemUtils.dismissLoadingDialog();
        refreshLayout.closeHeaderOrFooter();//停止刷新

        //处理错误
        ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(this, message);
        if (apiResponse == null) {
            return;
        }

        //处理分页信息
        try {
            List<ChatProto.AlbumInfo> albums = apiResponse.getData().getAlbumPage().getAlbumList();
            totalCount = apiResponse.getData().getAlbumPage().getTotalCount();
            // No more data when the page says it has no more; the footer is then closed.
            noMoreData = !apiResponse.getData().getAlbumPage().getHasMore();
            if (noMoreData) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            // Each page is appended at the end of albumList.
            addAlbumItems(albums, albumList.size());
            // The page's hint text reaches the adapter only here; save and delete pass an empty
            // hint.
            adapter.setAlbums(albumList, totalCount, apiResponse.getData().getAlbumPage().getHint());
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }
    }

    /**
     * albumArr is the comma-joined URL string built by the upload chain.
     */
    private void saveAlbumImages(String albumArr) {
        ApiClient.getInstance().uploadAlbumInfo(albumArr, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleSaveResult(message);
            }
        });
    }

    private void handleSaveResult(Message message) {
        SystemUtils.dismissLoadingDialog();
        //检查activity是否存在或是否释放
        if (isDestroyed() || isFinishing()) {
            return;
        }

        //处理错误
        ChatProto.ApiResponse apiResponse = ApiClient.getInstance().parseResult(this, message);
        if (apiResponse == null) {
            return;
        }

        //处理上传后的图片
        try {
            List<ChatProto.AlbumInfo> albums = apiResponse.getData().getAlbumPage().getAlbumList();
            totalCount = apiResponse.getData().getAlbumPage().getTotalCount();
            // Items returned by the save go in at index 0, ahead of everything already loaded.
            addAlbumItems(albums, 0);
            adapter.setAlbums(albumList, totalCount, "");
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the picture selector's request code starts an upload.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST){
            uploadedUrls = "";//上传前清空上传后的图片
            selectedMedia = PictureSelector.obtainMultipleResult(data);

            //上传图片
            uploadSelectedMedia();
        }
    }

    /**
     * Wraps each proto item in an AlbumInfoBean and inserts them all at position, keeping the
     * order they arrived in; 0 puts them at the front and albumList.size() puts them at the end.
     */
    private void addAlbumItems(List<ChatProto.AlbumInfo> albums, int position) {
        ArrayList<AlbumInfoBean> tmp = new ArrayList<>();
        for (ChatProto.AlbumInfo item : albums){
            tmp.add(new AlbumInfoBean(item));
        }

        albumList.addAll(position, tmp);
    }

    /**
     * Joins the ids of marked items with commas and drops the trailing comma, so marks on ids 3
     * and 7 give 3,7. With no marks it gives an empty string, which callers take as nothing
     * selected.
     */
    private String getSelectedIds() {
        StringBuffer stringBuffer = new StringBuffer();
        for (AlbumInfoBean albumInfoBean : albumList) {
            if (albumInfoBean.isbDelete()) {
                stringBuffer.append(albumInfoBean.getId()).append(",");
            }
        }
        String temp = stringBuffer.toString();
        return !TextUtils.isEmpty(temp) ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
    }

    private void removeDeletedItems() {
        // The iterator's remove lets items be dropped during the walk without a
        // ConcurrentModificationException.
        Iterator<AlbumInfoBean> iterator = albumList.iterator();
        while (iterator.hasNext()){
            AlbumInfoBean bean = iterator.next();
            if (bean.isbDelete()){
                iterator.remove();
            }
        }
    }

    /**
     * Any click closes the dialog, but only the confirm button goes on to delete.
     */
    @Override
    public void onClick(View view) {
        //隐藏dialog
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        switch (view.getId()) {
            //点击确定后
            case R.id.ok_sure:
                // Edit mode is left whether or not anything was marked; deleteImages runs only for
                // a non-empty id list.
                titleBar.setRightTv(R.string.str_select);

                String selectedIds = getSelectedIds();
                if (!TextUtils.isEmpty(selectedIds)) {
                    deleteImages(selectedIds);
                }
                adapter.toggleEditMode();
                break;
        }
    }
}
