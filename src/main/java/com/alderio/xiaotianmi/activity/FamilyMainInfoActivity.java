/*
 * Shows the current family's avatar, name, first label and member grid, and lets the user exit the
 * family or change its avatar, name, label and notice. Everything reads
 * MainApplication.familyInfo, and onResume reloads the header and members so edits made in other
 * activities appear on return. Changing the avatar runs as a chain: a permission-gated picker, the
 * cropped path from onActivityResult, an upload-token request, a compressed upload, then a
 * value-18 bus event whose text is the uploaded address, which sendUpdate sends as operation 5.
 * handleResult replaces familyInfo with the server's copy, refreshing the header after operation 5
 * and closing the screen after operation 6.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chat.proto.model.ChatProto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.FamilyGroupPeopleAddAdapter;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.db.ChatDbHelper;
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

/**
 * 聊天主页 群信息
 */
public class FamilyMainInfoActivity extends BaseActivity implements OptionDialog.OnOptionSelectedListener {
    @BindView(R.id.family_main_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.family_main_icon_iv)
    ImageView imageView;
    @BindView(R.id.family_main_label_tv)
    TextView labelTv;
    @BindView(R.id.family_main_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.family_main_name_tv)
    TextView nameTv;

    /**
     * Created on the first exit click and reused after that.
     */
    private OptionDialog exitDialog;
    /**
     * Assigned in onResume; refreshHeadInfo needs it, including when handleResult calls it later.
     */
    private RequestOptions avatarOptions;
    private Subscription busSubscription;

    private FamilyGroupPeopleAddAdapter memberAdapter; // 家庭群成员列表

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_main_info;
    }

    @Override
    public void initViews() {
        titleBar.setOnItemClickListener(this);

        // Lays out the members in a grid of five columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        memberAdapter = new FamilyGroupPeopleAddAdapter(this, getSupportFragmentManager());
        recyclerView.setAdapter(memberAdapter);

        // Listens for bus value 18, the same value passed as the third argument of the upload call
        // in uploadPhoto.
        busSubscription = EventBus.getInstance().observeValueEvents().subscribe(new Action1<BusEvent>() {
            @Override
            public void call(BusEvent event) {
                if (event.value == 18) {
                    // Clears the picker's cache files whether or not the upload produced an
                    // address.
                    PictureFileUtils.deleteCacheDirFile(FamilyMainInfoActivity.this);
                    // An empty text means no address came back: an error toast is shown and no
                    // update is sent.
                    if (TextUtils.isEmpty(event.text)) {
                        SystemUtils.showToast(FamilyMainInfoActivity.this, "上传服务器错误");
                    } else {
                        // The update carries only the family id and the new avatar address.
                        ChatProto.FamilyInfo family = ChatProto.FamilyInfo.newBuilder()
                                .setId(MainApplication.getInstance().familyInfo.getId())
                                .setAvatar(event.text)
                                .build();
                        sendUpdate(family);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so a name changed in ChangeNickActivity shows up on return.
        titleBar.setRightTv(R.string.str_member_manage);
        titleBar.setCenterTv(String.format(getString(R.string.str_group_title_name), MainApplication.getInstance().familyInfo.getName(), MainApplication.getInstance().familyInfo.getId()));
        nameTv.setText(MainApplication.getInstance().familyInfo.getName());

        // Must run before refreshHeadInfo, which applies these options.
        avatarOptions = ImageOptions.getAvatarOptions();

        refreshHeadInfo();//刷新群信息
        loadMembers();
    }

    /**
     * 刷新群信息
     */
    private void refreshHeadInfo() {
        // The default head drawable is shown as the thumbnail while the remote avatar loads.
        RequestBuilder thumbnail = Glide.with(this).load(R.drawable.headimage_default);
        // Uses the application context, so the load is not tied to this activity's lifecycle. A
        // fixed query string is appended to the avatar address.
        Glide.with(MainApplication.getInstance())
                .load(MainApplication.getInstance().familyInfo.getAvatar() + "?imageView2/1/w/200/h/200")
                .thumbnail(thumbnail)
                .apply(avatarOptions)
                .into(imageView);
        // Shows the first label, or empty text when there are none; a new background is picked on
        // each refresh.
        labelTv.setText(MainApplication.getInstance().familyInfo.getLabelCount() > 0 ? MainApplication.getInstance().familyInfo.getLabel(0) : "");
        labelTv.setBackgroundResource(SystemUtils.getRandomLabelBg());
    }

    /**
     * 发送更新
     */
    private void sendUpdate(ChatProto.FamilyInfo family) {
        // Sent as operation 5, and the result is handled with 5 as well, so success refreshes the
        // header instead of closing the screen.
        ApiClient.getInstance().operaFamily(5, 0, family, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleResult(message, 5);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
        startActivity(new Intent(FamilyMainInfoActivity.this, FamilyMemberManageActivity.class));
    }

    /**
     * 点击退出家族按钮
     */
    @OnClick(R.id.family_main_exit_button)
    void clickExit() {
        if (exitDialog == null) {
            // The message text, including the family name, is fixed when the dialog is first
            // built.
            exitDialog = new OptionDialog(this).showTitleMsg(getString(R.string.str_dialog_title), "确定退出" + MainApplication.getInstance().familyInfo.getName() + "家族？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ok_cancel:
                            exitDialog.dismiss();
                            break;
                        case R.id.ok_sure:
                            exitDialog.dismiss();
                            // The exit request sends the whole current familyInfo as operation 6.
                            ApiClient.getInstance().operaFamily(6, 0, MainApplication.getInstance().familyInfo, new Action1<Message>() {

                                @Override
                                public void call(Message msg) {
                                    handleResult(msg, 6);
                                }
                            });
                            break;

                        default:
                            break;
                    }

                }
            });
        }
        exitDialog.show();
    }

    /**
     * operation selects the follow-up: 6 closes the screen, any other value refreshes the header.
     */
    private void handleResult(Message msg, int operation) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        ChatProto.ApiResponse result = ApiClient.getInstance().parseResult(this, msg);
        if (result != null) {
            try {
                SystemUtils.showToast(this, result.getResult().getMessage());
                // Replaces the shared familyInfo with the server's family for every operation, so
                // other screens reading it see the new data.
                MainApplication.getInstance().familyInfo = result.getData().getFamilyInfoResponse().getFamily();
                if (operation == 6) {
                    // Posts ActionEvent(259, 0) before clearing the local family chat and
                    // finishing.
                    EventBus.getInstance().post(new ActionEvent(259, 0));
                    //删除本地群聊所有聊天记录
                    ChatDbHelper.cleanFamily();
                    finish();
                } else {
                    //如果是更新家庭信息，刷新本页面家庭头像信息
                    refreshHeadInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    private void loadMembers() {
        // Requests members by family id and the current user's id, with a fixed third argument of
        // 1.
        ApiClient.getInstance().getFamilyMembers(MainApplication.getInstance().familyInfo.getId(), MainApplication.getInstance().getUserInfo().getUserId(), 1, new Action1<Message>() {
            @Override
            public void call(Message msg) {
                handleMemberList(msg);
            }
        });
    }

    private void handleMemberList(Message msg) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        ChatProto.ApiResponse result = ApiClient.getInstance().parseResult(this, msg);
        if (result != null) {
            try {
                // The server's list replaces the adapter's members; any exception while reading it
                // shows a decode-error toast.
                List<ChatProto.FamilyMember> list = result.getData().getFamilyMemberList().getMembersList();
                memberAdapter.setMembers(list);
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    /**
     * 点击修改头像
     */
    @OnClick(R.id.family_main_icon_layout)
    void clickHead() {
        showPhotoDialog();
    }

    /**
     * 摄像相册对话框
     */
    private OptionDialog photoDialog;
    // 调用系统裁剪的头像缓存文件路径
    private String cutPath;

    private void showPhotoDialog() {
        // Only a role above 1 may change the avatar; anyone else gets a toast.
        if (MainApplication.getInstance().familyInfo.getRole() > 1) {
            // Below Android M no runtime check is made. On M and later, checkPermissions must
            // return true for camera and storage (request code 1012), otherwise the dialog is not
            // shown on this tap.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissions(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1012)) {
                if (photoDialog == null) {
                    // Passing this activity makes onOptionSelected receive the user's choice.
                    photoDialog = new OptionDialog(this).showPictureChooser(this);
                }
                photoDialog.show();

            }
        } else {
            SystemUtils.showToast(FamilyMainInfoActivity.this, getString(R.string.str_only_manager_operate));
        }
    }

    @Override
    public void onOptionSelected(int position) {
        // Position 0 opens the gallery and 1 opens the camera, both with cropping; other positions
        // are ignored.
        switch (position) {
            case 0: //选相册
                PictureSelectorHelper.openGalleryCrop(FamilyMainInfoActivity.this, true);
                break;
            case 1: //相机
                PictureSelectorHelper.openCameraCrop(FamilyMainInfoActivity.this, true);
                break;

            default:
                break;
        }
    }

    /**
     * 处理图片选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful CHOOSE_REQUEST result is used. The first selected item's crop path is
        // stored in cutPath, where uploadPhoto reads it after the token arrives.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList;
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    cutPath = selectList.get(0).getCutPath();//调用系统裁剪的头像缓存文件路径
                    requestUploadToken();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取七牛token
     */
    private void requestUploadToken() {
        // The token arrives asynchronously, so the upload starts from this callback.
        ApiClient.getInstance().getQiniuToken(new Action1<Message>() {
            @Override
            public void call(Message msg) {
                uploadPhoto(msg);
            }
        });
    }

    /**
     * 上传图片
     * 压缩
     */
    private void uploadPhoto(Message msg) {
        if (isDestroyed() || isFinishing()) {
            return;
        }

        ChatProto.ApiResponse result = ApiClient.getInstance().parseResult(this, msg);
        if (result != null) {
            try {
                String token = result.getData().getUploadTokenResult().getToken();
                // Decodes the cropped file, compresses it with the limit 250 and uploads it. Value
                // 18 is the bus value handled in initViews.
                QiniuUploader.getInstance().upload(token, ImageUtils.compress(BitmapUtils.decodeFile(cutPath), 250), 18, 5);
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    /**
     * 点击修改群标签
     */
    @OnClick(R.id.family_main_label_layout)
    void clickLable() {
        Intent intent = new Intent(FamilyMainInfoActivity.this, ChangeNickActivity.class);
        // The flag extra is 3 from the label row and 4 from the name row; the result shows on
        // return through onResume.
        intent.putExtra("flag", 3);
        startActivity(intent);

    }

    /**
     * 点击修改家名称
     */
    @OnClick(R.id.family_main_name_layout)
    void clickName() {
        Intent intent = new Intent(FamilyMainInfoActivity.this, ChangeNickActivity.class);
        intent.putExtra("flag", 4);
        startActivity(intent);
    }

    /**
     * 点击群公告
     */
    @OnClick(R.id.family_main_notice_layout)
    void clickNotice() {
        // Opens the notice editor with no extras.
        Intent intent = new Intent(FamilyMainInfoActivity.this, ChangeNoticeActivity.class);
        startActivity(intent);
    }

}
