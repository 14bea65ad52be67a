package com.alderio.xiaotianmi.util;

import android.content.Context;
import android.os.Build;

/**
 * Device description sent with every request.
 */
public class DeviceInfoUtil {

    /**
     * Manufacturer, model and Android version, e.g. "Xiaomi MI 8 Android 9 (28)".
     */
    public static String getDeviceInfo(Context context) {
        // The Build fields are fixed for the process; the context argument is not read.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }
}
