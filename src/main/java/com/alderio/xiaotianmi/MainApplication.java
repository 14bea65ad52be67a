package com.alderio.xiaotianmi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alderio.xiaotianmi.chat.ReceiveMessageListener;
import com.alderio.xiaotianmi.chat.XTMChatMessage;
import com.alderio.xiaotianmi.db.DaoMaster;
import com.alderio.xiaotianmi.db.DaoSession;
import com.alderio.xiaotianmi.db.SQLiteOpenHelper;
import com.alderio.xiaotianmi.util.Logger;
import com.alderio.xiaotianmi.util.NotificationHelper;
import com.alderio.xiaotianmi.util.SharedPrefs;
import com.chat.proto.model.ChatProto;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/**
 * The application: opens the chat database, sets up the RongIM client and holds the logged-in
 * user (kept in the "xtm" prefs across restarts) and the current family.
 */
public class MainApplication extends Application {

    /**
     * Set first thing in onCreate. getAppContext dereferences it, so it must not be called before
     * the application is created.
     */
    private static MainApplication instance;

    /**
     * Address every API request is posted to. onCreate takes it from the system property
     * "server_url" when set, otherwise from the string resource server_url.
     */
    public static String serverUrl = "http://127.0.0.1:8080/api";

    public DaoSession daoSession;

    /** 当前登录用户 */
    private ChatProto.UserInfo userInfo;

    /** 当前家族 (the family the user belongs to or is viewing) */
    public ChatProto.FamilyInfo familyInfo;

    /** 配置信息 from the app config */
    public String config;
    public String extraData;

    /** Hideable broadcast messages are forwarded only when this is set. */
    public boolean showAllBroadcast = false;
    /** The games page of the square is shown when this is set. */
    public boolean showEntertainment = true;
    /** Silver exchange, help and rate rows are shown when this is set. */
    public boolean featuresEnabled = true;

    public long lastAlertTime;
    public long lastMessageShowTime;

    private KeyPair keyPair;

    /** Activities that are alive, oldest first; exit() finishes them all. */
    private List<Activity> activities = new ArrayList<>();

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The system property wins over the resource. When both are empty, the default address
        // above stays.
        String url = System.getProperty("server_url");
        if (TextUtils.isEmpty(url)) {
            url = getString(R.string.server_url);
        }
        if (!TextUtils.isEmpty(url)) {
            serverUrl = url;
        }

        // 数据库: upgrades go through the migration helper, which keeps the stored rows
        SQLiteOpenHelper helper = new SQLiteOpenHelper(this, "xtm.db", null);
        // The one session for the whole process. Every screen reaches the database through this
        // field.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();

        // 融云 IM client, talking to the backend's origin
        Uri uri = Uri.parse(serverUrl);
        String origin = uri.getScheme() + "://" + uri.getEncodedAuthority();
        RongIMClient.setServerInfo(origin, origin);
        RongIMClient.init(this);
        // The message type and the listener are handed over after init, on the initialized client.
        RongIMClient.registerMessageType(XTMChatMessage.class);
        RongIMClient.setOnReceiveMessageListener(new ReceiveMessageListener());

        NotificationHelper.initSoundPool(this);

        // 恢复登录用户
        String saved = SharedPrefs.getInstance(this, "xtm").getString("user_info", "");
        // A value that fails to decode or parse is only logged. userInfo then stays null, as if
        // nobody were logged in, and the stored string is left in the prefs.
        if (!TextUtils.isEmpty(saved)) {
            try {
                userInfo = ChatProto.UserInfo.parseFrom(Base64.decode(saved, Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only activities created after this point are tracked. The list keeps them in creation
        // order, and each one removes itself when destroyed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public ChatProto.UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Keeps the user and stores its bytes (Base64) in the "xtm" prefs; null clears both.
     */
    public void setUserInfo(ChatProto.UserInfo userInfo) {
        this.userInfo = userInfo;
        // NO_WRAP keeps the string on one line. The DEFAULT decode in onCreate reads it back.
        String saved = userInfo == null ? "" : Base64.encodeToString(userInfo.toByteArray(), Base64.NO_WRAP);
        SharedPrefs.getInstance(this, "xtm").putString("user_info", saved);
    }

    /**
     * Remembers the account on this device: the last login phone, its password and its uid.
     */
    public void saveAccount(String phone, String pwd, int uid) {
        // The password and uid keys carry the phone, so several accounts are kept side by side.
        // LoginActivity finds them by the "_phone_uid" suffix.
        SharedPrefs prefs = SharedPrefs.getInstance(this, "xtm_phone");
        prefs.putString("last_login_phone", phone);
        prefs.putString(phone + "_phone_pwd", pwd);
        prefs.putInt(phone + "_phone_uid", uid);
    }

    /**
     * Ends the session: disconnects the IM and forgets the family. The caller clears the user.
     */
    public void logout() {
        RongIMClient.getInstance().disconnect();
        familyInfo = null;
    }

    /**
     * The user logged out: the session ends and the saved password of the last account is
     * forgotten, so the login screen asks for it again.
     */
    public void clearLoginState() {
        logout();
        // Only the last account loses its password. Its phone and uid stay, so it is still offered
        // on the login screen.
        String phone = SharedPrefs.getInstance(this, "xtm_phone").getString("last_login_phone", "");
        if (!TextUtils.isEmpty(phone)) {
            SharedPrefs.getInstance(this, "xtm_phone").putString(phone + "_phone_pwd", "");
        }
    }

    /**
     * 退出应用: finishes every open activity.
     */
    public void exit() {
        // A copy is walked because destroyed activities remove themselves from the list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * The installer is starting: the app closes so the new version can replace it.
     */
    public void onInstallStart() {
        exit();
    }

    /**
     * Makes the key pair once per process.
     */
    public void generateKeyPair() {
        // A failed generation leaves keyPair null, so the next call tries again.
        if (keyPair != null) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects the IM client with the logged-in user's rong token.
     */
    public void reconnect() {
        // Without a logged-in user nothing connects. The callbacks below only log, and no retry is
        // made.
        if (userInfo == null) {
            return;
        }
        RongIMClient.connect(userInfo.getRongToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Logger.debug("rong token incorrect");
            }

            @Override
            public void onSuccess(String userId) {
                Logger.debug("rong connected: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("rong connect error: " + errorCode);
            }
        });
    }
}
