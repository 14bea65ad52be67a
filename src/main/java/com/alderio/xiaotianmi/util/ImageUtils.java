package com.alderio.xiaotianmi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Image compression before upload.
 */
public class ImageUtils {

    /**
     * JPEG bytes of the bitmap, the quality lowered step by step until they fit in maxSize KB.
     */
    public static byte[] compress(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is compared in whole KB after integer division, so up to 1023 extra bytes still
        // pass. The loop stops at quality 10 even if the result is still too large.
        while (out.size() / 1024 > maxSize && quality > 10) {
            // Cleared so each pass replaces the previous JPEG instead of appending to it.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * The same for encoded image bytes.
     */
    public static byte[] compress(byte[] data, int maxSize) {
        return compress(BitmapFactory.decodeByteArray(data, 0, data.length), maxSize);
    }
}
