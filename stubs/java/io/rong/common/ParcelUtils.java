// Stand-in for the RongCloud IM client's parcel helper (io.rong.common.ParcelUtils); the real SDK is
// not served by any Maven registry and needs the IM cloud.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    /** null when nothing was written. */
    public static String readFromParcel(Parcel in) {
        return in.dataAvail() > 0 ? in.readString() : null;
    }
}
