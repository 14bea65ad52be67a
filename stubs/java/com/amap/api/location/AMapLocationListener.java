// Stand-in for the AMap location SDK 5.5.0 (com.amap.api.location.AMapLocationListener); see
// AMapLocationClient for why the served SDK is not used.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
