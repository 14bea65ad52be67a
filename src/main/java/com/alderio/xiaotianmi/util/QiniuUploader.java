/*
 * Uploads a byte array to Qiniu storage under a generated key and reports the outcome through the
 * app EventBus instead of a return value. A lazily created singleton holds one UploadManager,
 * built on the first upload from MainApplication.serverUrl. The remote key is built from the
 * current user or family id, a type tag and the current time in milliseconds. The completion
 * handler posts the stored key, or an empty string, under the event type the caller chose.
 */
package com.alderio.xiaotianmi.util;

import android.net.Uri;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.event.EventBus;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploader {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static QiniuUploader instance;

    /**
     * Null until the first upload. initUploadManager builds it once, so a later change to
     * serverUrl does not reach it.
     */
    private UploadManager uploadManager;

    public static QiniuUploader getInstance() {
        if (instance == null) {
            instance = new QiniuUploader();
        }
        return instance;
    }

    private void initUploadManager() {
        if (uploadManager == null) {
            // Uploads over 1 MB go in 512 KB chunks. The connect timeout is 10 s and the response
            // timeout 60 s, to the upload host at the server URL's host (HTTPS when the URL is https).
            Configuration config = new Configuration.Builder()
                    .chunkSize(512 * 1024)
                    .putThreshhold(1024 * 1024)
                    .connectTimeout(10)
                    .useHttps(MainApplication.serverUrl.startsWith("https:"))
                    .responseTimeout(60)
                    .zone(new FixedZone(new String[]{Uri.parse(MainApplication.serverUrl).getEncodedAuthority()}))
                    .build();
            uploadManager = new UploadManager(config);
        }
    }

    /**
     * Returns at once; the result arrives later in the completion handler. token goes unchanged to
     * UploadManager.put, type selects the key pattern in buildFileKey, and resultEventType is the
     * id the result is posted under.
     */
    public void upload(String token, byte[] data, final int resultEventType, int type) {
        initUploadManager();

        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                String remoteFileKey = "";
                // A failed request, a response without "key" or a JSON error all leave the key
                // empty, so an empty text is the only failure signal listeners receive.
                if (info.isOK()) {
                    if (response.has("key")) {
                        try {
                            remoteFileKey = response.getString("key");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Posted on every completion, success or not, so a listener waiting on
                // resultEventType gets one event per finished upload.
                EventBus.getInstance().postIntText(resultEventType, remoteFileKey);
            }
        };
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null);

        // The key is empty when there is no user, when a family type finds no family, or when the
        // type is unknown; it is still passed to put unchanged.
        String remoteFileKey = buildFileKey(type);

        uploadManager.put(data, remoteFileKey, token, completionHandler, options);
    }

    // Remote key: owner id, a type tag and the current time
    private String buildFileKey(int type) {
        // Types 0 to 4 use the user id and types 5 to 7 use the family id. For example, type 1 for
        // user 42 gives "42_head_" followed by the current millisecond time.
        String remoteFileKey = "";
        // With no user info, every type gives an empty key, including the family types.
        if (MainApplication.getInstance().getUserInfo() != null) {
            switch (type) {
                case 0:
                    remoteFileKey = MainApplication.getInstance().getUserInfo().getUserId() + "_background_" + System.currentTimeMillis();
                    break;
                case 1:
                    remoteFileKey = MainApplication.getInstance().getUserInfo().getUserId() + "_head_" + System.currentTimeMillis();
                    break;
                case 2:
                    remoteFileKey = MainApplication.getInstance().getUserInfo().getUserId() + "_album_" + System.currentTimeMillis();
                    break;
                case 3:
                    remoteFileKey = MainApplication.getInstance().getUserInfo().getUserId() + "_chatvoice_" + System.currentTimeMillis();
                    break;
                case 4:
                    remoteFileKey = MainApplication.getInstance().getUserInfo().getUserId() + "_chatimg_" + System.currentTimeMillis();
                    break;
                case 5:
                    // A family type with no family set also leaves the key empty.
                    if (MainApplication.getInstance().familyInfo != null) {
                        remoteFileKey = MainApplication.getInstance().familyInfo.getId() + "_family_" + System.currentTimeMillis();
                    }
                    break;
                case 6:
                    if (MainApplication.getInstance().familyInfo != null) {
                        remoteFileKey = MainApplication.getInstance().familyInfo.getId() + "_familyvoice_" + System.currentTimeMillis();
                    }
                    break;
                case 7:
                    if (MainApplication.getInstance().familyInfo != null) {
                        remoteFileKey = MainApplication.getInstance().familyInfo.getId() + "_familyimage_" + System.currentTimeMillis();
                    }
                    break;
                default:
                    break;
            }
        }
        return remoteFileKey;
    }
}
