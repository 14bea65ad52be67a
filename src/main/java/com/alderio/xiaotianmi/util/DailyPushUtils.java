/*
 * Takes a location fix with the AMap SDK and uploads the city and coordinates through ApiClient.
 * startLocation replaces any existing client with a new one on the application context, set to the
 * SignIn purpose, and starts it. The shared listener reacts to a successful fix by calling
 * uploadLocation, then stops and destroys the client and clears the static field. A failed fix is
 * only logged, and the client is left in place.
 */
package com.alderio.xiaotianmi.util;

import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.api.ApiClient;

import rx.functions.Action1;

public class DailyPushUtils {

    /**
     * Holds at most one client. startLocation tears down any existing one before replacing it, and
     * the success path destroys it before setting the field to null.
     */
    private static AMapLocationClient locationClient = null;
    private static AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {

                //errCode等于0代表定位成功，其他的为定位失败
                if(0 == location.getErrorCode()) {
                    //定位类型，可能为GPS WIFI等
                    location.getLocationType();

                    //纬度
                    location.getLatitude();

                    //经度
                    location.getLongitude();

                    //精度信息
                    location.getAccuracy();

                    //地址，如果option中设置isNeedAddress为false，则没有此结果
                    location.getAddress();

                    //国家信息
                    location.getCountry();

                    //省信息
                    location.getProvince();

                    //城市信息
                    location.getCity();

                    //城区信息
                    location.getDistrict();

                    //街道信息
                    location.getStreet();

                    //街道门牌号信息
                    location.getStreetNum();

                    //城市编码
                    location.getCityCode();

                    //地区编码
                    location.getAdCode();

                    //获取当前定位点的AOI信息
                    location.getAoiName();

                    //获取当前室内定位的建筑物Id
                    location.getBuildingId();

                    //获取当前室内定位的楼层
                    location.getFloor();

                    //获取GPS的当前状态
                    location.getGpsAccuracyStatus();

                    // uploadLocation takes latitude before longitude, then passes them on to
                    // ApiClient as longitude before latitude.
                    uploadLocation(location.getCity(), location.getLatitude(), location.getLongitude());

                    locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                    locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
                    // With the field null, the next startLocation skips its teardown branch and
                    // builds a fresh client.
                    locationClient = null;
                } else {
                    //定位失败
                    Logger.logLongWithTag("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:"+ location.getErrorInfo());
                }
            }
        }
    };

    public static void startLocation() {
        // A previous client is stopped and destroyed first, so it no longer delivers fixes to the
        // shared listener once the new one starts.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Built on the application context, so the client holds no activity.
        locationClient = new AMapLocationClient(MainApplication.getInstance());
        //初始化定位
        locationClient.setLocationListener(locationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // locationClient was just assigned from new, so this check always passes at this point.
        if (locationClient != null) {
            locationClient.setLocationOption(locationOption);
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    private static void uploadLocation(String city, double latitude, double longitude) {
        // The result message is ignored, so a failed upload is neither retried nor reported.
        ApiClient.getInstance().uploadLocation(city, longitude, latitude, new Action1<Message>() {
            @Override
            public void call(Message msg) {
            }
        });
    }
}
