// Stand-in for the AMap location SDK 5.5.0 (com.amap.api.location.AMapLocationClient). The served
// SDK locates through the AMap cloud (cell and Wi-Fi lookups and reverse geocoding, with an API
// key) and takes a satellite fix only from a device it can tell is not simulated, so it never
// delivers a fix here. This one asks the device's LocationManager for one fix from its enabled
// providers and names the place with the platform Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stopLocation();
            describe(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The app's only purpose, sign-in, is what this client does: one fix with its place. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Listens on every enabled provider; the first fix is the answer. */
    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // With no enabled provider nothing is ever delivered, where the AMap SDK reports the
            // failure through the listener with an error code.
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            deliver(new AMapLocation(12, "缺少定位权限"));
        }
    }

    public void stopLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The Geocoder may block on the network, so it runs off the main thread. */
    private void describe(final Location fix) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address place = null;
                try {
                    List<Address> places = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (places != null && !places.isEmpty()) {
                        place = places.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(new AMapLocation(fix, place));
            }
        }, "amap-location").start();
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
