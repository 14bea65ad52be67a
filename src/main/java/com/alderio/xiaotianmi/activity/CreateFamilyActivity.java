/*
 * Lets the user create a family with a name, a label, a notice and a picked avatar, using two
 * server requests around an image upload. clickCreate checks the inputs and sends an operaFamily
 * request of type 1. handleResponse stores the returned user and family on MainApplication and,
 * for that type, fetches an upload token and uploads the compressed image. The upload result
 * arrives on the EventBus as a value event 18 with the image URL as text, which triggers a type 5
 * request carrying the avatar and stored family id; its reply shows the server message, posts an
 * ActionEvent and closes the screen.
 */
package com.alderio.xiaotianmi.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chat.proto.model.ChatProto;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.event.ActionEvent;
import com.alderio.xiaotianmi.event.BusEvent;
import com.alderio.xiaotianmi.event.EventBus;
import com.alderio.xiaotianmi.util.BitmapUtils;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.ImageUtils;
import com.alderio.xiaotianmi.util.PictureSelectorHelper;
import com.alderio.xiaotianmi.util.QiniuUploader;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class CreateFamilyActivity extends BaseActivity implements OptionDialog.OnOptionSelectedListener {
    @BindView(R.id.create_family_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.create_family_name)
    EditText nameEdit;
    @BindView(R.id.create_family_label)
    EditText lableEdit;
    @BindView(R.id.create_family_notice)
    EditText noticeEdit;
    @BindView(R.id.create_family_image)
    ImageView imageView;

    /**
     * Avatar display options, applied when the picked image is shown in imageView.
     */
    private RequestOptions requestOptions;
    /**
     * Created on the first tap of the image and reused afterwards; the choice comes back through
     * onOptionSelected.
     */
    private OptionDialog photoPickerDialog;
    /**
     * Path of the cropped picture from the picker. clickCreate refuses to start while it is empty,
     * and the upload decodes the file from it.
     */
    private String imagePath;
    private String uploadedAvatarUrl;
    /**
     * The null check in initData keeps a repeat call from subscribing twice.
     */
    private Subscription subscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_family;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        titleBar.setOnItemClickListener(this);
        requestOptions = ImageOptions.getAvatarOptions();

        if (subscription == null) {
            subscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
                @Override
                public void call(BusEvent busEvent) {
                    // Only value events of 18 are handled, the same number passed to
                    // QiniuUploader.upload below; other events on the shared bus are ignored.
                    if (busEvent.value == 18) {
                        // Picker cache files are deleted whether or not the upload worked; empty
                        // text counts as a failed upload and ends the flow with a toast.
                        PictureFileUtils.deleteCacheDirFile(CreateFamilyActivity.this);
                        if (TextUtils.isEmpty(busEvent.text)) {
                            SystemUtils.showToast(CreateFamilyActivity.this, "上传服务器错误");
                        } else {
                            uploadedAvatarUrl = busEvent.text;
                            // The id is taken from the family that handleResponse stored from the
                            // create request's response.
                            ChatProto.FamilyInfo family = ChatProto.FamilyInfo.newBuilder().setAvatar(uploadedAvatarUrl).setId(MainApplication.getInstance().familyInfo.getId()).build();
                            sendFamilyRequest(family);
                        }
                    }
                }
            });
        }
    }

    /**
     * Final request of the flow, always type 5; its reply goes through handleResponse as type 5,
     * which closes the activity.
     */
    private void sendFamilyRequest(ChatProto.FamilyInfo family) {
        ApiClient.getInstance().operaFamily(5, 0, family, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleResponse(message, 5);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus from calling back into the destroyed activity.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @OnClick(R.id.create_family_button)
    void clickCreate() {
        String name = nameEdit.getText().toString().trim();
        String label = lableEdit.getText().toString().trim();
        String notice = noticeEdit.getText().toString().trim();
        // Each field is trimmed first, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(label) || TextUtils.isEmpty(notice)) {
            SystemUtils.showToast(this, "填写完整数据才能创建家族");
        } else {
            if (TextUtils.isEmpty(imagePath)) {
                SystemUtils.showToast(this, "请先上传家族头像");
            } else {
                // handleResponse treats every type other than 5 as the cue to start the avatar
                // upload.
                final int type = 1;
                ChatProto.FamilyInfo.Builder family = ChatProto.FamilyInfo.newBuilder();
                family.addLabel(label);
                family.setName(name);
                family.setNotice(notice);
                sendRequest(type, family.build());
            }
        }
    }

    private void sendRequest(final int type, ChatProto.FamilyInfo family) {
        ApiClient.getInstance().operaFamily(type, 0, family, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleResponse(message, type);
            }
        });
    }

    private void handleResponse(Message message, int type) {
        // Replies that arrive after the screen is closing are dropped, so no state is stored and
        // no upload starts.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        if (response != null) {
            try {
                // The user and family are overwritten from every parsed reply. The type 5 request
                // reads the family id from here, so the type 1 reply must be handled first.
                MainApplication.getInstance().setUserInfo(response.getData().getUserInfoResult().getUserInfo());
                MainApplication.getInstance().familyInfo = response.getData().getFamilyInfoResponse().getFamily();
                if (type == 5) {
                    SystemUtils.showToast(this, response.getResult().getMessage());
                    EventBus.getInstance().post(new ActionEvent(259, 0));
                    finish();
                } else {
                    uploadAvatar();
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

    @OnClick(R.id.create_family_image)
    void clickImage() {
        // On API level 23 and up, the dialog opens only if checkPermissions returns true for the
        // camera and storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1012)) {
                return;
            }
        }

        if (photoPickerDialog == null) {
            photoPickerDialog = new OptionDialog(this).showPictureChooser(this);
        }
        photoPickerDialog.show();
    }

    @Override
    public void onOptionSelected(int index) {
        // Index 0 opens the gallery and 1 the camera; any other index does nothing.
        switch (index) {
            case 0:
                PictureSelectorHelper.openGalleryCrop(this, true);
                break;
            case 1:
                PictureSelectorHelper.openCameraCrop(this, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only the first picked item's crop path is used. The default head image loads as
                // a thumbnail until the picked file is shown.
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    imagePath = result.get(0).getCutPath();
                    RequestBuilder<Drawable> placeHolder = Glide.with(this).load(R.drawable.headimage_default);
                    Glide.with(MainApplication.getInstance()).load(imagePath).thumbnail(placeHolder).apply(requestOptions).into(imageView);
                    break;
            }
        }
    }

    /**
     * Gets an upload token first, and its reply continues in handleAvatarUploadResponse.
     */
    private void uploadAvatar() {
        ApiClient.getInstance().getQiniuToken(new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleAvatarUploadResponse(message);
            }
        });
    }

    private void handleAvatarUploadResponse(Message message) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        if (response != null) {
            try {
                // The 18 passed to upload below matches the event value initData waits for before
                // sending the type 5 request.
                String token = response.getData().getUploadTokenResult().getToken();

                // scale the picked picture to a width of 250 before uploading it
                QiniuUploader.getInstance().upload(token, ImageUtils.compress(BitmapUtils.decodeFile(imagePath), 250), 18, 5);
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }
}
