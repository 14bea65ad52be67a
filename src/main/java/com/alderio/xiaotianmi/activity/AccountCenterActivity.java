/*
 * Lets the user edit a profile (avatar, background image, nickname, signature, birthday) and opens
 * the album screen. The image path runs: a tap sets picType and shows OptionDialog; the chosen
 * option opens a cropping gallery or camera; onActivityResult stores the crop path and requests an
 * upload token; uploadAvatarImage compresses the file and hands it to QiniuUploader; an EventBus
 * event with value 18 carries the result URL to updateUserInfo; handleUserInfoResult stores the
 * returned UserInfo in MainApplication and redraws the image. picType steers each of these steps,
 * and the event subscription exists only between onResume and onStop.
 */
package com.alderio.xiaotianmi.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.BitmapUtils;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.DatePickerHelper;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.ImageUtils;
import com.alderio.xiaotianmi.util.PictureSelectorHelper;
import com.alderio.xiaotianmi.util.QiniuUploader;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.alderio.xiaotianmi.widget.SimpleItemView;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 账号中心
 */

public class AccountCenterActivity extends BaseActivity implements OptionDialog.OnOptionSelectedListener {

    @BindView(R.id.accout_center_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.account_center_head_iv)
    ImageView headImage;
    @BindView(R.id.account_center_nick)
    SimpleItemView accountNick;
    @BindView(R.id.account_center_brithday)
    SimpleItemView accountBrithday;
    @BindView(R.id.account_center_slogn)
    SimpleItemView accountSlogn;
    @BindView(R.id.account_center_background_iv)
    ImageView accountBgImage;

    /**
     * Created on the first picker request with this activity as its listener, then reused.
     */
    OptionDialog photoPickDialog;

    /**
     * Written only by showPhotoPicker and read by every later step: the crop mode, the upload
     * call, the event handler and handleUserInfoResult.
     */
    private int picType = 0;  //0-头像；1-背景
    private RequestOptions headOptions;
    private RequestOptions bgOptions;
    /**
     * Non-null only between onResume and onStop.
     */
    private Subscription eventSubscription;
    /**
     * Set from the crop result in onActivityResult and decoded in uploadAvatarImage.
     */
    private String cutPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_center;
    }

    @Override
    public void initView() {
        titleBar.setOnItemClickListener(this);
        headOptions = ImageOptions.getAvatarOptions();
        bgOptions = ImageOptions.getDefaultPicOptions();
        // Asks for camera and storage permissions up front on API 23 and above; showPhotoPicker
        // checks them again before each pick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x65);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no user info loaded, the images and rows keep their layout defaults.
        if(MainApplication.getInstance().getUserInfo() != null) {
            // The default head drawable is used as a thumbnail while the avatar URL loads.
            RequestBuilder loadr = Glide.with(this).load(R.drawable.headimage_default);
            // A query suffix with 200 by 200 sizing is appended to the avatar URL; the background
            // uses 300 by 200.
            Glide.with(MainApplication.getInstance()).load(MainApplication.getInstance().getUserInfo().getAvatarUrl() + "?imageView2/1/w/200/h/200").thumbnail(loadr).apply(headOptions).into(headImage);
            Glide.with(MainApplication.getInstance()).load(MainApplication.getInstance().getUserInfo().getBackgroundUrl() + "?imageView2/1/w/300/h/200").apply(bgOptions).into(accountBgImage);
            accountNick.setRightText(MainApplication.getInstance().getUserInfo().getNickname());
            accountBrithday.setRightText(MainApplication.getInstance().getUserInfo().getBirthday());
            accountSlogn.setRightText(MainApplication.getInstance().getUserInfo().getSignature());
        }
        // The null check stops a second subscription from being added on top of an active one.
        if(eventSubscription == null) {
            eventSubscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
                @Override
                public void call(BusEvent busEvent) {
                    // Value 18 is the same value uploadAvatarImage passes to the uploader; events
                    // with any other value are ignored.
                    if(busEvent.value == 18) { //上传成功
                        // The crop cache is cleared on every value-18 event, whether or not a URL
                        // came back.
                        PictureFileUtils.deleteCacheDirFile(AccountCenterActivity.this);
                        if(TextUtils.isEmpty(busEvent.text)) {
                            SystemUtils.showToast(AccountCenterActivity.this, "上传服务器错误");
                        } else {
                            if(picType == 0) {
                                // The UserInfo carries only the changed field, here the avatar
                                // URL.
                                updateUserInfo(ChatProto.UserInfo.newBuilder().setAvatarUrl(busEvent.text).build());
                            } else {
                                updateUserInfo(ChatProto.UserInfo.newBuilder().setBackgroundUrl(busEvent.text).build());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(ChatProto.UserInfo userInfo) {
        // The loading dialog shown here is dismissed in handleUserInfoResult.
        SystemUtils.showLoadingDialog(this, true);
        ApiClient.getInstance().modifyUserInfo(userInfo, new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleUserInfoResult(msg);
            }
        });
    }

    private void handleUserInfoResult(Message msg) {
        // Dismissed before the lifecycle check, so the dialog closes even when the activity is
        // finishing.
        SystemUtils.dismissLoadingDialog();
        if(isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse resData = ApiClient.getInstance().parseResult(this, msg);
        if(resData != null) {
            try{
                //更新本地信息
                MainApplication.getInstance().setUserInfo(resData.getData().getUserInfoResult().getUserInfo());
                // Branches on picType even for a birthday update, so that path also redraws
                // whichever image picType last selected.
                if(picType == 0) { //头像
                    // The avatar URL is cached under "<last_login_phone>_phone_url"; with no
                    // stored phone the key is just "_phone_url".
                    String userPhone = SharedPrefs.getInstance(this, "xtm_phone").getString("last_login_phone", "");
                    SharedPrefs.getInstance(this, "xtm_phone").putString(userPhone + "_phone_url", resData.getData().getUserInfoResult().getUserInfo().getAvatarUrl());
                    RequestBuilder loadr = Glide.with(this).load(R.drawable.headimage_default);
                    Glide.with(MainApplication.getInstance()).load(resData.getData().getUserInfoResult().getUserInfo().getAvatarUrl() + "?imageView2/1/w/200/h/200").apply(headOptions).thumbnail(loadr).into(headImage);
                } else { //背景
                    Glide.with(MainApplication.getInstance()).load(resData.getData().getUserInfoResult().getUserInfo().getBackgroundUrl() + "?imageView2/1/w/300/h/200").apply(bgOptions).into(accountBgImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the field lets the next onResume subscribe again.
        if(!eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
            eventSubscription = null;
        }
    }

    @OnClick(R.id.account_center_head)
    void clickHead() {
        showPhotoPicker(0);
    }

    private void showPhotoPicker(int pictype) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When checkPermissions returns false, nothing changes: picType keeps its old value
            // and no dialog appears.
            if(!checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x3f4)) {
                return;
            }
        }
        picType = pictype;
        if(photoPickDialog == null)
            photoPickDialog = new OptionDialog(this).showPictureChooser(this);
        photoPickDialog.show();
    }

    @OnClick(R.id.account_center_background)
    void clickBackgroud() {
        showPhotoPicker(1);
    }

    /**
     * 请求上传token
     */
    private void requestUploadToken() {
        // The token comes back asynchronously and the flow continues in uploadAvatarImage.
        ApiClient.getInstance().getQiniuToken(new Action1<Message>() {
            @Override
            public void call(Message msg) {
                uploadAvatarImage(msg);
            }
        });
    }

    private void uploadAvatarImage(Message msg) {
        // Skips the upload when the token arrives after the screen has closed.
        if(isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse resData = ApiClient.getInstance().parseResult(this, msg);
        if(resData != null) {
            try{
                String uploadToken = resData.getData().getUploadTokenResult().getToken();
                // The file at cutPath is decoded, compressed with a parameter of 250 and uploaded
                // with event value 18; the last argument is 1 for the avatar and 0 for the
                // background.
                if(picType == 0) {
                    QiniuUploader.getInstance().upload(uploadToken, ImageUtils.compress(BitmapUtils.decodeFile(cutPath), 250), 18, 1);
                } else {
                    QiniuUploader.getInstance().upload(uploadToken, ImageUtils.compress(BitmapUtils.decodeFile(cutPath), 250), 18, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    @Override
    public void onOptionSelected(int index) {
        // Index 0 picks from the gallery and 1 uses the camera; any other index does nothing. The
        // avatar uses the crop helpers with true, while the background uses the "Wide" variants.
        switch (index) {
            case 0: //从相册中挑选
                if(picType == 0) {
                    PictureSelectorHelper.openGalleryCrop(this, true);
                } else {
                    PictureSelectorHelper.openGalleryCropWide(this);
                }
                break;
            case 1: //拍照
                if(picType == 0) {
                    PictureSelectorHelper.openCameraCrop(this, true);
                } else {
                    PictureSelectorHelper.openCameraCropWide(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 188 with RESULT_OK is handled, and only the first selected item's crop
        // path is used.
        if(resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if(picType == 0)  {
                cutPath = selectList.get(0).getCutPath();
            } else {
                cutPath = selectList.get(0).getCutPath();
            }
            // The crop path must be stored before this call, because the upload step reads it when
            // the token reply arrives.
            requestUploadToken();
        }
    }

    @OnClick(R.id.account_center_nick)
    void changeNick() {
        Intent intent = new Intent(this, ChangeNickActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.account_center_slogn)
    void changeSlogn() {
        Intent intent = new Intent(this, ChangeNickActivity.class);
        // The flag extra of 1 tells this launch apart from changeNick, which sends no flag.
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    @OnClick(R.id.account_center_brithday)
    void changBrithday() {
        // The picker starts at the date parsed from the row's current text.
        new DatePickerHelper().buildBirthdayPicker(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The row shows the new date at once, before the server has replied.
                accountBrithday.setRightText(DateUtils.formatDate(date));
                updateUserInfo(ChatProto.UserInfo.newBuilder().setBirthday(DateUtils.formatDate(date)).build());
            }
        }, DateUtils.parseCalendar(accountBrithday.getRigthText())).show();
    }

    @OnClick(R.id.account_center_photo)
    void clickPhoto() {
        Intent intent = new Intent(this, AlbumManageActivity.class);
        startActivity(intent);
    }
}
