// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector), the image picker, which no
// Maven registry serves in this form. The gallery and the camera are the device's own: the
// selection model starts the system pick or capture intent, and obtainMultipleResult reads what
// came back.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static Context appContext;
    /** Where the last capture intent was asked to write its photo; read once by the next result. */
    static Uri pendingCameraUri;
    private static int copyCount;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * mimeType is ignored and only images are offered, while the library can also open video or
     * audio.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    /**
     * mimeType is ignored and only a photo is taken, while the library can also record video.
     */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /**
     * Turns the result intent into items with readable local paths. In order: the
     * PictureConfig.EXTRA_RESULT_SELECTION path extra (String or ArrayList of String), the
     * returned Uris (several in ClipData, else getData(); file Uris are used as they are, content
     * Uris are copied into the cache dir), then the photo the capture intent was told to write,
     * then a capture thumbnail in the "data" extra.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data != null) {
            Object extra = data.getExtras() == null ? null : data.getExtras().get(PictureConfig.EXTRA_RESULT_SELECTION);
            if (extra instanceof String) {
                paths.add((String) extra);
            } else if (extra instanceof List) {
                for (Object path : (List<?>) extra) {
                    paths.add(String.valueOf(path));
                }
            }
            ClipData clipData = data.getClipData();
            if (paths.isEmpty() && clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    addPath(paths, toLocalPath(clipData.getItemAt(i).getUri()));
                }
            }
            if (paths.isEmpty() && data.getData() != null) {
                addPath(paths, toLocalPath(data.getData()));
            }
        }
        if (paths.isEmpty() && pendingCameraUri != null) {
            addPath(paths, toLocalPath(pendingCameraUri));
        }
        pendingCameraUri = null;
        if (paths.isEmpty() && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
            addPath(paths, saveBitmap((Bitmap) data.getParcelableExtra("data")));
        }
        List<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            result.add(new LocalMedia(path, path));
        }
        return result;
    }

    private static void addPath(List<String> paths, String path) {
        if (path != null) {
            paths.add(path);
        }
    }

    private static String toLocalPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = newCacheFile();
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String saveBitmap(Bitmap bitmap) {
        File out = newCacheFile();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File newCacheFile() {
        return new File(PictureFileUtils.getCacheDir(appContext), System.currentTimeMillis() + "_" + (copyCount++) + ".jpg");
    }
}
