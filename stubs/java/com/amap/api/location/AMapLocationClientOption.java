// Stand-in for the AMap location SDK 5.5.0 (com.amap.api.location.AMapLocationClientOption); see
// AMapLocationClient for why the served SDK is not used.
package com.amap.api.location;

/** Only the purpose is set by the app; the sign-in purpose asks for one fix with its address. */
public class AMapLocationClientOption {

    public enum AMapLocationPurpose {
        /**
         * AMap also defines Sport, Transport.
         */
        SignIn
    }

    private AMapLocationPurpose locationPurpose;

    public void setLocationPurpose(AMapLocationPurpose locationPurpose) {
        this.locationPurpose = locationPurpose;
    }
}
