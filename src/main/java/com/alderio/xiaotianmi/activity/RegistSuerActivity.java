/*
 * Collects the profile details that finish a sign-up (nickname, gender, birthday, an optional
 * numeric invite and a required head image) and sends them through ApiClient. initViews reads the
 * phone, password, flag and any third-party data from Intent extras; with flag 1, QQ or WeChat
 * JSON prefills the nickname, gender and avatar, and the avatar file is downloaded on a background
 * thread. The picker result or that download sets photoPath and hasHeadImage, which clickRegist
 * requires before doRegister runs. A successful register response stores the user, requests an
 * upload token whose callback compresses and uploads photoPath, and opens MainAppActivity.
 */
package com.alderio.xiaotianmi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.api.ApiClient;
import com.alderio.xiaotianmi.bean.QQUserInfoBean;
import com.alderio.xiaotianmi.bean.WechatBean;
import com.alderio.xiaotianmi.util.BitmapUtils;
import com.alderio.xiaotianmi.util.DateUtils;
import com.alderio.xiaotianmi.util.DatePickerHelper;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.ImageUtils;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.PictureSelectorHelper;
import com.alderio.xiaotianmi.util.QiniuUploader;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.ApkDownloadThread;
import com.alderio.xiaotianmi.widget.OptionDialog;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;
import com.alderio.xiaotianmi.widget.UpdateDialog;
import com.chat.proto.model.ChatProto;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements OptionDialog's listener so a choice in photoDialog arrives in onOptionSelected; title
 * bar clicks come back to onLeftClick and onRightClick because initViews passes this activity to
 * setOnItemClickListener.
 */
public class RegistSuerActivity extends BaseActivity implements OptionDialog.OnOptionSelectedListener {
    @BindView(R.id.regist_titleBar)
    SimpleTitleBar titleBar;
    @BindView(R.id.regist_join_id)
    EditText editJoin;
    @BindView(R.id.regist_nick)
    EditText editNick;
    @BindView(R.id.regist_brithday)
    TextView brithTv;
    @BindView(R.id.regist_rb_nv)
    RadioButton rbNv;
    @BindView(R.id.regist_photo)
    ImageView headImage;
    /**
     * Built on the first photo tap and reused on later taps.
     */
    OptionDialog photoDialog;

    private InputMethodManager inputMethodManager;//输入键盘
    private TimePickerView birthPicker;

    /**
     * phone and pwd are used only on the flag 0 path: they are sent to register and, after
     * success, saved as the account.
     */
    private String phone;
    private String code;
    private String pwd;
    /**
     * Formatted date sent with either register call. initBirthdayPicker sets it to eighteen years
     * before today, and each picker confirmation replaces it.
     */
    private String birthday;
    /**
     * Third-party account id, passed first to registerWithInvite when flag is 1.
     */
    private String thirdUid;
    /**
     * Local file of the avatar to upload. The background download or the crop result writes it,
     * and handleLoginResponse reads it once the upload token arrives.
     */
    private String photoPath;
    /**
     * 0 marks female; the radio buttons or the third-party gender fields change it.
     */
    private int gender = 1;//默认男性
    /**
     * Read from the "flag" extra and 0 when the extra is absent. 0 takes the phone path and 1 the
     * third-party path.
     */
    private int flag;
    /**
     * Becomes true only after photoPath has been set, so clickRegist's check also guarantees an
     * upload source.
     */
    private boolean hasHeadImage;
    private RequestOptions imageOptions;

    /**
     * Non-null only when the QQ extra parsed; doRegister then passes 3 instead of 2 as
     * registerWithInvite's numeric argument.
     */
    private QQUserInfoBean qqUserInfo;
    private WechatBean wechatInfo;

    /**
     * Built from the first VersionInfo that needs it. Later calls reuse that dialog, its text and
     * its confirm listener.
     */
    private UpdateDialog updateDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist2;
    }

    @Override
    public void initViews() {
        titleBar.setOnItemClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        pwd = getIntent().getStringExtra("pwd");
        flag = getIntent().getIntExtra("flag", 0);
        String qqUserInfoString = getIntent().getStringExtra("third_login");
        String wechatInfoString = getIntent().getStringExtra("third_login_w");
        thirdUid = getIntent().getStringExtra("third_uid");
        // Must be assigned before loadThirdLoginInfo, which applies these options to the avatar
        // loads.
        imageOptions = ImageOptions.getAvatarOptions();
        //检查更新
        checkVersion();
        //加载生日选择器
        initBirthdayPicker();
        loadThirdLoginInfo(qqUserInfoString, wechatInfoString);

        // Asks for camera and storage with request code 101 on API 23 and up; clickPhoto checks
        // again with 1012 before opening the chooser.
        requestPermissions();
    }

    /**
     * QQ data takes priority: the WeChat string is parsed only when the QQ string is empty, and
     * nothing happens unless flag is 1.
     */
    private void loadThirdLoginInfo(String qqUserInfoString, String wechatInfoString) {
        if (flag == 1) {
            if (!TextUtils.isEmpty(qqUserInfoString)) {
                qqUserInfo = JSON.parseObject(qqUserInfoString, QQUserInfoBean.class);
                if (qqUserInfo != null) {
                    editNick.setText(qqUserInfo.getNickname());
                    // Only the exact value "女" switches to female; any other or empty gender
                    // leaves the default 1.
                    if (!TextUtils.isEmpty(qqUserInfo.getGender()) && qqUserInfo.getGender().equals("女")) {
                        rbNv.setChecked(true);
                        gender = 0;
                    }
                    // The default head drawable serves as the thumbnail until the remote avatar
                    // arrives.
                    com.bumptech.glide.RequestBuilder<Drawable> drawableHead = Glide.with(this).load(Integer.valueOf(R.drawable.headimage_default));
                    Glide.with(MainApplication.getInstance()).load(qqUserInfo.getFigureurl_qq_2()).thumbnail(drawableHead).apply(imageOptions).into(headImage);
                    // A plain thread is used because downloadHeadImage blocks on future.get().
                    // Until it finishes, hasHeadImage stays false and a register tap shows the
                    // upload-avatar toast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadHeadImage(qqUserInfo.getFigureurl_qq_2());
                        }
                    }).start();
                }
            } else if (!TextUtils.isEmpty(wechatInfoString)) {
                wechatInfo = JSON.parseObject(wechatInfoString, WechatBean.class);
                if (wechatInfo != null) {
                    editNick.setText(wechatInfo.getName()); //昵称
                    // WeChat reports sex as a code; only "f" maps to gender 0.
                    if (!TextUtils.isEmpty(wechatInfo.getSex()) && wechatInfo.getSex().equals("f")) {
                        rbNv.setChecked(true);
                        gender = 0;
                    }
                    // With no WeChat icon, no download starts, so the user must pick a photo
                    // before registering.
                    if (!TextUtils.isEmpty(wechatInfo.getIcon())) {
                        com.bumptech.glide.RequestBuilder<Drawable> drawableHead = Glide.with(this).load(Integer.valueOf(R.drawable.headimage_default));
                        Glide.with(MainApplication.getInstance()).load(wechatInfo.getIcon()).thumbnail(drawableHead).apply(imageOptions).into(headImage);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadHeadImage(wechatInfo.getIcon());
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * Blocks until Glide has the image file in its cache and records that file as the avatar.
     * Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the file is not resized. On
     * any failure only a log line is written and hasHeadImage keeps its value.
     */
    private void downloadHeadImage(String url) {
        com.bumptech.glide.request.FutureTarget<File> future = Glide.with(MainApplication.getInstance()).downloadOnly().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        try {
            File imageFile = future.get();
            photoPath = imageFile.getAbsolutePath();
            hasHeadImage = true;
        } catch (Exception e) {
            Logger.logLong("Interrupted waiting for background downloadOnly" + e);
        }
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {
    }

    @OnClick(R.id.regist_photo)
    void clickPhoto() {
        // Below API 23 the chooser always opens; from API 23 it opens only when checkPermissions
        // returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1012)) {
            if (photoDialog == null) {
                photoDialog = new OptionDialog(this).showPictureChooser(this);
            }

            photoDialog.show();
        }
    }

    @OnClick(R.id.regist_login_btn)
    void clickRegist() {
        // The avatar is checked before the nickname, and the birthday is not checked because
        // initBirthdayPicker always gives it a value.
        if (!hasHeadImage) {
            SystemUtils.showToast(RegistSuerActivity.this, "请先上传头像");
        } else if (TextUtils.isEmpty(editNick.getText().toString())) {
            SystemUtils.showToast(RegistSuerActivity.this, "请输入正确的注册信息");
        } else {
            doRegister();
        }
    }

    /**
     * Runs only from a successful register response. The token callback goes to
     * handleLoginResponse, which performs the actual upload.
     */
    private void subscribeMessages() {
        //请求上传凭证，收到后上传头像
        ApiClient.getInstance().getQiniuToken(new rx.functions.Action1<Message>() {
            @Override
            public void call(Message message) {
                handleLoginResponse(message);
            }
        });
    }

    private void handleLoginResponse(Message message) {
        ChatProto.ApiResponse result = ApiClient.getInstance().parseResult(MainApplication.getInstance(), message);
        if (result != null) {
            // Any exception from reading the token, decoding or compressing photoPath, or starting
            // the upload ends in the decode-error toast. A null parse result does nothing.
            try {
                String qiniuToken = result.getData().getUploadTokenResult().getToken();

                QiniuUploader.getInstance().upload(qiniuToken,
                        ImageUtils.compress(BitmapUtils.decodeFile(photoPath), 250), 27, 1);

            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(RegistSuerActivity.this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    @Override
    public void onOptionSelected(int position) {
        // Position 0 opens the gallery and 1 the camera; any other position is ignored.
        switch (position) {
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
        // A cancelled pick returns another result code and leaves photoPath and hasHeadImage
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:// 图片选择结果回调

                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The first item's cropped path replaces any third-party avatar path recorded
                    // earlier.
                    photoPath = selectList.get(0).getCutPath();
                    hasHeadImage = true;
                    com.bumptech.glide.RequestBuilder<Drawable> drawableHead = Glide.with(this).load(Integer.valueOf(R.drawable.headimage_default));

                    Glide.with(MainApplication.getInstance()).load(photoPath).apply(imageOptions).thumbnail(drawableHead).into(headImage);
                    break;
            }
        }
    }

    private void doRegister() {
        int invitation_code = 0;
        // This local variable shadows the field. The head image is uploaded after registration (event 27).
        String code = editJoin.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            // An empty invite field sends 0. Text that is not a valid int makes parseInt throw
            // before the loading dialog is shown.
            invitation_code = Integer.parseInt(code);
        }
        // handleRegisterResponse dismisses this dialog.
        SystemUtils.showLoadingDialog(this, true);
        if (flag == 0) {//非第三方登录
            ApiClient.getInstance().register(editNick.getText().toString(), "", phone, pwd, gender, birthday, invitation_code, "",
                    1, new rx.functions.Action1<Message>() {
                        @Override
                        public void call(Message message) {
                            handleRegisterResponse(message);
                        }
                    });

        } else if (flag == 1) {
            // A QQ sign-up passes 3. Anything else on this path, WeChat data or none, passes 2.
            if (qqUserInfo != null) {
                ApiClient.getInstance().registerWithInvite(thirdUid, "", gender, birthday, invitation_code, editNick.getText().toString(),
                        3, new rx.functions.Action1<Message>() {
                            @Override
                            public void call(Message message) {
                                handleRegisterResponse(message);
                            }
                        });

            } else {
                ApiClient.getInstance().registerWithInvite(thirdUid, "", gender, birthday, invitation_code, editNick.getText().toString(),
                        2, new rx.functions.Action1<Message>() {
                            @Override
                            public void call(Message message) {
                                handleRegisterResponse(message);
                            }
                        });
            }

        }
    }

    private void handleRegisterResponse(Message message) {
        // Dismissed before the destroyed check so the dialog is closed even if the screen is
        // already going away.
        SystemUtils.dismissLoadingDialog();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        // When parsing yields null, the screen stays open and the user can try again.
        if (response != null) {
            try {
                ChatProto.UserInfo userInfo = response.getData().getUserInfoResult().getUserInfo();
                MainApplication.getInstance().setUserInfo(userInfo);
                // Starts the avatar upload after the user info is stored. The upload callback can
                // arrive after finish() below has run.
                subscribeMessages();
                // Third-party sign-ups skip the device UUID and saved credentials, since phone and
                // pwd are only filled on the phone path.
                if (flag == 0) {
                    //注册成功记录登录设备唯一标示
                    SharedPrefs.getInstance(this, "xtm_phone").putString(phone + "phone_uuid", UUID.randomUUID().toString());
                    MainApplication.getInstance().saveAccount(phone, pwd, userInfo.getUserId());
                }

                startActivity(new Intent(this, MainAppActivity.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(RegistSuerActivity.this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    @OnClick({R.id.regist_rb_nan, R.id.regist_rb_nv})
    public void onRadioButtonClicked(RadioButton radioButton) {
        // Hides the keyboard the nickname field may have opened.
        inputMethodManager.hideSoftInputFromWindow(editNick.getWindowToken(), 0);
        // Is the button now checked?
        boolean checked = radioButton.isChecked();
        // Check which radio button was clicked
        switch (radioButton.getId()) {
            case R.id.regist_rb_nan:
                // Only a button that ends up checked changes gender, so a click that leaves it
                // unchecked keeps the current value.
                if (checked)
                    gender = 1;//男
                break;
            case R.id.regist_rb_nv:
                if (checked)
                    gender = 0;
                break;
        }
    }

    @OnClick(R.id.regist_brithday)
    void clickBrith() {
        inputMethodManager.hideSoftInputFromWindow(editNick.getWindowToken(), 0);
        birthPicker.show();
    }

    //初始化生日选择器
    private void initBirthdayPicker() {
        Calendar defaultDate = Calendar.getInstance();
        // Calendar is lenient, so running on 29 February gives 1 March eighteen years back; year
        // minus 18 is never a leap year.
        defaultDate.set(defaultDate.get(Calendar.YEAR) - 18, defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
        //显示默认时间
        birthday = DateUtils.formatDate(defaultDate.getTime());
        brithTv.setText(DateUtils.formatDate(defaultDate.getTime()));//刷新显示数据
        // defaultDate is passed as the picker's starting date. Confirming updates both the label
        // and the birthday sent at registration.
        birthPicker = new DatePickerHelper().buildBirthdayPicker(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                brithTv.setText(DateUtils.formatDate(date));
                birthday = DateUtils.formatDate(date);
            }
        }, defaultDate);
    }

    //检查新版本
    private void checkVersion() {
        ApiClient.getInstance().checkAppVersion(2, new rx.functions.Action1<Message>() {
            @Override
            public void call(Message message) {
                handleVersionResponse(message);
            }
        });

    }

    private void handleVersionResponse(Message message) {
        // A response that arrives after the screen is closing is dropped.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ChatProto.ApiResponse response = ApiClient.getInstance().parseResult(this, message);
        if (response != null) {
            try {
                ChatProto.VersionInfo versionInfo = response.getData().getVersionResult().getVersionInfo();
                // updateType 0 shows nothing; any other value opens the update dialog.
                if (versionInfo.getUpdateType() != 0) {
                    showUpdateDialog(versionInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemUtils.showToast(this, getString(R.string.str_msg_decode_error));
            }
        }
    }

    //显示更新对话框
    private void showUpdateDialog(final ChatProto.VersionInfo versionInfo) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this, R.string.str_have_new_version, versionInfo.getContent(), R.string.sure, R.string.cancel, new UpdateDialog.OnUpdateActionListener() {
                @Override
                public void onConfirm() {
                    // With an empty download URL, confirming only closes the dialog's flow and
                    // starts no download.
                    if (!TextUtils.isEmpty(versionInfo.getDownloadUrl())) {
                        // The last argument is true only for updateType 2.
                        ApkDownloadThread thread = new ApkDownloadThread(RegistSuerActivity.this, versionInfo.getDownloadUrl(), versionInfo.getVersionCode() + "", versionInfo.getUpdateType() == 2 ? true : false);
                        thread.start();
                    }
                }

                @Override
                public void onCancel() {

                }

            });
        }
        // updateType 2 passes false here; every other non-zero type passes true.
        updateDialog.showDialog(versionInfo.getUpdateType() != 2);
    }
}
