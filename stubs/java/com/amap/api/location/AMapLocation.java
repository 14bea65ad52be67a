// Stand-in for the AMap location SDK 5.5.0 (com.amap.api.location.AMapLocation); see
// AMapLocationClient for why the served SDK is not used.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

/**
 * A fix (the device's Location) with the place the platform Geocoder named for it, or an error.
 * Error code 0 is success; 12 is a missing location permission.
 */
public class AMapLocation extends Location {

    private static final int LOCATION_TYPE_GPS = 1;
    private static final int LOCATION_TYPE_CELL = 6;
    private static final int GPS_ACCURACY_UNKNOWN = -1;

    private int errorCode;
    private String errorInfo = "success";
    private Address place;

    AMapLocation(Location fix, Address place) {
        super(fix);
        this.place = place;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        // Any provider but GPS counts as type 6 in this stub; the AMap SDK also tells Wi-Fi and
        // other sources apart.
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_CELL;
    }

    /** The platform fix carries no satellite status. */
    public int getGpsAccuracyStatus() {
        return GPS_ACCURACY_UNKNOWN;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getAddress() {
        return place == null || place.getMaxAddressLineIndex() < 0 ? "" : text(place.getAddressLine(0));
    }

    public String getCountry() {
        return place == null ? "" : text(place.getCountryName());
    }

    public String getProvince() {
        return place == null ? "" : text(place.getAdminArea());
    }

    public String getCity() {
        return place == null ? "" : text(place.getLocality() != null ? place.getLocality() : place.getSubAdminArea());
    }

    public String getDistrict() {
        return place == null ? "" : text(place.getSubLocality());
    }

    public String getStreet() {
        return place == null ? "" : text(place.getThoroughfare());
    }

    public String getStreetNum() {
        return place == null ? "" : text(place.getSubThoroughfare());
    }

    /** The platform Geocoder has no city, area, AOI, building or floor codes. */
    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAoiName() {
        return place == null ? "" : text(place.getFeatureName());
    }

    public String getBuildingId() {
        return "";
    }

    public String getFloor() {
        return "";
    }
}
