/*
 * Static helpers used across the app: toasts that always reach the main thread, one loading
 * dialog, device and app identity (Android id or a stored UUID, MAC address, version, channel),
 * network and process state, the clipboard, and small text and drawable helpers. The loading
 * dialog reference is the state shared between calls. showLoadingDialog always closes the current
 * dialog before it opens a new one, and dismissLoadingDialog clears the reference so the next show
 * starts fresh.
 */
package com.alderio.xiaotianmi.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.db.DbOperateHelper;
import com.alderio.xiaotianmi.widget.OptionDialog;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * System helpers: toasts, the loading dialog, device and app info, drawables and names.
 */
public class SystemUtils {

    /** 渠道 */
    private static final String CHANNEL_NAME = "official";

    /**
     * getRandomLabelBg picks from these resource ids, so adding an entry widens the pick with no
     * other change.
     */
    private static final int[] LABEL_BGS = {R.drawable.bg_blue_5, R.drawable.bg_gold_5, R.drawable.bg_red_5};

    /**
     * One shared generator serves every pick, so no new Random is created per call.
     */
    private static final Random random = new Random();

    /**
     * Tracks at most one loading dialog; null when none is showing or after dismissLoadingDialog.
     */
    private static OptionDialog loadingDialog;

    public static void showToast(final Context context, final CharSequence text) {
        // A Toast must be made on a looper thread. From any other thread the call is posted to the
        // main looper, where it runs again with the same arguments.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text);
                }
            });
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loading dialog; a dialog still showing is closed first.
     */
    public static void showLoadingDialog(Context context, boolean cancelable) {
        // Closing first means a dialog still on screen is never lost when the field is
        // overwritten.
        dismissLoadingDialog();
        // A null context, or an activity that is finishing, cannot host the window, so nothing is
        // shown and the field stays null.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // The dialog returned by showLoading() is kept for later dismissal, and show() is called
        // on it below.
        loadingDialog = new OptionDialog(context).showLoading();
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // dismiss can throw, for example once the owning activity's window is gone. The error
            // is only logged, and the field is cleared anyway.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    /**
     * A drawable with its bounds set to its own size, for setCompoundDrawables.
     */
    public static Drawable getDrawableWithBounds(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic
            // size is used: a 48x48 px icon gets bounds 0,0,48,48.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * The remark the user gave this uid, or else the nickname.
     */
    public static String getRemarkOrDefault(int uid, String nickName) {
        String remark = DbOperateHelper.getRemarkByUid(uid);
        // A null or empty remark falls back to nickName, which may itself be null.
        return TextUtils.isEmpty(remark) ? nickName : remark;
    }

    /**
     * ANDROID_ID, or a UUID made once and kept in the "xtm" prefs when there is none.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID wins when present. Otherwise a UUID is generated once and stored under
        // device_id in the xtm prefs, so later calls return that same value for as long as the
        // prefs are kept.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SharedPrefs.getInstance(context, "xtm").getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPrefs.getInstance(context, "xtm").putString("device_id", id);
        }
        return id;
    }

    /**
     * The name followed by its suffix in gray.
     */
    public static CharSequence nameWithSuffix(String name, String suffix) {
        // A null name becomes empty text, so the gray suffix can still appear alone.
        SpannableStringBuilder builder = new SpannableStringBuilder(name == null ? "" : name);
        if (!TextUtils.isEmpty(suffix)) {
            // The span covers only the appended suffix: name "Ann" with suffix "(me)" colors
            // indexes 3 to 7 gray. Because it is exclusive at both ends, text inserted at its
            // edges stays uncolored.
            int start = builder.length();
            builder.append(suffix);
            builder.setSpan(new ForegroundColorSpan(Color.GRAY), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Any lookup failure returns an empty string, and so does a null versionName, so
            // callers never get null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // 0 stands for a failed lookup.
            return 0;
        }
    }

    public static String getChannelName() {
        return CHANNEL_NAME;
    }

    /**
     * One of the label backgrounds, picked at random.
     */
    public static int getRandomLabelBg() {
        // nextInt(3) gives 0, 1 or 2, so each entry has an equal chance.
        return LABEL_BGS[random.nextInt(LABEL_BGS.length)];
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The MAC address of the wlan interface, read from the network interfaces; empty if there is
     * none.
     */
    public static String getMacAddress2(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only an interface named wlan0, matched without regard to case, is read, and the
                // first such interface decides the result.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                // An interface without a hardware address returns empty at once; no other
                // interface is tried.
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Each byte becomes two upper-case hex digits, joined by colons, and negative
                    // bytes are printed unsigned: bytes 0x0A and 0xFF give "0A:FF".
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // Any failure while listing or reading the interfaces falls through to the empty
            // result below.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True while a process of this app is in the foreground.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list counts as not running.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name exactly is checked, so a process
            // named with a :suffix never counts. Its importance must be exactly
            // IMPORTANCE_FOREGROUND.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the top activity of this app's task is the named class.
     */
    public static boolean isActivityOnTop(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested and taken as the front one; its top activity's fully
        // qualified class name must equal className.
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        return className.equals(tasks.get(0).topActivity.getClassName());
    }

    public static void copyToClipboard(String text) {
        // The application instance supplies the service, so no context has to be passed in.
        ClipboardManager clipboard = (ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "text" is only the clip's label; the copied content is the given text.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Called before the user info of a cmd_update_userinfo is applied. The app joins its chat
     * rooms once per screen and never joins them again, so no room is left here.
     */
    public static void exitRoom() {
    }
}
