/*
 * Shows another user's profile page. initView reads the target uid from the launching intent and
 * sets up a horizontal album strip and a four-column gift grid. Each onResume then fires three
 * ApiClient requests whose callbacks fill the header, the album strip and the gift grid. The
 * ChatProto.UserInfo held in userInfo is the shared state: it is set only when the profile
 * response arrives, and the follow, chat, gift, album and avatar taps read it, returning early
 * while it is null. The overflow menu, block confirmation and report list are OptionDialog
 * instances built lazily, and their buttons route through one listener that switches on the view
 * id.
 */
package com.alderio.xiaotianmi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.GiftRecordListAdapter;
import com.alderio.xiaotianmi.adapter.PhotoShowAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.bean.AlbumInfoBean;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class UserMainPageActivity extends BaseActivity {

    @BindView(R.id.user_main_page_center_tv) TextView titleTv;//用户名
    @BindView(R.id.user_main_page_slogn) TextView slognTv;//签名

    @BindView(R.id.user_main_page_arc_image) ImageView arcImageView;//头圈

    @BindView(R.id.user_main_page_attention) TextView attentionTv;//关注数
    @BindView(R.id.user_main_page_user_age) TextView ageTv;//年龄

    @BindView(R.id.user_main_page_user_id) TextView idTv;//用户id
    @BindView(R.id.user_main_page_user_level) ImageView levelImage;//等级

    @BindView(R.id.user_main_page_predestination) TextView predestTv;//缘分值

    @BindView(R.id.user_main_page_photo_recyclerview) RecyclerView photoRecycler;//相册列表
    @BindView(R.id.user_main_page_gift_recyclerview) RecyclerView giftRecycler;//礼物列表

    @BindView(R.id.user_main_page_bottom_layout) LinearLayout bottomLayout;//底部操作栏

    @BindView(R.id.user_main_page_photo_empty) TextView photoEmpty;//相册
    @BindView(R.id.user_main_page_photo_more) ImageView photoMoreTv;
    @BindView(R.id.user_main_page_gift_empty) TextView giftEmpty;//礼物
    @BindView(R.id.user_main_page_gift_more) ImageView giftMoreTv;

    @BindView(R.id.user_main_page_add) TextView operateIv;//增加

    @BindView(R.id.user_main_page_head_iv) ImageView headIv;//头像

    @BindView(R.id.user_main_page_more) ImageView moreIv;//更多操作

    @BindView(R.id.user_main_page_id_img) ImageView vipImage;//神仙Id
    @BindView(R.id.user_main_page_head_pendant) ImageView pendantImage;//头像挂件

    /**
     * Backing list for the album strip; setPhotoList clears and refills this same instance, and
     * the same instance is passed to photoAdapter.setAlbums on every album response.
     */
    ArrayList<AlbumInfoBean> photoList = new ArrayList<>();

    GiftRecordListAdapter giftAdapter;
    PhotoShowAdapter photoAdapter;

    /**
     * headImageOptions is applied only to the avatar, headPhotoOptions to the pendant, avatar
     * frame and level icon.
     */
    private RequestOptions headPhotoOptions, headImageOptions;

    /**
     * Id of the profile being viewed, taken from the "uid" extra and sent with every request on
     * this page; 0 means the extra was missing.
     */
    private int userId;
    /**
     * Null until the first profile response is parsed; after each accepted follow toggle it is
     * replaced by a rebuilt copy with the flag flipped.
     */
    private ChatProto.UserInfo userInfo;

    /**
     * Dialogs are created on first use and kept, so later taps show the same instance instead of
     * building a new one.
     */
    private OptionDialog moreOperateDialog;
    private OptionDialog reportDialog;//举报
    private OptionDialog blackListDialog;//拉黑

    private OptionDialog luckyDialog;

    /**
     * Shared by the overflow menu and the block confirmation dialog; it first dismisses whichever
     * of those two is showing, so picking a menu item closes the menu before the next dialog
     * opens.
     */
    View.OnClickListener operateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (moreOperateDialog != null && moreOperateDialog.isShowing()){
                moreOperateDialog.dismiss();
            }
            if (blackListDialog != null && blackListDialog.isShowing()){
                blackListDialog.dismiss();
            }

            // tv_to_group, tv_to_black and tv_to_report are overflow menu items; ok_sure is the
            // confirm button of the block dialog, which is built with this same listener, so
            // confirming reaches blackUser.
            switch (v.getId()){
                case R.id.tv_to_group:{
                    // Starts MainAppActivity with main_tab 2 and the profile serialized as
                    // protobuf bytes, then posts a BusEvent2 with code 49 carrying the same
                    // profile.
                    Intent intent = new Intent(UserMainPageActivity.this,MainAppActivity.class);
                    intent.putExtra("main_tab",2);
                    intent.putExtra("main_tab_byte",userInfo.toByteArray());
                    startActivity(intent);
                    EventBus.getInstance().post(new BusEvent2(49, userInfo));
                    break;
                }
                case R.id.tv_to_black:{//拉黑
                    if (blackListDialog == null){
                        // The prompt text is fixed when the dialog is first built, so a cached
                        // dialog keeps the nickname that was loaded at that moment.
                        blackListDialog = new OptionDialog(UserMainPageActivity.this).showTitleMsg("拉黑", "是否拉黑 \"" + userInfo.getNickname() + "\" ？", operateClickListener);
                    }
                    blackListDialog.show();
                    break;
                }
                case R.id.tv_to_report:{//举报
                    if (reportDialog == null){
                        reportDialog = new OptionDialog(UserMainPageActivity.this).showReport(UserMainPageActivity.this, reportItemListener);
                    }
                    reportDialog.show();
                    break;
                }
                case R.id.ok_sure:{//拉黑
                    blackUser();
                    break;
                }
            }
        }
    };

    /**
     * Report types are 1-based: the first row (position 0) sends type 1, the third row sends type
     * 3.
     */
    AdapterView.OnItemClickListener reportItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            reportUser(position+1);
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_main_page;
    }

    @Override
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .fullScreen(false)
                .init();
    }

    @Override
    public void initView() {
        // A missing extra gives 0, which toasts an error and finishes. Viewing your own id hides
        // the bottom bar, the overflow icon and the follow button; id 10000 hides only the
        // overflow icon.
        userId = getIntent().getIntExtra("uid",0);
        if (userId == 0){
            SystemUtils.showToast(this,"用户错误");
            finish();
        }else if (userId == MainApplication.getInstance().getUserInfo().getUserId()){//自己
            bottomLayout.setVisibility(View.GONE);
            moreIv.setVisibility(View.GONE);
            operateIv.setVisibility(View.GONE);
        }else if (userId == 10000){
            moreIv.setVisibility(View.GONE);
        }

        headPhotoOptions = ImageOptions.getDefaultPicOptions();
        headImageOptions = ImageOptions.getAvatarOptions();

        // Albums are laid out in a single horizontally scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);
        photoAdapter = new PhotoShowAdapter(this);
        photoRecycler.setAdapter(photoAdapter);

        // Gift grid has four columns and vertical scrolling switched off, so the grid does not
        // scroll on its own inside the page.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        giftRecycler.setLayoutManager(gridLayoutManager);
        giftAdapter = new GiftRecordListAdapter(this);
        giftRecycler.setAdapter(giftAdapter);

        // This loading dialog is closed only by showUserInfo; the album and gift callbacks never
        // touch it.
        SystemUtils.showLoadingDialog(this,true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
        loadPhotos();
        loadGifts();
    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    //加载相册
    private void loadPhotos(){
        ApiClient.getInstance().getAlbumInfoList(userId, 0, 4, new Action1<Message>() {
            @Override
            public void call(Message message) {
                // The callback hands the raw Message over unparsed; all decoding happens in
                // showPhotos.
                showPhotos(message);
            }
        });
    }

    private void showPhotos(Message msg){
        // The response can arrive after the page has been closed; view updates are skipped then.
        if (isDestroyed() || isFinishing()){
            return;
        }
        // When parseResult yields null nothing below runs and the section keeps its previous
        // state.
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this,msg);
        if (response != null){
            try {
                List<ChatProto.AlbumInfo> infos = response.getData().getAlbumPage().getAlbumList();
                // The "more" icon depends only on the server's hasMore flag, not on how many albums
                // came back.
                if (!response.getData().getAlbumPage().getHasMore()){
                    photoMoreTv.setVisibility(View.GONE);
                }else {
                    photoMoreTv.setVisibility(View.VISIBLE);
                }
                // An empty or missing list swaps the strip for the empty-state label; otherwise
                // each proto is wrapped into an AlbumInfoBean and the adapter is given the
                // refreshed photoList.
                if (infos == null || infos.size() == 0){
                    photoEmpty.setVisibility(View.VISIBLE);
                    photoRecycler.setVisibility(View.GONE);
                }else {
                    photoRecycler.setVisibility(View.VISIBLE);
                    photoEmpty.setVisibility(View.GONE);
                    setPhotoList(infos);
                    photoAdapter.setAlbums(photoList);
                }
            }catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(this,getString(R.string.str_msg_decode_error));
            }
        }
    }

    //加载用户信息
    private void loadUserInfo(){
        ApiClient.getInstance().getUserInfo(userId, 2, new Action1<Message>() {
            @Override
            public void call(Message message) {
                showUserInfo(message);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showUserInfo(Message msg){
        // Dismissed before the liveness check, so the loader closes even when the activity is
        // already finishing.
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()){
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this,msg);
        try {
            if (response != null){
                // This assignment is what enables the follow, chat, gift, album and avatar taps,
                // which all return early while userInfo is null.
                userInfo = response.getData().getUserInfoResult().getUserInfo();

                if (userInfo.getFollowed()){
                    operateIv.setText("已关注");
                }else {
                    operateIv.setText("+ 关注");
                }

                // An empty signature leaves the layout's own text in the signature view.
                if (!TextUtils.isEmpty(userInfo.getSignature())){
                    slognTv.setText(userInfo.getSignature());
                }

                titleTv.setText(SystemUtils.getRemarkOrDefault(userInfo.getUserId(),userInfo.getNickname()));

                // A fixed query suffix is appended to the avatar URL, and the bundled default head
                // image is loaded as the Glide thumbnail, so it shows until the remote image
                // arrives. Loads use the application context, so they are not tied to this
                // activity's lifecycle.
                if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                    RequestBuilder error = Glide.with(this).load(Integer.valueOf(R.drawable.headimage_default));
                    Glide.with(MainApplication.getInstance()).load(userInfo.getAvatarUrl()+"?imageView2/1/w/200/h/200").thumbnail(error).apply(headImageOptions).into(headIv);//头像
                }

                if (!TextUtils.isEmpty(userInfo.getPendant().getImageUrl())){
                    Glide.with(MainApplication.getInstance()).load(userInfo.getPendant().getImageUrl()).apply(headPhotoOptions).into(pendantImage);//头像挂件
                }

                if (!TextUtils.isEmpty(userInfo.getAvatarFrameUrl())){
                    Glide.with(MainApplication.getInstance()).load(userInfo.getAvatarFrameUrl()).apply(headPhotoOptions).into(arcImageView);//头圈
                }

                // Without a level icon URL the bundled grade_male drawable is shown.
                if (!TextUtils.isEmpty(userInfo.getLevelInfo().getIconUrl())){
                    Glide.with(MainApplication.getInstance()).load(userInfo.getLevelInfo().getIconUrl()).apply(headPhotoOptions).into(levelImage);//等级
                }else {
                    levelImage.setImageResource(R.drawable.grade_male);
                }

                // Numbers are turned into strings by concatenating with an empty string; calling
                // setText with a bare int would be taken as a string resource id.
                predestTv.setText(""+userInfo.getFateValue());//缘分值
                attentionTv.setText(""+userInfo.getSocialInfo().getFollowCount());//关注数
                ageTv.setText(""+userInfo.getAge());//年龄

                // Sex 0 gets the female icon, text color and background; every other value gets
                // the male set.
                if (userInfo.getSex() == 0){
                    ageTv.setCompoundDrawables(SystemUtils.getDrawableWithBounds(this, R.drawable.home_sex_female), null, null, null);
                    ageTv.setTextColor(ContextCompat.getColor(this, R.color.app_sex_color_female));
                    ageTv.setBackgroundResource(R.drawable.bg_female_10);
                }else {
                    ageTv.setCompoundDrawables(SystemUtils.getDrawableWithBounds(this, R.drawable.home_sex_male), null, null, null);
                    ageTv.setTextColor(ContextCompat.getColor(this, R.color.app_sex_color_male));
                    ageTv.setBackgroundResource(R.drawable.bg_male_10);
                }

                // A positive vip level recolors the id and title and shows the badge; a level of 0
                // or below leaves the layout defaults as they are.
                if (userInfo.getVipLevel() > 0){//神仙帐号
                    idTv.setTextColor(ContextCompat.getColor(this, R.color.god_vip_color));
                    titleTv.setTextColor(ContextCompat.getColor(this, R.color.god_vip_color));
                    vipImage.setVisibility(View.VISIBLE);
                }

                idTv.setText(""+userInfo.getDisplayId());//用户号
            }
        }catch (Exception e){
            e.printStackTrace();
            SystemUtils.showToast(this,getString(R.string.str_msg_decode_error));
        }
    }

    //点击退出
    @OnClick(R.id.user_main_page_back)
    void clickBack(){
        finish();
    }

    //点击关注
    @OnClick(R.id.user_main_page_add)
    void clickAdd(){
        int operateType;
        // Reads the local flag; without a loaded profile the tap is ignored.
        if (userInfo == null){
            return;
        }
        if (userInfo.getFollowed()){
            operateType = 2;//取消关注
        }else {
            operateType = 1;//关注
        }

        // The button label is not changed on tap; it flips only when handleFollowResult gets a
        // non-null response, so a rejected request leaves it unchanged.
        ApiClient.getInstance().operateUserAttention(userId, operateType, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleFollowResult(message);
            }
        });
    }

    private void handleFollowResult(Message message){
        if (isDestroyed() || isFinishing()){
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this,message);
        if (response != null){
            try {
                // Protobuf messages are immutable, so the flag is flipped by rebuilding through
                // toBuilder. The new value negates the local flag rather than reading the
                // response: following an unfollowed user turns false into true and the label into
                // 已关注.
                userInfo = userInfo.toBuilder().setFollowed(!userInfo.getFollowed()).build();
                if (userInfo.getFollowed()){
                    operateIv.setText("已关注");
                }else {
                    operateIv.setText("+ 关注");
                }
            }catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(this,getString(R.string.str_msg_decode_error));
            }
        }
    }

    /**
     * Replaces photoList's contents with one AlbumInfoBean per proto in the same order; inserting
     * at index 0 into the just-cleared list is equivalent to appending.
     */
    private void setPhotoList(List<ChatProto.AlbumInfo> infos){
        photoList.clear();
        List<AlbumInfoBean> infoBeans = new ArrayList<>();
        for (ChatProto.AlbumInfo info : infos){
            infoBeans.add(new AlbumInfoBean(info));
        }
        photoList.addAll(0, infoBeans);
    }


    //跳转到相册页面
    @OnClick(R.id.user_main_page_photo_more)
    void clickMorePhoto(){
        if (userInfo == null){
            return;
        }
        // The album screen gets the remark-or-nickname as its title and the uid whose albums it
        // should load.
        Intent intent = new Intent(this,ShowPhotoActivity.class);
        intent.putExtra("title",SystemUtils.getRemarkOrDefault(userInfo.getUserId(),userInfo.getNickname()));
        intent.putExtra("uid",userId);
        startActivity(intent);
    }

    @OnClick(R.id.user_main_page_more)
    void clickMoreOperate(){
        if (moreOperateDialog == null){
            // Building the menu with operateClickListener is what routes its items into the switch
            // of that listener.
            moreOperateDialog = new OptionDialog(this).showUserPageMore(operateClickListener);
        }
        moreOperateDialog.show();
    }

    private void reportUser(int type){
        // The loader opened here is closed in handleReportResult.
        SystemUtils.showLoadingDialog(this,true);
        ApiClient.getInstance().uploadUserReport(userId, 2, type, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleReportResult(message);
            }
        });
    }

    private void handleReportResult(Message message){
        // The loader and the report list are closed before the liveness check, so both go away
        // even when the page is finishing; on a parsed response the server's message is shown as a
        // toast.
        SystemUtils.dismissLoadingDialog();
        if (reportDialog != null && reportDialog.isShowing()){
            reportDialog.dismiss();
        }
        if (isDestroyed() || isFinishing()){
            return;
        }

        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this,message);
        if (response != null){
            try {
                SystemUtils.showToast(this,response.getResult().getMessage());
            }catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(this,getString(R.string.str_msg_decode_error));
            }
        }
    }

    private void blackUser(){
        // Only the server's result message is shown afterwards; the page stays open and none of
        // its views change.
        ApiClient.getInstance().operateUserBlack(userId, 1, new Action1<Message>() {
            @Override
            public void call(Message message) {
                if (isDestroyed() || isFinishing()){
                    return;
                }
                ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(UserMainPageActivity.this,message);
                if (response != null){
                    try {
                        SystemUtils.showToast(UserMainPageActivity.this,response.getResult().getMessage());
                    }catch (Exception e){
                        e.printStackTrace();
                        SystemUtils.showToast(UserMainPageActivity.this,getString(R.string.str_msg_decode_error));
                    }
                }
            }
        });
    }

    //发起对话
    @OnClick(R.id.user_main_page_to_talk)
    void clickToTalk(){
        if (userInfo == null){
            return;
        }
        // The chat screen receives the whole profile serialized as protobuf bytes under
        // "userinfo"; the talk_click_num analytics event is recorded after the screen is started.
        Intent intent = new Intent(this,ChatPrivateActivity.class);
        intent.putExtra("userinfo",userInfo.toByteArray());
        startActivity(intent);
        MobclickAgent.onEvent(this, "talk_click_num");
    }

    //赠送礼物
    @OnClick(R.id.user_main_page_to_gift)
    void clickToGift(){
        if (userInfo == null){
            return;
        }
        // The gift screen gets both the uid and the serialized profile.
        Intent intent = new Intent(this,GiftInfoListActivity.class);
        intent.putExtra("uid",userId);
        intent.putExtra("userInfo",userInfo.toByteArray());
        startActivity(intent);
    }

    private void loadGifts(){
        // The literal 4 here matches the threshold in showGifts and the grid's column count.
        ApiClient.getInstance().getGiftRecordList(userId, 1, 4, 0, new Action1<Message>() {
            @Override
            public void call(Message message) {
                showGifts(message);
            }
        });
    }

    private void showGifts(Message msg){
        if (isDestroyed() || isFinishing()){
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this,msg);
        if (response != null){
            try {
                // An empty or missing list shows the empty-state label and leaves the more icon's
                // visibility untouched.
                List<ChatProto.GiftRecord> records = response.getData().getGiftRecordPage().getItemsList();
                if (records == null || records.size() == 0){
                    giftEmpty.setVisibility(View.VISIBLE);
                    giftRecycler.setVisibility(View.GONE);
                }else {
                    giftRecycler.setVisibility(View.VISIBLE);
                    giftEmpty.setVisibility(View.GONE);
                    giftAdapter.setItems(records);
                    // Unlike the album section, the more icon depends on the count: 3 records hide
                    // it, 4 show it.
                    if (records.size() >= 4){
                        giftMoreTv.setVisibility(View.VISIBLE);
                    }else {
                        giftMoreTv.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                SystemUtils.showToast(this,getString(R.string.str_msg_decode_error));
            }
        }
    }

    @OnClick(R.id.user_main_page_head_iv)
    void clickHead(){
        if (userInfo == null){
            return;
        }
        // The image viewer gets a one-item list built from the avatar URL and opens at position 0;
        // with no avatar URL the tap does nothing.
        if (!TextUtils.isEmpty(userInfo.getAvatarUrl())){
            ArrayList<AlbumInfoBean> albumInfoBeans = new ArrayList<>();
            AlbumInfoBean albumInfoBean = new AlbumInfoBean();
            albumInfoBean.setUrl(userInfo.getAvatarUrl());
            albumInfoBeans.add(albumInfoBean);
            Intent intent = new Intent(this,ImageDetailActivity.class);
            intent.putExtra("position",0);
            intent.putExtra("extra_image",albumInfoBeans);
            startActivity(intent);
        }
    }

    //更多礼物
    @OnClick(R.id.user_main_page_gift_more)
    void clickGiftMore(){
        // Needs only the uid, so unlike the album link it works before the profile has loaded.
        Intent intent = new Intent(this,GetGiftsListActivity.class);
        intent.putExtra("uid",userId);
        startActivity(intent);
    }

    @OnClick(R.id.user_main_page_to_lovely)
    void clickLovely(){
        // The info dialog is built once; its button closes it, and later taps show the same
        // instance.
        if (luckyDialog == null){
            luckyDialog = new OptionDialog(this).showTitleMsgOnly("温馨提示", getString(R.string.str_lucky_jieshao), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    luckyDialog.dismiss();
                }
            });
        }
        luckyDialog.show();
    }
}
